/*
 * Shows the staff member's apply records, requested with type 3, as a paged pull-to-refresh list.
 * onCreate, onRefresh, onLoadMore and onActivityResult all go through request. request either
 * stops at the last known page or sends staffApplyRecord with httpCallBack. The callback merges
 * each page into the shared applyRecordList, closes the pull indicator and switches between the
 * list and the empty text. currentpage and totalpage are shared between request and the callback.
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
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.PullableListView;
import com.drarolia.common.view.pullview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

public class StaffRecordAccountedFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener{
	private ViewGroup rootView;
	private PullableListView applyRecord_listview;
	private TextView empty_view;
	private PullToRefreshLayout refreshLayout;
	private ApplyRecordListAdapter applyRecordListAdapter;
	private List<StaffMineApplyEntity> applyRecordList;
	/**
	 * The 1-based page last asked for; onLoadMore raises it before the request, and a failed load
	 * lowers it again.
	 */
	private int currentpage;
	/**
	 * Page count from the last reply; it is 0 until the first reply arrives, and request treats 0
	 * as no known limit.
	 */
	private int totalpage;
    /**
     * Replies are told apart by tag, and only StaffApplyRecord replies feed the list. Every branch
     * touches views set in onCreateView, so replies must arrive after that.
     */
    private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
    	@Override
    	public void onCallback(String tag, JsonArray obj) {
    		// An array reply under any other tag starts over at page 1, so the list is reloaded.
    		if (!tag.equals("StaffApplyRecord")) {
    			//其他请求完成后刷新一下列表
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
    			// parseInt throws NumberFormatException if the total is null or not numeric, and
    			// that happens before the list is touched.
    			totalpage = Integer.parseInt(entity.getTotalpage());
    			// A Handler built here binds to the calling thread's looper, so this callback must
    			// run on a looper thread. After 200 ms it ends whichever pull state is active,
    			// refreshing or loading more.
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
    			// On the first reply the backing list and adapter are created once; later replies
    			// reuse that same list instance.
    			if (applyRecordList==null) {
    				applyRecordList=new ArrayList<StaffMineApplyEntity>();
    				applyRecordList.addAll(entity.getList());
    				applyRecordListAdapter=new ApplyRecordListAdapter(getActivity(),applyRecordList,3);
    				applyRecord_listview.setAdapter(applyRecordListAdapter);
    			}else {
    				// Page 1 replaces the rows for a refresh or reload; any other page appends,
    				// e.g. page 2's rows go after page 1's.
    				if (1==currentpage) {
						applyRecordList.clear();
					}
    				applyRecordList.addAll(entity.getList());
    				applyRecordListAdapter.notifyDataSetChanged();
    				applyRecordListAdapter.setNewList(applyRecordList);
				}
    			// With no rows at all the pull layout is hidden and only the empty text shows.
    			if(applyRecordList.size()==0){
    				empty_view.setVisibility(View.VISIBLE);
    				refreshLayout.setVisibility(View.GONE);
    			}else {
    				empty_view.setVisibility(View.GONE);
    				refreshLayout.setVisibility(View.VISIBLE);
				}
    		}
    	}

    	@Override
    	public void onError(String tag, String message) {
    		super.onError(tag, message);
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
    			// If no page has ever loaded, only the empty text is shown.
    			if (applyRecordList==null) {
    				empty_view.setVisibility(View.VISIBLE);
    				refreshLayout.setVisibility(View.GONE);
    			}else {
    				// This undoes the raise from onLoadMore so the next pull retries the same
    				// page. A failure on page 3 sets currentpage to 2, and the next load more asks
    				// for 3 again; page 1 stays 1.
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
				// The job id comes from the adapter row at the clicked position.
				intent.putExtra("job_id",applyRecordListAdapter.getItem(position).getJob_id());
				startActivity(intent);
			}
		});
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading starts here, before the view exists, so the reply handler depends on
		// onCreateView having run first.
		currentpage=1;
		request(currentpage);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null)
		switch (requestCode) {
		case 100:
			// Request code 100 with isChange set to true reloads from page 1; other codes, or a
			// null data intent, change nothing.
			if (data.hasExtra("isChange")&&data.getBooleanExtra("isChange", false)) {
				//需要更新列表
				currentpage=1;
				request(currentpage);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 调用请求
	 */
	private void request(int page){
		// When the wanted page is past a known total, e.g. totalpage 3 and page 4, no request is
		// sent. The indicator closes after 200 ms and a last-page toast shows, and currentpage
		// stays at 4.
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
            // The uid is read from shared preferences on every call.
            params.put("uid",(String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
            params.put("type", "3");//3.计费
			params.put("page", page);
    		MyHttpRequester.staffApplyRecord(getActivity(), params, httpCallBack);
        }
	}
	@Override
	public void onRefresh(PullToRefreshLayout refreshview) {
		currentpage=1;
		request(currentpage);
	}

	@Override
    public void onLoadMore(PullToRefreshLayout refreshview) {
    	// currentpage is raised before the call, so the reply and failure handlers see the new
    	// page number.
    	request(++currentpage);
    }
}
