/*
 * Shows a company's paged list of job-related entries in a pull-to-refresh list and lets the user
 * open an entry, agree to or reject it, or phone the person, each action behind a confirmation
 * sheet. onCreate asks for page 1; pull-to-refresh restarts at page 1 and load-more moves to the
 * next page, and request either stops past the known last page or sends the query. The shared
 * httpCallBack parses each list reply, records the total page count, merges the page into
 * staffList and shows or hides the empty view. Agree and reject replies come back through the same
 * callback and trigger a fresh page-1 load. currentpage, totalpage and staffList are the state
 * these steps share.
 */
package com.drarolia.company.fragment;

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
import com.drarolia.applicants.view.ActionTipComfirmSheet;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.PullableListView;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.drarolia.company.adapter.CorpJobManageCalledAdapter;
import com.drarolia.company.entity.CorpJobEmployEntity;
import com.drarolia.company.entity.list.CorpJobEmployListEntity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

public class CorpJobCalledFragment  extends Fragment implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener {
	private ViewGroup rootView;
	//消息
	private PullableListView staff_listview;
	private CorpJobManageCalledAdapter corpJobManageCalledAdapter;
	/**
	 * Stays null until the first list reply arrives; the adapter is given this same list object,
	 * so item-click positions index it directly.
	 */
	private List<CorpJobEmployEntity> staffList;
	//刷新
	private PullToRefreshLayout refreshLayout;
	private TextView empty_view;
	//请求页数
    private int currentpage;
    /**
     * 0 means no reply has arrived yet, so request treats any page as allowed.
     */
    private int totalpage;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.staff_manage_judge_fragment, container, false);  
		staff_listview = (PullableListView) rootView.findViewById(R.id.refresh_listview);
		refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		empty_view = (TextView) rootView.findViewById(R.id.empty_view);
		refreshLayout.setOnRefreshListener(this);
		//消息item点击
		staff_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Only the job id and a fromcorp flag reach the detail screen, not the entry
				// itself.
				CorpJobEmployEntity entity = staffList.get(position);
				Intent intent = new Intent(getActivity(),StaffJobDeatilActivity.class);
				intent.putExtra("fromcorp", true);
				intent.putExtra("job_id", entity.getJ_id());
				startActivity(intent);
			}
		});
		return rootView;  		
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentpage = 1;
		// The reply handler uses refreshLayout, staff_listview and empty_view, which are only
		// assigned in onCreateView, so this first load depends on its reply arriving after the
		// view is built.
		request(currentpage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	//发送请求参数
	private void request(int pageno){
		// Example: with totalpage 3, load-more from page 3 raises currentpage to 4; 4 > 3, so
		// nothing is sent and only the spinner is closed and a toast shown.
		if(totalpage != 0 && pageno > totalpage) {
			//去除刷新的进度条
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					//获取首页数据的时候刷新
					if(refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}else if(refreshLayout.getState() == PullToRefreshLayout.LOADING){
						//获取更多的时候加载
						refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
				}
			}.sendEmptyMessageDelayed(0, 200);
			Toast.makeText(getActivity(), "最后一页了！", Toast.LENGTH_SHORT).show();
		} else {
			HttpParams params = new HttpParams();
			// The company id comes from the saved "uid" preference, or an empty string if none is
			// stored; type and ord_id are fixed for this list.
			params.put("ent_id", (String)SharedPreferencesUtils.getParam(getActivity(),"uid",""));
			params.put("type","1");
			params.put("ord_id","0");
			params.put("page",pageno);
			MyHttpRequester.doCorpJobManage(getActivity(),params,httpCallBack);
		}
	}

	//http请求回调
	private MyHttpCallBack httpCallBack = new MyHttpCallBack(){
		@Override
		public void onCallback(String tag, JsonObject obj) {
			super.onCallback(tag, obj);
			if (tag.equals("CorpJobManager")) {
				Gson gson = new Gson();
				final CorpJobEmployListEntity corpJobEmployListEntity = gson.fromJson(obj, new TypeToken<CorpJobEmployListEntity>(){}.getType());
				// Integer.parseInt throws NumberFormatException if the reply's totalpage is not a
				// plain integer string.
				totalpage = Integer.parseInt(corpJobEmployListEntity.getTotalpage());

				//去除刷新的进度条
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						//获取首页数据的时候刷新
						if(refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
							refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}else if(refreshLayout.getState() == PullToRefreshLayout.LOADING){
							//获取更多的时候加载
							refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
					}
				}.sendEmptyMessageDelayed(0, 200);

				//初始化list
				if(staffList==null){
					// The list and adapter are built only on the first successful reply; later
					// replies reuse both.
					staffList = new ArrayList<CorpJobEmployEntity>();
					staffList.addAll(corpJobEmployListEntity.getList());
					corpJobManageCalledAdapter = new CorpJobManageCalledAdapter(
							getActivity(), staffList, 0);
					staff_listview.setAdapter(corpJobManageCalledAdapter);

				}else{//add
					//清楚原有数据
					if((1 == currentpage)){
						staffList.clear();
					}
					staffList.addAll(corpJobEmployListEntity.getList());
					corpJobManageCalledAdapter.notifyDataSetChanged();
					// Hands the adapter the same list object it already holds.
					corpJobManageCalledAdapter.setNewList(staffList);
				}
				// When nothing is listed, the whole refresh layout is hidden and only the empty
				// view shows.
				if (staffList.size() ==0 ) {
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				}else {
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
				// Registered again on every list reply, including load-more pages.
				corpJobManageCalledAdapter.setAgreeOrReject(new CorpJobManageCalledAdapter.AgreeOrReject() {
					@Override
					public void onReject(final String uid, final String job_id, int poistion) {
							ActionTipComfirmSheet.showSheet(getActivity(),4,"确认拒绝该求职请求？", new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
								@Override
								public void onConfirm(int whichButton,String message) {
									// whichButton has to match the id passed to showSheet above (4
									// here, 3 for agree, CALL_PHONE for call), or the action is ignored.
									if(whichButton==4){
										HttpParams params = new HttpParams();
										params.put("ent_id",(String) SharedPreferencesUtils.getParam(getActivity(),"uid",""));
										params.put("uid",uid);
										params.put("job_id",job_id);
										params.put("agree","0");
										// The result returns through httpCallBack with tag
										// "CorpApplyAgree", which reloads page 1.
										MyHttpRequester.doCorpApplyAgree(getActivity(), params, httpCallBack);
									}
								}
							});
					}
					@Override
					public void onAgree(final String uid, final String job_id, int poistion) {
							ActionTipComfirmSheet.showSheet(getActivity(),3,"确认同意该求职请求", new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
								@Override
								public void onConfirm(int whichButton,String message) {
									if(whichButton==3){
										HttpParams params = new HttpParams();
										params.put("ent_id",(String) SharedPreferencesUtils.getParam(getActivity(),"uid",""));
										params.put("uid",uid);
										params.put("job_id",job_id);
										// Same parameters as reject except agree is "1" instead of
										// "0".
										params.put("agree","1");
										MyHttpRequester.doCorpApplyAgree(getActivity(), params, httpCallBack);
									}
								}
							});

					}
					@Override
					public void onCallPhone(final String mobile, int poistion) {
							ActionTipComfirmSheet.showSheet(getActivity(),ActionTipComfirmSheet.CALL_PHONE,"确认拨打求职者电话？", new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
								@Override
								public void onConfirm(int whichButton,String message) {
									if(whichButton==ActionTipComfirmSheet.CALL_PHONE){
										// ACTION_CALL dials at once rather than opening the
										// dialer, so the app needs the CALL_PHONE permission.
										Intent intent = new Intent(Intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:"+mobile));
										startActivity(intent);
									}
								}
							});
					}
				});

			}
		}

		@Override
		public void onCallback(String tag, JsonArray obj) {
			// Resetting to page 1 makes the list reply clear the old rows, so the changed entry is
			// shown from fresh data.
			if(tag.equals("CorpApplyAgree")){
				//再次调用数据
				currentpage = 1;
				request(currentpage);
			}
		}

		@Override
		public void onError(String tag, String message) {
			super.onError(tag, message);
			//去除刷新的进度条
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					//获取首页数据的时候刷新
					if(refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}else if(refreshLayout.getState() == PullToRefreshLayout.LOADING){
						//获取更多的时候加载
						refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
				}
			}.sendEmptyMessageDelayed(0, 200);

			// A null list means no page has ever loaded, so the empty view is shown.
			if(staffList==null){
				empty_view.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			}else{
				// Example: a failed load-more for page 4 sets currentpage back to 3, so the next
				// load-more asks for page 4 again; page 1 stays at 1.
				currentpage=currentpage!=1?currentpage-1:1;
				empty_view.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure(String tag, final int errorNo, final String strMsg) {
			// Closes the spinner and resets the views the same way as onError, including stepping
			// currentpage back.
			super.onFailure(tag, errorNo, strMsg);
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					//获取首页数据的时候刷新
					if(refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}else if(refreshLayout.getState() == PullToRefreshLayout.LOADING){
						//获取更多的时候加载
						refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
				}
			}.sendEmptyMessageDelayed(0, 200);

			if(staffList==null){
				empty_view.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			}else{
				currentpage=currentpage!=1?currentpage-1:1;
				empty_view.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Starting over at page 1 makes the reply replace the list instead of appending.
		currentpage = 1;
		request(currentpage);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Raised before the request; request may refuse it if it passes totalpage.
		currentpage++;
		request(currentpage);
	}	
	
}
