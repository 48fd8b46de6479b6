/*
 * Shows a paged customer-service conversation for a corporate or an individual account, and lets
 * the user send new messages into it. initData marks the MessageEntity passed in the intent as
 * read and asks for page 1. Pull-to-refresh goes back to page 1 and load-more asks for the next
 * page, both through request. One shared callback tells replies apart by tag: list pages are added
 * to kefuList, and a successful send adds the locally built tempFeedBackEntity. After each
 * successful reply, the stored message summary takes the newest entry's time and text and is saved
 * as read.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarolia.R;
import com.drarolia.applicants.adapter.MsgKFListAdapter;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.entity.MessageEntity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.MessageHelper;
import com.drarolia.common.view.KeyboardLayout;
import com.drarolia.common.view.PullableListView;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.drarolia.company.entity.FeedBackEntity;
import com.drarolia.company.entity.list.FeedBackListEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 客服消息界面->企业或者个人
 */
@SuppressLint("NewApi")
public class StaffMsgKefuActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    /**
     * click = true sends taps on this button to widgetClick, where the send branch handles them.
     */
    @BindView(click = true, id = R.id.send_msg)
    private Button send_msg;
    @BindView(id = R.id.refresh_view)
    private PullToRefreshLayout refreshLayout;
    @BindView(id = R.id.refresh_listview)
    private PullableListView refresh_listview;
    @BindView(id = R.id.empty_view)
    private TextView empty_view;
    @BindView(id = R.id.new_msg)
    private EditText new_msg;
    @BindView(id = R.id.root_layout)
    private KeyboardLayout root_layout;


    /**
     * Stays null until the first successful list or send reply. The error handlers read null as
     * nothing shown yet and show the empty view.
     */
    private List<FeedBackEntity> kefuList;


    /**
     * Created together with the list on the first reply, then refreshed through setNewList.
     */
    private MsgKFListAdapter msgKFListAdapter;

    /**
     * 1-based page of the last list request. The error handlers step it back when a list request
     * fails.
     */
    private int currentpage;
    /**
     * Page count from the last list reply. It is 0 until one arrives, and request treats 0 as no
     * limit.
     */
    private int totalpage;


    private MessageHelper helper;
    /**
     * Conversation summary from the "message" extra, written back through helper with unread set
     * to 0 on open and after each successful reply.
     */
    private MessageEntity message;


    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.msg_kefu_activity);
        ActivityStackControlUtil.add(StaffMsgKefuActivity.this);
    }


    @Override
    public void initData() {
        super.initData();
        // The intent must carry extras with a Serializable MessageEntity under "message". If the
        // key is missing, message is null and setUnread below throws.
        message = (MessageEntity) getIntent().getExtras().getSerializable("message");
        helper = new MessageHelper(baseContext);

        refreshLayout.setOnRefreshListener(this);

        currentpage = 1;
        // Marked read and saved before any network call, so the summary is read even if the first
        // request fails.
        message.setUnread(0);
        helper.updateMessage(message);

        request(currentpage);

        // Whether the keyboard opens or closes, the list moves to its last item so the newest
        // message stays in view.
        root_layout.setOnSizeChangedListener(new KeyboardLayout.onSizeChangedListener() {
            @Override
            public void onChanged(boolean showKeyboard) {
                if (showKeyboard) {
                    refresh_listview.setSelection(refresh_listview.getBottom());
                    refresh_listview.smoothScrollToPosition(refresh_listview.getCount() - 1);
                } else {
                    refresh_listview.setSelection(refresh_listview.getBottom());
                    refresh_listview.smoothScrollToPosition(refresh_listview.getCount() - 1);
                }
            }
        });
    }


    /**
     * The parameter hides the field, so callers pass the page they want. Past the known last page
     * nothing is sent. For example, with totalpage 3, a load-more from page 3 asks for 4 and only
     * gets the toast.
     */
    private void request(int currentpage) {

        if (totalpage != 0 && currentpage > totalpage) {
            // No reply will come for this page, so the active indicator is closed here after 200
            // ms.
            new Handler() {
                public void handleMessage(Message msg) {
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }

                ;
            }.sendEmptyMessageDelayed(0, 200);


            Toast.makeText(baseContext, "最后一页了！", Toast.LENGTH_SHORT).show();
        } else {
            // The cast expects "mode" to be stored as an Integer. CORP_SYSTEM_CODE picks the
            // corporate endpoint keyed by ent_id; any other value picks the personal one keyed by
            // uid.
            if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode", 0)) {
                HttpParams params = new HttpParams();
                params.put("ent_id", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
                params.put("page", currentpage);
                MyHttpRequester.doCorpCustomerService(baseContext, params, httpCallBack);

            } else {
                HttpParams params = new HttpParams();
                params.put("uid", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
                params.put("page", currentpage);
                MyHttpRequester.staffCustomerService(baseContext, params, httpCallBack);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items to the menu.
        return true;
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.send_msg:
                // Blank input only shows a toast, and no request is sent.
                if (TextUtils.isEmpty(new_msg.getText().toString())) {
                    Toast.makeText(baseContext, "请输入信息内容", Toast.LENGTH_SHORT).show();
                } else {
                    // 发送客服消息
                    if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode", 0)) {
                        HttpParams params = new HttpParams();
                        params.put("ent_id", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
                        params.put("content", new_msg.getText().toString());
                        MyHttpRequester.doCorpSendCustomerService(baseContext, params, httpCallBack);

                    } else {
                        HttpParams params = new HttpParams();
                        params.put("uid", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
                        params.put("content", new_msg.getText().toString());
                        MyHttpRequester.staffSendCustomerService(baseContext, params, httpCallBack);
                    }

                    // The send callback adds this local object to the list, not data from the
                    // reply. Its time comes from the device clock.
                    tempFeedBackEntity = new FeedBackEntity((String) SharedPreferencesUtils.getParam(baseContext, "uid", ""), "1",
                            new_msg.getText().toString(),
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                            "12");

                }
                break;


            // The title-bar back button closes the screen without sending anything.
            case R.id.title_left_button:
                // 返回
                finish();
                break;

        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Going back to page 1 makes the list callback clear the old entries before adding the
        // reply.
        this.currentpage = 1;
        request(currentpage);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The field moves forward before the request. The error handlers move it back if the list
        // request fails.
        request(++this.currentpage);
    }

    /**
     * Shared by the list and send requests in both modes, and tells them apart by tag in each
     * method.
     */
    private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
        @Override
        public void onCallback(String tag, JsonObject obj) {
            super.onCallback(tag, obj);

            if (tag.equals("StaffCustomerService") || tag.equals("CorpCustomerService")) {
                Gson gson = new Gson();
                FeedBackListEntity tempKefuList = gson.fromJson(obj, new TypeToken<FeedBackListEntity>() {
                }.getType());
                // parseInt throws NumberFormatException if the reply's totalpage is not a plain
                // decimal integer.
                totalpage = Integer.parseInt(tempKefuList.getTotalpage());
                // Closes whichever indicator is active, refresh or load-more, 200 ms
                // later. Other states are left as they are.
                new Handler() {
                    public void handleMessage(Message msg) {
                        if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        } else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
                            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }

                    ;
                }.sendEmptyMessageDelayed(0, 200);


                // The first reply creates the list and the adapter. Later replies reuse both.
                if (kefuList == null) {
                    kefuList = new ArrayList<FeedBackEntity>();
                    kefuList.addAll(tempKefuList.getList());
                    msgKFListAdapter = new MsgKFListAdapter(StaffMsgKefuActivity.this, kefuList);
                    refresh_listview.setAdapter(msgKFListAdapter);
                    refresh_listview.setSelection(refresh_listview.getBottom());
                    refresh_listview.smoothScrollToPosition(refresh_listview.getCount() - 1);
                }
                // 如果是重新加载首页时，清空全部,再添加
                else {
                    // Page 1 replaces the list and other pages add to its end. For example, page 1
                    // with 10 items then page 2 with 10 gives 20; a refresh then leaves 10.
                    if (1 == currentpage) {
                        kefuList.clear();
                    }
                    kefuList.addAll(tempKefuList.getList());
                    msgKFListAdapter.setNewList(kefuList);
                    refresh_listview.setSelection(refresh_listview.getBottom());
                    refresh_listview.smoothScrollToPosition(refresh_listview.getCount() - 1);
                }


                // An empty result hides the list and shows the empty view, and the summary is left
                // as it was.
                if (kefuList.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    empty_view.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // 把时间设成最新一条的时间
                    message.setTime(kefuList.get(kefuList.size() - 1).getTime());
                    // The summary text comes from the last item, which matches the time set just
                    // above.
                    message.setMessage(kefuList.get(kefuList.size() - 1).getContent());
                    // 标记为已读
                    message.setUnread(0);
                    helper.updateMessage(message);
                }


            } else if (tag.equals("StaffSendCustomerService") || tag.equals("CorpSendCustomerService")) {
                // A send can succeed before any list reply, so the list and the adapter may still
                // need creating here.
                if (kefuList == null) {
                    kefuList = new ArrayList<FeedBackEntity>();
                }
                kefuList.add(tempFeedBackEntity);
                if (msgKFListAdapter != null) {
                    msgKFListAdapter.setNewList(kefuList);
                } else {
                    msgKFListAdapter = new MsgKFListAdapter(StaffMsgKefuActivity.this, kefuList);
                    refresh_listview.setAdapter(msgKFListAdapter);
                }
                empty_view.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // 把时间设成最新一条的时间
                message.setTime(tempFeedBackEntity.getTime());
                message.setMessage(kefuList.get(kefuList.size() - 1).getContent());
                // 标记为已读
                message.setUnread(0);
                helper.updateMessage(message);

                // The input is cleared only on success, so a failed send keeps the text for
                // another try.
                new_msg.setText("");
                refresh_listview.setSelection(refresh_listview.getBottom());
                refresh_listview.smoothScrollToPosition(refresh_listview.getCount() - 1);
            }

        }

        // Closes the indicator the same way as a success. kefuList null means nothing has loaded,
        // so the empty view is shown.
        @Override
        public void onError(String tag, String message) {
            super.onError(tag, message);
            new Handler() {
                public void handleMessage(Message msg) {
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }

                ;
            }.sendEmptyMessageDelayed(0, 200);

            if (kefuList == null) {
                empty_view.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                // A failed list request steps the page back so the next load-more retries the
                // same page, never going below 1. For example, if page 3 fails, currentpage
                // becomes 2 and the next load-more asks for 3 again. A failed send loads no page.
                if (tag.equals("StaffCustomerService") || tag.equals("CorpCustomerService")) {
                    currentpage = (currentpage == 1) ? 1 : currentpage - 1;
                }
                empty_view.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }

        // Handles the other failure callback the same way as onError: indicator, page step-back
        // and views.
        @Override
        public void onFailure(String tag, int errorNo, String strMsg) {
            super.onFailure(tag, errorNo, strMsg);
            new Handler() {
                public void handleMessage(Message msg) {
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }

                ;
            }.sendEmptyMessageDelayed(0, 200);

            if (kefuList == null) {
                empty_view.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                if (tag.equals("StaffCustomerService") || tag.equals("CorpCustomerService")) {
                    currentpage = (currentpage == 1) ? 1 : currentpage - 1;
                }
                empty_view.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }

        }
    };


    private FeedBackEntity tempFeedBackEntity;
}
