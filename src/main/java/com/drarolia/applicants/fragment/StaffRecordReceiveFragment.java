/*
 * Shows the paged list of received invitations, requested with type "0", in a pull-to-refresh list
 * and lets the user agree to or reject an invitation. onCreate asks for page 1, onRefresh asks for
 * page 1 again, and onLoadMore raises currentpage and asks for the next page. Every reply goes to
 * the single httpCallBack, which parses the page, rebuilds or extends applyRecordList, records
 * totalpage and shownpage, and closes the refresh indicator. Agree and reject send their own
 * request to the same callback, and any JsonArray reply whose tag is not StaffApplyRecord reloads
 * page 1.
 */
package com.drarolia.applicants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffJobDeatilActivity;
import com.drarolia.applicants.adapter.ApplyRecordListAdapter;
import com.drarolia.applicants.entity.StaffMineApplyEntity;
import com.drarolia.applicants.entity.list.StaffApplyListEntity;
import com.drarolia.applicants.view.ActionTipComfirmSheet;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.PullableListView;
import com.drarolia.common.view.pullview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

/**
 *
 * 收到的邀请
 *
 */
public class StaffRecordReceiveFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

	private ViewGroup rootView;

	private PullableListView applyRecord_listview;
	private PullToRefreshLayout refreshLayout;
	private TextView empty_view;
	private ApplyRecordListAdapter applyRecordListAdapter;
	/**
	 * Stays null until the first successful reply; the error paths test this null to choose
	 * between showing empty_view and keeping the list.
	 */
	private List<StaffMineApplyEntity> applyRecordList;
	/**
	 * This is the 1-based page last requested. onLoadMore raises it before sending, and the error
	 * paths put it back to shownpage.
	 */
	private int currentpage;
	/**
	 * Page count taken from the latest reply, 0 until the first one arrives; request skips its
	 * last-page check while it is 0.
	 */
	private int totalpage;
	/**
	 * The last page whose response was shown; the error paths put currentpage back to it.
	 */
	private int shownpage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.staff_manage_judge_fragment, container, false);

		applyRecord_listview = (PullableListView) rootView
				.findViewById(R.id.refresh_listview);
		refreshLayout = (PullToRefreshLayout) rootView
				.findViewById(R.id.refresh_view);
		empty_view = (TextView) rootView.findViewById(R.id.empty_view);
		// This fragment receives the layout's pull-down (onRefresh) and pull-up (onLoadMore)
		// events.
		refreshLayout.setOnRefreshListener(this);
		// A view made again for this fragment shows the rows it already holds.
		if (applyRecordListAdapter != null) {
			applyRecord_listview.setAdapter(applyRecordListAdapter);
		}

		applyRecord_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						StaffJobDeatilActivity.class);
				// position indexes the adapter's rows, and the adapter is only built by the first
				// successful reply, so rows to click exist only from then on.
				intent.putExtra("job_id", applyRecordListAdapter.getItem(position)
						.getJob_id());
				startActivity(intent);
			}
		});
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so this first request starts before any view has been
		// found; the views are used only when a reply is handled.
		currentpage = 1;
		request(currentpage);
	}

	/**
	 * Example: with totalpage 3, a load more that raised currentpage to 4 sends nothing and shows
	 * the last-page toast; while totalpage is still 0, any page number is requested.
	 */
	private void request(int page) {
		// 请求数据
		if (totalpage != 0 && page > totalpage) {

			// The indicator is closed 200 ms later on a Handler. REFRESHING is ended with
			// refreshFinish and LOADING with loadmoreFinish; any other state is left as is. Every
			// response path below repeats this block.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					} else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
						refreshLayout
								.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
				}
			}.sendEmptyMessageDelayed(0, 200);

			Toast.makeText(getActivity(), "最后一页了！", Toast.LENGTH_SHORT).show();
		} else {
			HttpParams params = new HttpParams();
			// uid is read from shared preferences, with an empty string when none is stored.
			params.put("uid", (String) SharedPreferencesUtils.getParam(
					getActivity(), "uid", ""));
			params.put("type", "0");// 0.收到的邀请/1.发出的申请
			params.put("page", page);
			MyHttpRequester.staffApplyRecord(getActivity(), params,
					httpCallBack);
		}
	}

	/**
	 * 下拉刷新的操作
	 */
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh restarts at page 1; the reply handler drops the old rows whenever currentpage
		// is 1.
		currentpage = 1;
		request(currentpage);
	}

	/**
	 * 加载下一页的操作
	 */
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Raised before the request so the reply handler and shownpage see the new page; a failed
		// load sets it back to shownpage.
		currentpage++;
		request(currentpage);
	}

	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

		@Override
		public void onCallback(String tag, JsonArray obj) {
			// A JsonArray reply with any tag other than StaffApplyRecord reloads page 1, which
			// clears and refills the list; a JsonArray reply tagged StaffApplyRecord is ignored.
			if (!tag.equals("StaffApplyRecord")) {
				currentpage = 1;
				request(currentpage);
			}
		}

		@Override
		public void onCallback(String tag, JsonObject obj) {
			// Only list replies are handled here; JsonObject replies with other tags are ignored.
			if (tag.equals("StaffApplyRecord")) {
				Gson gson = new Gson();
				StaffApplyListEntity entity = gson.fromJson(obj,
						new TypeToken<StaffApplyListEntity>() {
						}.getType());
				// totalpage arrives as a string: "3" gives 3, and a non-numeric value makes
				// parseInt throw NumberFormatException. shownpage then takes the page that just
				// arrived, so the error paths can fall back to it.
				totalpage = Integer.parseInt(entity.getTotalpage());
				shownpage = currentpage;
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
							refreshLayout
									.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
							refreshLayout
									.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
					}
				}.sendEmptyMessageDelayed(0, 200);
				// The first successful reply builds the list and the adapter, with mode 0, and
				// attaches it; later replies reuse both.
				if (applyRecordList == null) {
					applyRecordList = new ArrayList<StaffMineApplyEntity>();
					applyRecordList.addAll(entity.getList());
					applyRecordListAdapter = new ApplyRecordListAdapter(
							getActivity(), applyRecordList, 0);
					applyRecord_listview
							.setAdapter(applyRecordListAdapter);
				} else {
					// currentpage 1 means a first load or a refresh, so earlier rows are dropped
					// and page 1 replaces them; any other page is appended. Example: a refresh
					// after three loaded pages leaves only page 1's rows.
					if (1 == currentpage) {
						applyRecordList.clear();
					}
					applyRecordList.addAll(entity.getList());
					applyRecordListAdapter.notifyDataSetChanged();
					applyRecordListAdapter.setNewList(applyRecordList);
				}
				// After any reply, an empty list hides the whole pull layout and shows empty_view
				// in its place.
				if (applyRecordList.size() == 0) {
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				} else {
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}

				// The row callbacks are set again on every successful reply. In this list only
				// agree and reject act; the call, cancel-job and cancel-apply callbacks do
				// nothing.
				applyRecordListAdapter
						.setApplyInterface(new ApplyRecordListAdapter.ApplyInterface() {

							// 拨打电话
							public void onCallPhone(final String mobile,
									int poistion) {
							}

							// 同意某个招聘
							public void onAgree(final String job_id,
									final String ent_id, int poistion) {
								// The agree request is sent only when whichButton equals the
								// CANCEL_AGREE passed to showSheet. ent_id goes out as invite_id, with agree
								// "1".
								ActionTipComfirmSheet
										.showSheet(
												getActivity(),
												ActionTipComfirmSheet.CANCEL_AGREE,
												"确认同意该招聘？",
												new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
													@Override
													public void onConfirm(
															int whichButton,
															String message) {
													    //处理状态改变
														if (whichButton == ActionTipComfirmSheet.CANCEL_AGREE) {
															HttpParams params = new HttpParams();
															params.put(
																	"uid",
																	(String) SharedPreferencesUtils
																			.getParam(
																					getActivity(),
																					"uid",
																					""));
															params.put(
																	"job_id",
																	job_id);
															params.put(
																	"invite_id",
																	ent_id);
															params.put(
																	"agree",
																	"1");
															MyHttpRequester
																	.staffApplyAgree(
																			getActivity(),
																			params,
																			httpCallBack);
														}
													}
												});
							}

							// 拒绝某个招聘
							public void onReject(final String job_id,
									final String ent_id, int poistion) {
								// Same as onAgree, but keyed on CANCEL_REJECT and sending agree "0".
								ActionTipComfirmSheet
										.showSheet(
												getActivity(),
												ActionTipComfirmSheet.CANCEL_REJECT,
												"确认拒绝该招聘？",
												new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
													@Override
													public void onConfirm(
															int whichButton,
															String message) {
													    //处理状态改变
														if (whichButton == ActionTipComfirmSheet.CANCEL_REJECT) {
															HttpParams params = new HttpParams();
															params.put(
																	"uid",
																	(String) SharedPreferencesUtils
																			.getParam(
																					getActivity(),
																					"uid",
																					""));
															params.put(
																	"job_id",
																	job_id);
															params.put(
																	"invite_id",
																	ent_id);
															params.put(
																	"agree",
																	"0");
															MyHttpRequester
																	.staffApplyAgree(
																			getActivity(),
																			params,
																			httpCallBack);
														}
													}
												});
							}

							// 取消某个招聘
							public void onCancelJob(String job_id,
									int poistion) {
							}

							// 取消某个申请
							public void onCancelApply(String job_id,
									int poistion) {
							}
						});
			}
		}

		@Override
		public void onError(String tag, String message) {
			// super handles the error first; only errors of the list request then close the
			// indicator and adjust the views.
			super.onError(tag, message);
			if (tag.equals("StaffApplyRecord")) {
				new Handler() {
					@Override
					public void handleMessage(Message msg) {

						if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
							refreshLayout
									.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
							refreshLayout
									.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
					}
				}.sendEmptyMessageDelayed(0, 200);

				// With no list yet, a failed load shows empty_view. Otherwise the page number goes
				// back to the last page shown, so the next load more asks for the page after it: a
				// failed load of page 3 leaves currentpage at 2, and a failed refresh after three
				// pages leaves it at 3.
				if (applyRecordList == null) {
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				} else {
					currentpage = shownpage;
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		// Failures of the list request are handled exactly like onError, including closing the
		// indicator and setting currentpage back to shownpage when a list exists.
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
			if (tag.equals("StaffApplyRecord")) {
				new Handler() {
					@Override
					public void handleMessage(Message msg) {

						if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
							refreshLayout
									.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
							refreshLayout
									.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
					}
				}.sendEmptyMessageDelayed(0, 200);
				if (applyRecordList == null) {
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				} else {
					currentpage = shownpage;
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}
		}

	};
}
