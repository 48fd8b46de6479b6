/*
 * Shows the staff member's apply records, requested with type 2, as a paged pull-to-refresh list.
 * Rows can cancel a job, cancel an application or ask for salary settlement. onCreate, onRefresh
 * and onLoadMore call request, which checks the known page count and sends staffApplyRecord
 * through httpCallBack. That callback merges each page into applyRecordList, switches the empty
 * text and reattaches the adapter's action listeners. The action requests reuse the same callback,
 * so when one of them finishes the list is reloaded.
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

public class StaffRecordEmployFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener{
	private ViewGroup rootView;
	private PullableListView applyRecord_listview;
	private TextView empty_view;
	private PullToRefreshLayout refreshLayout;
	private ApplyRecordListAdapter applyRecordListAdapter;
	private List<StaffMineApplyEntity> applyRecordList;
	/**
	 * The 1-based page last asked for; onLoadMore raises it first, and a failed load lowers it
	 * again.
	 */
	private int currentpage;
	/**
	 * Page count from the last reply; it stays 0 until then, which disables the last-page check.
	 */
	private int totalpage;
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
		@Override
		public void onCallback(String tag, JsonArray obj) {
			// Replies to the cancel and salary requests arrive here under their own tags and
			// restart the list at page 1. A JsonObject reply with such a tag is ignored by the
			// other handler.
			if (!tag.equals("StaffApplyRecord")) {
				//取消接单等请求完成后刷新一下列表
				currentpage=1;
				request(currentpage);
			}
		}

		@Override
		public void onCallback(String tag, JsonObject obj) {
			if (tag.equals("StaffApplyRecord")) {
				Gson gson = new Gson();
				final StaffApplyListEntity entity = gson.fromJson(obj, new TypeToken<StaffApplyListEntity>() {
				}.getType());
				// parseInt throws NumberFormatException on a null or non-numeric total, before the
				// list changes.
				totalpage = Integer.parseInt(entity.getTotalpage());
				// This Handler binds to the current thread's looper, so the callback must run on a
				// looper thread. After 200 ms it closes whichever pull state, refresh or load
				// more, is active.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
							refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						// 加载完后调用
						else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
							refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
					}
				}.sendEmptyMessageDelayed(0, 200);
				// The first reply creates the list and adapter; every later reply reuses that same
				// list instance.
				if (applyRecordList==null) {
					applyRecordList=new ArrayList<StaffMineApplyEntity>();
					applyRecordList.addAll(entity.getList());
					applyRecordListAdapter=new ApplyRecordListAdapter(getActivity(),applyRecordList,2);
					applyRecord_listview.setAdapter(applyRecordListAdapter);
				}else {
					// Page 1 replaces the rows; other pages append, e.g. page 3 adds after pages 1
					// and 2.
					if (1==currentpage) {
						applyRecordList.clear();
					}
					applyRecordList.addAll(entity.getList());
					applyRecordListAdapter.notifyDataSetChanged();
					applyRecordListAdapter.setNewList(applyRecordList);
				}
				// An empty result hides the pull layout and shows only the empty text.
				if(applyRecordList.size()==0){
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				}else {
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}

				// The listeners are set again on every list reply, replacing the previous ones,
				// and they exist only once a first reply has built the adapter. onCallPhone,
				// onAgree and onReject do nothing here.
				applyRecordListAdapter.setApplyInterface(new ApplyRecordListAdapter.ApplyInterface() {
					@Override
					public void onCallPhone(String mobile, int poistion) {

					}

					@Override
					public void onAgree(String job_id, String invite_id, int poistion) {

					}

					@Override
					public void onReject(String job_id, String invite_id, int poistion) {

					}

					@Override
					public void onCancelJob(final String job_id, int poistion) {
						// Cancelling an accepted job needs confirmation. Only a CANCEL_JOB confirmation
						// from the sheet sends the request.
						ActionTipComfirmSheet.showSheet(getActivity(),ActionTipComfirmSheet.CANCEL_JOB,"确认取消该兼职？",
								new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
									@Override
									public void onConfirm(int whichButton, String message) {
										if (whichButton == ActionTipComfirmSheet.CANCEL_JOB) {//确认取消
											HttpParams params = new HttpParams();
											params.put("uid", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
											params.put("job_id", job_id);
											MyHttpRequester.staffCanceljob(getActivity(), params, httpCallBack);// 取消接单
										}
									}
								});
					}

					// Unlike onCancelJob, this sends the same staffCanceljob request at once, with
					// no confirmation sheet.
					@Override
					public void onCancelApply(String job_id, int poistion) {
						HttpParams params = new HttpParams();
						params.put("uid", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
						params.put("job_id", job_id);
						MyHttpRequester.staffCanceljob(getActivity(), params, httpCallBack);// 取消接单
					}
				});
				// Settlement is requested for the row's job id, and its reply goes through
				// httpCallBack like the cancel requests.
				applyRecordListAdapter.setSPaySalary(new ApplyRecordListAdapter.SPaySalary() {
					@Override
					public void onPay(String job_id) {
						// 请求结算工资
						HttpParams params = new HttpParams();
						params.put("uid", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
						params.put("job_id",job_id);
						MyHttpRequester.staffSimplePaySalary(getActivity(), params, httpCallBack);
					}
				});
			}
		}

		@Override
		public void onError(String tag, String message) {
			super.onError(tag, message);
			// Only list replies get the recovery below; the super call runs for every tag.
			if (tag.equals("StaffApplyRecord")) {
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
							refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						// 加载完后调用
						else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
							refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
					}
				}.sendEmptyMessageDelayed(0, 200);
				// If no page ever loaded, the empty text stays on screen.
				if (applyRecordList==null) {
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				}else {
					// The page is lowered so the next load more retries it: a failure on page 4
					// sets currentpage to 3, and the next pull asks for 4 again; page 1 stays 1.
					currentpage=currentpage==1?1:--currentpage;
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
			// This is the same recovery as onError, for the failure path.
			if (tag.equals("StaffApplyRecord")) {
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
							refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						// 加载完后调用
						else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
							refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
					}
				}.sendEmptyMessageDelayed(0, 200);
				if (applyRecordList==null) {
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				}else {
					currentpage=currentpage==1?1:--currentpage;
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView=(ViewGroup) inflater.inflate( R.layout.staff_manage_judge_fragment,
				container, false);
		applyRecord_listview=(PullableListView) rootView.findViewById(R.id.refresh_listview);
		refreshLayout=(PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		empty_view=(TextView)rootView.findViewById(R.id.empty_view);
		refreshLayout.setOnRefreshListener(this);
		applyRecord_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),StaffJobDeatilActivity.class);
				// The job id is taken from the adapter row at the clicked position.
				intent.putExtra("job_id",applyRecordListAdapter.getItem(position).getJob_id());
				startActivity(intent);
			}
		});
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first load is sent before the view is inflated, so its reply depends on onCreateView
		// having run.
		currentpage=1;
		request(currentpage);
	}

	/**
	 * 调用请求
	 */
	private void request(int page){
		// If a known total is exceeded, e.g. totalpage 2 and page 3, nothing is sent. The
		// indicator closes after 200 ms and a last-page toast shows; with totalpage 0 this check
		// is skipped.
		if(0!=totalpage&&page > totalpage){
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
					// 加载完后调用
					else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
						refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
				}
			}.sendEmptyMessageDelayed(0, 200);
			Toast.makeText(getActivity(), "最后一页了！", Toast.LENGTH_SHORT).show();
		}else{
			HttpParams params = new HttpParams();
			// The uid is read from shared preferences on each request.
			params.put("uid",(String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
			params.put("type", "2");
			params.put("page", page);
			MyHttpRequester.staffApplyRecord(getActivity(), params, httpCallBack);
		}
	}
	@Override
	public void onRefresh(PullToRefreshLayout refreshview) {
		// A pull-down restarts at page 1, and the reply clears the old rows before adding new
		// ones.
		currentpage=1;
		request(currentpage);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout refreshview) {
		// The field is raised before the call, so the handlers see the page that was requested.
		request(++currentpage);
	}
}
