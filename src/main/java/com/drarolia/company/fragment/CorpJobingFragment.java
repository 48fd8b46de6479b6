/*
 * Shows a company's job postings as a paged, pull-to-refresh list and lets the user cancel a
 * posting. onCreate, pull-down and pull-up all go through request, which either sends a page
 * request with the stored "uid" as ent_id or, once the known page count is passed, only shows a
 * toast. Every reply lands in the shared httpCallBack, which tells list replies from cancel
 * replies by tag: list replies fill or extend jobingList, and a cancel reply reloads page 1.
 * currentpage and totalpage are shared by these paths, and the error callbacks step currentpage
 * back after a failed list request.
 */
package com.drarolia.company.fragment;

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
import com.drarolia.applicants.view.ActionTipComfirmSheet;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.PullableListView;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.drarolia.company.adapter.CorpJobManageJobingAdapter;
import com.drarolia.company.entity.CorpJobingEntity;
import com.drarolia.company.entity.list.CorpJobingListEntity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

public class CorpJobingFragment extends Fragment implements
		PullToRefreshLayout.OnRefreshListener {
	private ViewGroup rootView;
	private PullableListView jobing_listview;
	private List<CorpJobingEntity> jobingList;
	private CorpJobManageJobingAdapter corpJobManageJobingAdapter;
	private TextView empty_view;
	/**
	 * Page most recently requested, starting at 1; onLoadMore advances it before the request is
	 * sent.
	 */
	private int currentpage;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Stays 0 until the first list reply arrives, and request skips its last-page check while it
	 * is 0.
	 */
	private int totalpage;

    /**
     * Handles both list and cancel replies for this fragment; the tag string decides which branch
     * runs.
     */
    private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

		@Override
		public void onCallback(String tag,  JsonObject obj) {
			
			if (tag.equals("CorpJobManager")) {
				Gson gson = new Gson();
				final CorpJobingListEntity	jobingListEntity= gson
						.fromJson(obj, new TypeToken<CorpJobingListEntity>() {
						}.getType());
				// A non-numeric total throws NumberFormatException here, before the list or the
				// views are touched.
				totalpage =Integer.parseInt(jobingListEntity.getTotalpage());
				// After 200 ms, ends whichever gesture the layout is in, refresh or load-more, and
				// does nothing if neither is active.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
							refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
							refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
					}
				};
				handler.sendEmptyMessageDelayed(0, 200);
				// The first list reply creates the list and adapter; later replies reuse them.
				// Page 1 replaces the contents and other pages append, so with 10 rows shown, a
				// page-2 reply of 10 gives 20 rows, while a refresh gives just the 10 new ones.
				if (jobingList == null) {
					jobingList = new ArrayList<CorpJobingEntity>();
					jobingList.addAll(jobingListEntity.getList());
					corpJobManageJobingAdapter = new CorpJobManageJobingAdapter(
							getActivity(), jobingList);
					jobing_listview.setAdapter(corpJobManageJobingAdapter);
				} else {
					if (1 == currentpage) {
						jobingList.clear();
					}
					jobingList.addAll(jobingListEntity.getList());
					corpJobManageJobingAdapter.notifyDataSetChanged();
					corpJobManageJobingAdapter.setNewList(jobingList);
				}
				// When no rows are shown, the empty view replaces the whole pull layout.
				if (jobingList.size() == 0) {
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				} else {
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
				// The cancel listener is set again on every list reply, and each one sends the
				// same request with the job_id of the tapped row.
				corpJobManageJobingAdapter.setCancelJob(new CorpJobManageJobingAdapter.CancelJob() {

					@Override
					public void onCancel(final String job_id,int poistion) {
						ActionTipComfirmSheet
						.showSheet(
								getActivity(),
								ActionTipComfirmSheet.CANCEL_JOB,
								"确认取消该招聘？",
								new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
									@Override
									public void onConfirm(int whichButton, String message) {
										// Only CANCEL_JOB sends the cancel request. Any other choice
										// dismisses it without a network call.
										if (whichButton == ActionTipComfirmSheet.CANCEL_JOB) {
											HttpParams params = new HttpParams();
											// ent_id comes from the stored "uid" and falls back to
											// "" when none is saved.
											params.put("ent_id",
								
													(String) SharedPreferencesUtils.getParam(
															getActivity(), "uid", ""));
											params.put("job_id",job_id);

											MyHttpRequester.doCorpCancelJob(
													getActivity(), params, httpCallBack);
										}
		
									}
								});
					}
				});
				}
			 else if (tag.equals("CorpCancelJob")) {
				// Reloads from page 1, which clears the list, so it is rebuilt from the server's
				// current postings.
				currentpage = 1;
				request(currentpage);
			}
			}
		@Override
		public void onCallback(String tag, JsonArray obj) {
			// Array replies tagged CorpJobManager are ignored; any other tag reloads page 1.
			if (!tag.equals("CorpJobManager")) {
				currentpage = 1;
				request(currentpage);
			}
		}
	
	@Override
	public void onError(String tag, String message) {
		Handler handler = new Handler() {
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
		};
		handler.sendEmptyMessageDelayed(0, 200);
		// If no list has loaded yet, the empty view is shown in place of the pull layout.
		if (jobingList == null) {
			empty_view.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		} else {
			// A failed load-more rolls currentpage back so the next pull asks for the same page
			// again, never going below 1. For example, a failed page 3 leaves currentpage at 2. A
			// failed cancel asked for no page, so it leaves currentpage as it is.
			currentpage = (currentpage != 1 && tag.equals("CorpJobManager")) ? (currentpage - 1) : currentpage;
			empty_view.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	public void onFailure(String tag,int errorNo, String strMsg) {
		// Handled the same way as onError once the base class has run.
		super.onFailure(tag, errorNo, strMsg);
		Handler handler = new Handler() {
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
		};
		handler.sendEmptyMessageDelayed(0, 200);

		if (jobingList == null) {
			empty_view.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		} else {
			currentpage = (currentpage != 1 && tag.equals("CorpJobManager")) ? (currentpage - 1) : currentpage;
			empty_view.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			}
	}

	
	};

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.staff_manage_judge_fragment, container, false);
		jobing_listview = (PullableListView) rootView
				.findViewById(R.id.refresh_listview);
	
		// refreshLayout and empty_view must be set here before any reply arrives, since every
		// callback branch uses them.
		refreshLayout=(PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		empty_view = (TextView) rootView.findViewById(R.id.empty_view);
		refreshLayout.setOnRefreshListener(this);
		jobing_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The position indexes jobingList directly, the same list shown by the adapter.
				CorpJobingEntity jobingEntity=	 jobingList.get(position);
				Intent mIntent=new Intent(getActivity(),StaffJobDeatilActivity.class);
				mIntent.putExtra("fromcorp", true);
				mIntent.putExtra("job_id",jobingEntity.getJob_id());
		
			startActivity(mIntent);

			}
		});

		return rootView;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Page 1 is requested once, when the fragment is created; onCreateView only wires the
		// views.
		currentpage = 1;
		request(currentpage);
	}

	private void request(int page ) {
		// For example, with totalpage 3 and currentpage 3, a pull-up calls request(4); since 4 >
		// 3, only the gesture is ended and the toast shown, with no network call.
		if (totalpage != 0&&page > totalpage) {
			Handler handler = new Handler() {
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
			};
			handler.sendEmptyMessageDelayed(0, 200);
			Toast.makeText(getActivity(), "最后一页了！", Toast.LENGTH_SHORT).show();

		} else {
			HttpParams params = new HttpParams();
			params.put("ent_id",

			(String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
			// type and ord_id are always sent as "0"; only page changes between list requests.
			params.put("type", "0");
			params.put("ord_id","0");
			// The request carries only the page number; the reply is matched to it through
			// currentpage, not through anything in the reply itself.
			params.put("page", page);

			MyHttpRequester.doCorpJobManage(getActivity(), params, httpCallBack);
		}

	}


	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resetting to page 1 makes the reply replace the list rather than append to it.
		currentpage = 1;
		request(currentpage);

	}


	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Pre-increment stores the new page before the request, so the error callbacks can roll it
		// back by one.
		request(++currentpage);
	}

}
