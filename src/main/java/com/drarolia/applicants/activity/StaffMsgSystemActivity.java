/*
 * Loads a paged list of system messages into a pull-to-refresh list and keeps a stored message
 * entry in step with it. initData takes a MessageEntity from the intent, marks it read through
 * MessageHelper and asks for page 1. request picks one of two endpoints from the stored "mode" and
 * shares one callback. On success the callback parses the page, records the page count, replaces
 * or extends the list and writes the list's last item back to the stored entry. Error and failure
 * paths step the page number back, and every path closes the layout's refresh or loading state
 * after 200 ms.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarolia.R;
import com.drarolia.applicants.adapter.MsgSystemAdapter;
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
import com.drarolia.company.entity.SystemMsgEntity;
import com.drarolia.company.entity.list.SystemMsgListEntity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

@SuppressLint("NewApi")
public class StaffMsgSystemActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

	@BindView(id = R.id.empty_view)
	private TextView empty_view;
	private MsgSystemAdapter msgSystemListAdapter;
	/**
	 * Stays null until the first successful response, so the callback uses it to tell the first
	 * load (build list and adapter) from later loads (reuse them).
	 */
	private List<SystemMsgEntity> systemList;

	/**
	 * 1-based page last asked for; onRefresh resets it to 1, onLoadMore pre-increments it and the
	 * error paths step it back.
	 */
	private int currentpage;
	/**
	 * Stays 0 until a response arrives, and request treats 0 as unknown, so no last-page check
	 * runs before then.
	 */
	private int totalpage;
	private MessageHelper helper;
	/**
	 * Entry from the launching intent, written back through helper both on open and after each
	 * non-empty load.
	 */
	private MessageEntity message;

	@BindView(id = R.id.refresh_listview)
	private PullableListView refresh_listview;
	@BindView(id = R.id.refresh_view)
	private PullToRefreshLayout refreshLayout;
	/**
	 * Shared by both endpoints; the response tag says which one answered.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

		@Override
		public void onCallback(String tag, JsonObject obj) {
			super.onCallback(tag, obj);
			// Each link of the dialog chain is checked for null before the dialog is dismissed.
			if (MyHttpRequester.getTipsDialog() != null && MyHttpRequester.getTipsDialog().getDialog() != null
					&& MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
				MyHttpRequester.getTipsDialog().dismiss();
			}
			// Only the two system-message tags are parsed; any other tag just dismisses the
			// dialog.
			if (tag.equals("StaffSystemMess") || tag.equals("CorpSystemMess")) {
				Gson g = new Gson();
				SystemMsgListEntity tempSystemList = g.fromJson(obj, new TypeToken<SystemMsgListEntity>() {
				}.getType());
				// Integer.parseInt throws NumberFormatException if the page count is not a plain
				// number.
				totalpage = Integer.parseInt(tempSystemList.getTotalpage());

				// After 200 ms, REFRESHING is closed with refreshFinish and LOADING with
				// loadmoreFinish. Any other state is left alone.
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
				// Example: page 1 gives 10 items, so the list holds 10; load more brings page 2
				// with 10 more, for 20; a refresh sets currentpage to 1, so the list is cleared
				// and holds page 1's 10 again.
				if (systemList == null) {
					systemList = new ArrayList<SystemMsgEntity>();
					systemList.addAll(tempSystemList.getList());
					msgSystemListAdapter = new MsgSystemAdapter(StaffMsgSystemActivity.this, systemList);
					refresh_listview.setAdapter(msgSystemListAdapter);
				} else {
					if (1 == currentpage) {
						systemList.clear();
						systemList.addAll(tempSystemList.getList());
						msgSystemListAdapter.setNewList(systemList);
					} else {
						// 加载更多：追加下一页
						systemList.addAll(tempSystemList.getList());
						msgSystemListAdapter.setNewList(systemList);
					}
				}
				// The empty view and the list layout are shown one at a time, chosen by whether
				// any item is loaded.
				if (systemList.size() == 0) {
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				} else {
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
					// 更新数据库数据
					message.setMessage(systemList.get(systemList.size() - 1).getContent());
					message.setTime(systemList.get(systemList.size() - 1).getTime());
					// Unread is cleared again so the stored entry, now carrying the last item's
					// content and time, counts as read.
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
			// Before any data has loaded the empty view is shown; otherwise the page is stepped
			// back, never below 1, so the next load more asks for the same page again: currentpage
			// 3 fails, becomes 2, and onLoadMore requests 3.
			if (systemList == null) {
				empty_view.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			} else {
				currentpage = currentpage != 1 ? currentpage - 1 : 1;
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
			// Same handling as onError: a failed load more is undone so it can be retried.
			if (systemList == null) {
				empty_view.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			} else {
				currentpage = currentpage != 1 ? currentpage - 1 : 1;
				empty_view.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.msg_system_activity);
		ActivityStackControlUtil.add(this);
	}

	@Override
	public void initData() {
		super.initData();
		// The intent must carry extras holding a MessageEntity under "message"; getExtras returns
		// null when there are none.
		message = (MessageEntity) getIntent().getExtras().getSerializable("message");

		helper = new MessageHelper(baseContext);
		refreshLayout.setOnRefreshListener(this);
		currentpage = 1;

		// Marked read before the request, so opening the screen clears the unread count even if
		// loading fails.
		message.setUnread(0);
		helper.updateMessage(message);
		request(currentpage);
	}

	private void request(int page) {
		// Example: totalpage is 3 and onLoadMore moves currentpage to 4; no request is sent, a
		// toast is shown and the layout is closed after 200 ms.
		if (totalpage != 0 && page > totalpage) {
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
		} else {
			// "mode" defaults to 0 when unset; the stored uid is sent as "ent_id" on the corp
			// endpoint and as "uid" on the staff one.
			if (Constants.CORP_SYSTEM_CODE == ((Integer) SharedPreferencesUtils.getParam(baseContext, "mode", 0))) {// 雇主端
				HttpParams params_corpSystem = new HttpParams();
				params_corpSystem.put("ent_id", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
				params_corpSystem.put("page", page);
				MyHttpRequester.doCorpSystemMess(baseContext, params_corpSystem, httpCallBack);
			} else {// 求职端
				HttpParams params_staffSystem = new HttpParams();
				params_staffSystem.put("uid", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
				params_staffSystem.put("page", page);
				MyHttpRequester.staffSystemMess(baseContext, params_staffSystem, httpCallBack);
			}
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left_button:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 刷新操作
		currentpage = 1;
		request(currentpage);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		request(++currentpage);
	}

}
