/*
 * Lists the staff hired through the company's job orders, one page at a time, with a drop-down to
 * filter the list by order. onCreate starts at page 1 with order id "0" and requests that page. A
 * pull reloads page 1, and load-more asks for the next page until totalpage is passed. One
 * callback object handles both the list request and the pay-salary request, told apart by the tag
 * "CorpJobManager". List replies fill order_ids and employList, while a successful pay reply
 * reloads from page 1. currentpage, totalpage and currentorderid are shared between the request
 * path and every callback.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffJobDeatilActivity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.NetUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.PullableListView;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.drarolia.company.adapter.AbstractSpinerAdapter;
import com.drarolia.company.adapter.CorpJobManageEmployAdapter;
import com.drarolia.company.entity.CorpJobEmployEntity;
import com.drarolia.company.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 职位管理-入职人员
 */

public class CorpJobEmployFragment extends Fragment implements View.OnClickListener,
		AbstractSpinerAdapter.IOnItemSelectListener, PullToRefreshLayout.OnRefreshListener {

	private ViewGroup rootView;
	/**列表下拉刷新控件**/
	private PullToRefreshLayout refreshLayout;
	/**申请记录（入职人员）的数据列表**/
	private PullableListView applyRecord_listview;
	
	private TextView quick_choose_orderid;
	private LinearLayout quick_choose;
	/**
	 * Spinner entries in the form "label|ord_id". They are rebuilt from each list reply whose
	 * ordIdList is not empty, and the entry "全部|0" always comes first.
	 */
	private List<String> order_ids;
	private TextView empty_view;
	/**
	 * Stays null until a list reply carries order ids, so tapping the selector before then does
	 * nothing.
	 */
	private SpinerPopWindow mSpinerPopWindow;
	private CorpJobManageEmployAdapter corpJobManageEmployAdapter;
	/**
	 * Null until the first successful list page. The callbacks take null to mean nothing has
	 * loaded yet, and then show the empty view instead of the list.
	 */
	private List<CorpJobEmployEntity> employList;
	/**当前页**/
	private int currentpage;
	/**最大页**/
	private int totalpage;
	/**订单id**/
	private String currentorderid;

	/**
	 * Inflates the layout and wires the pull listener, the order selector and row taps. The first
	 * request is already sent in onCreate, which runs before this method.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = (ViewGroup) inflater.inflate(
				R.layout.corp_job_manage_fragment, container,false);
		quick_choose = (LinearLayout) rootView.findViewById(R.id.quick_choose);
		quick_choose_orderid = (TextView) rootView.findViewById(R.id.quick_choose_orderid);
		applyRecord_listview = (PullableListView) rootView.findViewById(R.id.refresh_listview);
		refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		empty_view = (TextView) rootView.findViewById(R.id.empty_view);
		refreshLayout.setOnRefreshListener(this);
		quick_choose.setOnClickListener(this);
		applyRecord_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The tapped position indexes employList directly. The detail screen opens for
				// that row's job, flagged as opened from the company side.
				CorpJobEmployEntity entity = employList.get(position);
				Intent intent = new Intent(getActivity(), StaffJobDeatilActivity.class);
				intent.putExtra("fromcorp", true);
				intent.putExtra("job_id", entity.getJob_id());
				startActivity(intent);
			}
		});
		return rootView;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		order_ids = new ArrayList<String>();
		currentpage = 1;
		// "0" is the same id the "全部" spinner entry sends, so the first load matches choosing that
		// entry.
		currentorderid = "0";
		request(currentpage,currentorderid);
	}
	
	/**
	 * Does nothing until the popup exists. Each time it opens, it reloads the current entries with
	 * item 0 selected and sizes itself 16 px narrower than the selector.
	 */
	private void showSpinWindow() {
		if (mSpinerPopWindow != null){
			mSpinerPopWindow.refreshData(order_ids, 0);
            mSpinerPopWindow.setItemListener(this);
            mSpinerPopWindow.setWidth(quick_choose.getWidth()-16);
	         // Worked example: with a selector 200 px wide, the popup is 184 px wide and xoff = 92
	         // - 100 = -8. Showing at -xoff therefore moves the popup 8 px right, so both centres
	         // line up.
	         int xoff = (mSpinerPopWindow.getWidth()/2-quick_choose.getWidth()/2);//左移的值，使spinner弹出框的中心对准所点击Id的中心
	         mSpinerPopWindow.update();
	         mSpinerPopWindow.showAsDropDown(quick_choose,-xoff,-5);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quick_choose:
			showSpinWindow();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Splits the chosen entry at "|". Part 0 becomes the selector text and part 1 the order
	 * filter. The list restarts at page 1, so the reply replaces the rows instead of adding to
	 * them.
	 */
	private void selectOrder(int pos) {
		if(pos>=0 && pos<=order_ids.size()){
			String text = order_ids.get(pos);
			String[] s = text.split("\\|");
			quick_choose_orderid.setText(s[0]);
			currentpage = 1;
			currentorderid = s[1];
			request(currentpage,currentorderid);
		}
	}

	@Override
	public void onItemClick(int pos) {
		selectOrder(pos);
	}
	
	/**
	 * When totalpage is known and page runs past it, no request goes out. The pull animation is
	 * closed after 200 ms and a last-page toast is shown. totalpage is 0 until the first list
	 * success, so before then any page is requested.
	 */
	private void request(int page,String ord_id){
		if(totalpage!=0 && page>totalpage){
			Handler handler = new Handler() {
	    		@Override
	    		public void handleMessage(Message msg) {
	    			if(refreshLayout.getState()==PullToRefreshLayout.REFRESHING){
	    				refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
	    			}else if(refreshLayout.getState()==PullToRefreshLayout.LOADING){
	    				refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	    			}
	    		}
	    	};
	    	handler.sendEmptyMessageDelayed(0, 200);
	    	Toast.makeText(getActivity(), "最后一页了！", Toast.LENGTH_SHORT).show();
		}else{
			HttpParams params = new HttpParams();		
			// The logged-in uid from shared preferences, or an empty string when none is stored.
			params.put("ent_id", (String) SharedPreferencesUtils.getParam(
					getActivity(), "uid", ""));
			params.put("type", "2");
			params.put("ord_id", ord_id);
			params.put("page", page);
			MyHttpRequester.doCorpJobManage(
					getActivity(), params, httpCallBack);
		}
	}

	/**
	 * Serves both the list request and the pay request; each handler checks the tag to choose its
	 * path.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack(){

			@Override
			public void onCallback(String tag, JsonArray obj) {
				super.onCallback(tag, obj);
			}
				
			@Override
			public void onError(final String tag,	String message) {
				super.onError(tag, message);
				Handler handler = new Handler() {
		    		@Override
		    		public void handleMessage(Message msg) {
		    			if(refreshLayout.getState()==PullToRefreshLayout.REFRESHING){
		    				refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		    			}else if(refreshLayout.getState()==PullToRefreshLayout.LOADING){
		    				refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		    			}
		    		}
		    	};
		    	handler.sendEmptyMessageDelayed(0, 200);
				if(employList==null){
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				}else{
					// Steps back the page that onLoadMore already advanced, so the next load-more
					// asks for the same page again; it never drops below 1. Failing on page 3
					// leaves currentpage at 2. A failed pay request asked for no page.
					currentpage = currentpage==1||!tag.equals("CorpJobManager")?currentpage:currentpage-1;
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(String tag, int errorNo, String strMsg) {
				super.onFailure(tag, errorNo, strMsg);
				if (MyHttpRequester.getTipsDialog() != null
						&& MyHttpRequester.getTipsDialog().getDialog() != null
						&& MyHttpRequester.getTipsDialog().getDialog()
								.isShowing()) {
					MyHttpRequester.getTipsDialog().dismiss();
				}
				NetUtil.checkNet(getActivity(), strMsg);
				Handler handler = new Handler() {
		    		@Override
		    		public void handleMessage(Message msg) {
		    			if(refreshLayout.getState()==PullToRefreshLayout.REFRESHING){
		    				refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		    			}else if(refreshLayout.getState()==PullToRefreshLayout.LOADING){
		    				refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		    			}
		    		}
		    	};
		    	handler.sendEmptyMessageDelayed(0, 200);
				if(employList==null){
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				}else{
					currentpage = currentpage==1||!tag.equals("CorpJobManager")?currentpage:currentpage-1;
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSuccess(final String tag, String t) {
				super.onSuccess(tag, t);
				try {
					JsonParser parser = new JsonParser();  //创建JSON解析器
					JsonObject rootObejct = parser.parse(t).getAsJsonObject();
					// errorNum stays -999 unless both errorNum and message are present, so a reply
					// missing either one is treated as an error.
					int errorNum=-999;
					if (rootObejct.has("errorNum") && rootObejct.has("message")) {
						errorNum = rootObejct.get("errorNum").getAsInt();
					}
					if (MyHttpRequester.getTipsDialog() != null
							&& MyHttpRequester.getTipsDialog().getDialog() != null
							&& MyHttpRequester.getTipsDialog().getDialog()
									.isShowing()) {
						MyHttpRequester.getTipsDialog().dismiss();
					}
					if(errorNum==0){
						if(tag.equals("CorpJobManager")){
							if (rootObejct.has("data")) {
								JsonObject dataElement = rootObejct.get("data").getAsJsonObject();
								JsonArray ordIdListElement = dataElement.get("ordIdList").getAsJsonArray();
								// An empty ordIdList keeps the earlier spinner entries and leaves
								// the popup uncreated if it does not exist yet.
								if(ordIdListElement.size()>0){
									order_ids.clear();
									order_ids.add("全部|0");
									for(int i=0;i<ordIdListElement.size();i++){
										JsonObject element = ordIdListElement.get(i).getAsJsonObject();
										// Each entry is "job_no|ord_id"; selectOrder shows part 0 and
										// requests with part 1, so the job number must not contain
										// "|".
										order_ids.add(element.get("job_no").getAsString()+"|"+element.get("ord_id").getAsString());
									}
									if(mSpinerPopWindow==null){
										mSpinerPopWindow = new SpinerPopWindow(getActivity());
									}
								}
								Gson gson = new Gson();
								JsonArray ordItemListElement = dataElement.get("ordItemList").getAsJsonArray();
								List<CorpJobEmployEntity> tempEmployList = gson.fromJson(ordItemListElement, new TypeToken<List<CorpJobEmployEntity>>() {}.getType());
								// Read from every list reply, so request's last-page check always
								// uses the latest count.
								totalpage = dataElement.get("ordItemListTotalPage").getAsInt();	
								Handler handler = new Handler() {
						    		@Override
						    		public void handleMessage(Message msg) {
						    			if(refreshLayout.getState()==PullToRefreshLayout.REFRESHING){
						    				refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						    			}else if(refreshLayout.getState()==PullToRefreshLayout.LOADING){
						    				refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						    			}
						    		}
						    	};
						    	handler.sendEmptyMessageDelayed(0, 200);

						    	// The adapter is created once, around the same list object. Later
						    	// pages change that list in place and notify the adapter.
						    	if(employList==null){
									employList = new ArrayList<CorpJobEmployEntity>();
									employList.addAll(tempEmployList);
									corpJobManageEmployAdapter = new CorpJobManageEmployAdapter(getActivity(), employList);
									applyRecord_listview.setAdapter(corpJobManageEmployAdapter);
								}else{
									// Page 1 replaces the rows; this covers a pull refresh, a new
									// order choice and the reload after a payment. Later pages
									// append: 10 rows plus a 10-row page 2 gives 20.
									if(1==currentpage) employList.clear();
									employList.addAll(tempEmployList);
									corpJobManageEmployAdapter.notifyDataSetChanged();
									corpJobManageEmployAdapter.setNewList(employList);
								}
						    	if(employList.size()==0){
									empty_view.setVisibility(View.VISIBLE);
									refreshLayout.setVisibility(View.GONE);
								}else{
									empty_view.setVisibility(View.GONE);
									refreshLayout.setVisibility(View.VISIBLE);
								}
						    	// The pay handler is set again after each list page. Its request
						    	// reuses this callback, so the reply comes back here under a
						    	// different tag.
						    	corpJobManageEmployAdapter.setPaySalary(new CorpJobManageEmployAdapter.PaySalary() {							
									@Override
									public void onPay(String uid, String job_id,int poistion) {
										HttpParams params = new HttpParams();		
										params.put("ent_id", (String) SharedPreferencesUtils.getParam(
												getActivity(), "uid", ""));
										/**发薪对象**/
										params.put("uid", uid);
										/**职位**/
										params.put("job_id", job_id);
										MyHttpRequester.doCorpSimplePaySalary(
												getActivity(), params, httpCallBack);
									}
								});
							}
						}else{
							// A successful reply with a tag other than the list tag, such as a
							// completed payment, reloads page 1 of the current order.
							currentpage = 1;
					    	request(currentpage,currentorderid);
						}
					}else{
						if (tag.equals("CorpJobManager")) {
							Handler handler = new Handler() {
					    		@Override
					    		public void handleMessage(Message msg) {
					    			if(refreshLayout.getState()==PullToRefreshLayout.REFRESHING){
					    				refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					    			}else if(refreshLayout.getState()==PullToRefreshLayout.LOADING){
					    				refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					    			}
					    		}
					    	};
					    	handler.sendEmptyMessageDelayed(0, 200);
							if(employList==null){
								empty_view.setVisibility(View.VISIBLE);
								refreshLayout.setVisibility(View.GONE);
							}else{
								// On the list tag, any non-zero errorNum steps the page back,
								// never below 1. For example, a failed page 4 leaves currentpage
								// at 3.
								currentpage = currentpage==1?1:currentpage-1;
								empty_view.setVisibility(View.GONE);
								refreshLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {
					// Parse failures are only printed. If the failure happens before the delayed
					// finish is posted, the pull animation is not closed here.
					e.printStackTrace();
				}
			}

		};


	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Restarts at page 1 of the current order; the success handler then clears the old rows.
		currentpage = 1;
    	request(currentpage,currentorderid);
	}


	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Advances currentpage before the request is sent. The failure handlers step it back so
		// that the same page can be tried again.
		request(++currentpage,currentorderid);
	}


}
