/*
 * Shows a paged list of check-in messages fetched from the server. Pull-to-refresh reloads page 1
 * and load-more asks for the next page. initData marks the passed MessageEntity as read in the
 * local database and requests page 1. httpCallBack parses each reply, replaces or appends rows in
 * checkinList, and writes the last row's time and content back into that same MessageEntity.
 * currentpage, totalpage and shownpage are shared between the pull handlers and the callbacks: the
 * handlers set currentpage before request, and the error callbacks roll it back.
 */
package com.drarolia.company.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.entity.MessageEntity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.MessageHelper;
import com.drarolia.common.view.PullableListView;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.drarolia.company.adapter.MsgCheckinListAdapter;
import com.drarolia.company.entity.CheckinMsgEntity;
import com.drarolia.company.entity.list.CheckinMsgListEntity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 企业消息
 */
@SuppressLint("NewApi")
public class CorpMsgCheckinActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{
	@BindView(id = R.id.refresh_listview)
	private PullableListView refresh_listview;//列表
	@BindView(id = R.id.empty_view)
	private TextView empty_view;
	@BindView(id = R.id.refresh_view)
	private PullToRefreshLayout refreshLayout;
	private MsgCheckinListAdapter msgCheckinListAdapter;
	private MessageHelper helper;
	private MessageEntity message;
	/**
	 * Rows of every page loaded so far; it stays null until the first successful reply, and the
	 * callbacks use that to tell a first load from later ones.
	 */
	private List<CheckinMsgEntity> checkinList;
    /**
     * Page last requested: set to 1 by initData and onRefresh, and raised by onLoadMore before
     * request is called.
     */
    private int currentpage;
    /**
     * Page count from the last reply; it stays 0 until a reply arrives, so the last-page check in
     * request is skipped at first.
     */
    private int totalpage;
    private int shownpage;// 刷新前已显示的页数
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.msg_checkin_activity);
		ActivityStackControlUtil.add(this);
	}

	@Override
	public void initData() {
		super.initData();
		// The launching Intent must carry a MessageEntity extra under "message".
		message = (MessageEntity) getIntent().getExtras().getSerializable("message");
		helper =  new MessageHelper(baseContext);
		refreshLayout.setOnRefreshListener(this);
		currentpage = 1;
		// Opening the screen clears the unread count and saves it before any data loads.
		message.setUnread(0);
		helper.updateMessage(message);
		request(currentpage);
		refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	
	 private void request(int page) {
	    	HttpParams pa;
			// Example: with totalpage 3, a load more that raises currentpage to 4 stops here and
			// sends no request.
			if(totalpage!=0&&page>totalpage){
	    		// The layout is closed 200 ms later, using whichever of refresh or load more is in
	    		// progress.
	    		new Handler() {
	    			@Override
	    			public void handleMessage(Message msg) {
	    				if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
	    					refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
	    				} else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
	    					refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	    				}
	    			}
	    		}.sendEmptyMessageDelayed(0, 200);
	    		Toast.makeText(baseContext, "最后一页了！", Toast.LENGTH_SHORT).show();
	    		return;
			}
			// A request is sent only when the stored "mode" equals the corporate code; the "uid"
			// preference goes out as ent_id.
			if(Constants.CORP_SYSTEM_CODE==(Integer)SharedPreferencesUtils.getParam(baseContext, "mode", 0)){
				pa = new HttpParams();  
				pa.put("ent_id", (String)SharedPreferencesUtils.getParam(baseContext, "uid", ""));  
				pa.put("page", page);  
				MyHttpRequester.doCorpSignMess(baseContext,pa,httpCallBack);
			}
		}
		private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
			@Override
			public void onCallback(String tag, JsonObject obj) {
				super.onCallback(tag, obj);
				// Replies carrying any other tag are ignored.
				if (tag.equals("CorpSignMess")) {
					Gson gson = new Gson();
					CheckinMsgListEntity tempInterestList = gson.fromJson(
							obj,
							new TypeToken<CheckinMsgListEntity>() {
							}.getType());
			    	// getTotalpage returns a string, and parseInt throws if it is not a number.
			    	totalpage = Integer.parseInt(tempInterestList.getTotalpage());
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
								refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							} else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
								refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							}
						}
					}.sendEmptyMessageDelayed(0, 200);
					// The first success builds the list and its adapter; later replies reuse both.
					if (checkinList == null) {
						checkinList = new ArrayList<CheckinMsgEntity>();
						checkinList.addAll(tempInterestList.getList());
						msgCheckinListAdapter = new MsgCheckinListAdapter(CorpMsgCheckinActivity.this,checkinList);
						refresh_listview.setAdapter(msgCheckinListAdapter);
					} else {
						// Page 1 replaces the rows and any other page appends to them. Example:
						// pages 1 and 2 are shown, then a refresh sets currentpage to 1, so the
						// list is cleared and only page 1's rows are added.
						if(1 == currentpage)
							checkinList.clear();
				    	checkinList.addAll(tempInterestList.getList());
						msgCheckinListAdapter.setNewList(checkinList);
					}
					// An empty result shows empty_view in place of the whole pull layout.
					if(checkinList.size()==0){
						empty_view.setVisibility(View.VISIBLE);
						refreshLayout.setVisibility(View.GONE);
					}else{
						empty_view.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.VISIBLE);
						/**取列表最后一条消息存SQl*/
						message.setTime(checkinList.get(checkinList.size()-1).getTime());
						message.setMessage(checkinList.get(checkinList.size()-1).getContent());				
						message.setUnread(0);			
						helper.updateMessage(message);
					}
				}
			}
			@Override
			public void onError(String tag, String message) {
				super.onError(tag, message);
	    		new Handler() {
	    			@Override
	    			public void handleMessage(Message msg) {
	    				if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
	    					refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
	    				} else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
	    					refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	    				}
	    			}
	    		}.sendEmptyMessageDelayed(0, 200);
				// Before any success there are no rows to keep, so the empty view is shown.
				if (checkinList == null) {
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				} else {
					// This rolls back the increment made in onLoadMore so the next load more
					// retries the same page. For example, if page 3 fails, currentpage becomes 2.
					// A failed refresh (page 1) keeps the pages shown, so their count comes back.
					currentpage = 1 != currentpage ? --currentpage : shownpage;
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(String tag, int errorNo, String strMsg) {
				super.onFailure(tag, errorNo, strMsg);
	    		new Handler() {
	    			@Override
	    			public void handleMessage(Message msg) {
	    				if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
	    					refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
	    				} else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
	    					refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	    				}
	    			}
	    		}.sendEmptyMessageDelayed(0, 200);
				if (checkinList == null) {
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				} else {
					// Same page rollback as in onError.
					currentpage = 1 != currentpage ? --currentpage : shownpage;
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}
		};

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left_button:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Records how many pages are shown so a failed refresh can restore the count. Example:
		// after page 3 has loaded, shownpage becomes 3 and currentpage 1.
		shownpage = currentpage;
		currentpage = 1;
		request(currentpage);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The page is raised before the request, so the error callbacks and the last-page check
		// see the new page number.
		++currentpage;
		request(currentpage);
	}
}
