/*
 * Shows the paged list of applications the user has sent, requested with type "1", in a
 * pull-to-refresh list, and lets the user dial a listed phone number or cancel an application.
 * onCreate loads page 1, onRefresh reloads page 1, and onLoadMore raises currentpage and loads the
 * next page. Every reply goes to httpCallBack, which rebuilds or extends applyRecordList, records
 * totalpage and closes the indicator. When a list load fails, the page number steps back by one
 * instead of returning to a recorded page.
 */
package com.drarolia.applicants.fragment;

import android.content.Intent;
import android.net.Uri;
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
 * 发出的待面试
 *
 */
public class StaffRecordWaitFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

	private ViewGroup rootView;
	private PullableListView applyRecord_listview;
	private PullToRefreshLayout refreshLayout;
	private TextView empty_view;
	private ApplyRecordListAdapter applyRecordListAdapter;
	/**
	 * Null until the first successful reply; the error paths use this null to choose between
	 * showing empty_view and keeping the list.
	 */
	private List<StaffMineApplyEntity> applyRecordList;
	/**
	 * The 1-based page last requested; onLoadMore raises it before sending, and the error paths
	 * lower it by one, never below 1.
	 */
	private int currentpage;
	/**
	 * Page count from the latest reply, 0 before the first one arrives; a value of 0 turns off the
	 * last-page check in request.
	 */
	private int totalpage;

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

		applyRecord_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						StaffJobDeatilActivity.class);
				// getItem uses the adapter built by the first successful reply; until then the
				// list has no adapter and no rows to click.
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
		// onCreate runs before onCreateView, so this first request starts before the views exist;
		// the views are used only when a reply is handled.
		currentpage = 1;
		request(currentpage);
	}

	/**
	 * 请求
	 */
	private void request(int page) {
		// 请求数据
		if (totalpage != 0 && page > totalpage) {
			// Past the known last page nothing is requested. After 200 ms the indicator is closed,
			// REFRESHING by refreshFinish and LOADING by loadmoreFinish, and a toast is shown. A
			// totalpage of 0 skips this check.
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
			Toast.makeText(getActivity(), "最后一页了！", Toast.LENGTH_SHORT).show();
		} else {
			HttpParams params = new HttpParams();
			// uid is read from shared preferences, with an empty string when none is stored.
			params.put("uid", (String) SharedPreferencesUtils.getParam(
					getActivity(), "uid", ""));
			params.put("type", "1");// 0.收到的邀请/1.发出的申请
			params.put("page", page);
			MyHttpRequester.staffApplyRecord(getActivity(), params,
					httpCallBack);
		}
	}

	/**
	 * 下拉刷新的操作
	 */
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh restarts at page 1, which makes the reply handler replace the rows instead of
		// appending them.
		currentpage = 1;
		request(currentpage);
	}

	/**
	 * 加载下一页的操作
	 */
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Raised before the request so the reply handler sees the new page; on failure the error
		// paths lower it by one.
		currentpage++;
		request(currentpage);
	}

	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

		@Override
		public void onCallback(String tag, JsonArray obj) {

			// A JsonArray reply with any tag other than StaffApplyRecord reloads page 1, so the
			// list is fetched again from its start.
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
				// totalpage arrives as a string: "4" gives 4, and a non-numeric value makes
				// parseInt throw NumberFormatException.
				totalpage = Integer.parseInt(entity.getTotalpage());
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
				// The first successful reply builds the list and the adapter, with mode 1, and
				// attaches it; later replies reuse both.
				if (applyRecordList == null) {
					applyRecordList = new ArrayList<StaffMineApplyEntity>();
					applyRecordList.addAll(entity.getList());
					applyRecordListAdapter = new ApplyRecordListAdapter(
							getActivity(), applyRecordList, 1);
					applyRecord_listview
							.setAdapter(applyRecordListAdapter);
				} else {
					// Page 1 comes from a first load or a refresh, so the old rows are dropped
					// before adding; any higher page is appended to what is shown.
					if (1 == currentpage) {
						applyRecordList.clear();
					}
					applyRecordList.addAll(entity.getList());
					applyRecordListAdapter.notifyDataSetChanged();
					applyRecordListAdapter.setNewList(applyRecordList);
				}
				// An empty list, after any reply, hides the whole pull layout and shows empty_view
				// in its place.
				if (applyRecordList.size() == 0) {
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				} else {
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}

				// The row callbacks are set again on every successful reply; here only calling and
				// cancelling an application act, and agree, reject and cancel-job do nothing.
				applyRecordListAdapter
						.setApplyInterface(new ApplyRecordListAdapter.ApplyInterface() {

							// 拨打电话
							public void onCallPhone(final String mobile,
									int poistion) {

								// The call starts only when the sheet returns the CALL_PHONE it was opened
								// with. ACTION_CALL dials at once with no system confirmation step
								// and needs the CALL_PHONE permission.
								ActionTipComfirmSheet
										.showSheet(
												getActivity(),
												ActionTipComfirmSheet.CALL_PHONE,
												"确认拨打该企业电话？",
												new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
													@Override
													public void onConfirm(
															int whichButton,
															String message) {
														// 处理状态改变
														if (whichButton == ActionTipComfirmSheet.CALL_PHONE) {
															Intent intent = new Intent(
																	Intent.ACTION_CALL);
															// The mobile string is placed after the tel: scheme
															// exactly as received, with no formatting.
															intent.setData(Uri
																	.parse("tel:"
																			+ mobile));
															startActivity(intent);
														}
													}
												});
							}

							// 同意某个招聘
							public void onAgree(final String job_id,
									final String invite_id, int poistion) {
							}

							// 拒绝某个招聘
							public void onReject(final String job_id,
									final String invite_id, int poistion) {

							}

							// 取消某个招聘
							public void onCancelJob(String job_id,
									int poistion) {
							}

							// 取消某个申请
							public void onCancelApply(final String job_id,
									int poistion) {
								// Only a confirmation with whichButton CANCEL_APPLAY sends the cancel request.
								// It carries uid and job_id, and its reply comes back to
								// httpCallBack.
								ActionTipComfirmSheet
										.showSheet(
												getActivity(),
												ActionTipComfirmSheet.CANCEL_APPLAY,
												"确认取消该申请？",
												new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
													@Override
													public void onConfirm(
															int whichButton,
															String message) {
														// 处理状态改变
														if (whichButton == ActionTipComfirmSheet.CANCEL_APPLAY) {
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
															MyHttpRequester
																	.staffCancelApply(
																			getActivity(),
																			params,
																			httpCallBack);
														}
													}
												});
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
				if (applyRecordList == null) {
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				} else {
					// Example: a failed load of page 3 sets currentpage back to 2, so the next
					// load more asks for page 3 again; at page 1 it stays 1.
					currentpage = (currentpage == 1) ? currentpage
							: currentpage - 1;
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		// Failures of the list request are handled exactly like onError: the indicator is closed,
		// and when a list exists currentpage steps back by one.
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
					currentpage = (currentpage == 1) ? currentpage
							: currentpage - 1;
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}
		}

	};
}
