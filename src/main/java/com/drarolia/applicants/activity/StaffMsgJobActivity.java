/*
 * Shows a paged list of job-assistant messages in a company or an applicant variant, chosen by
 * comparing the stored "mode" preference with Constants.CORP_SYSTEM_CODE. initData marks the
 * incoming MessageEntity read and requests page 1. Pull-to-refresh and load-more both call request
 * with a page number, which sends one of two HTTP requests whose results all arrive in
 * httpCallBack. The callback parses the page, records totalpage, replaces or extends jobList and
 * toggles the empty view, and after a first-page load it copies the first item's title and time
 * back into the stored message. currentpage and totalpage are shared between request and the
 * callback, and failed loads step currentpage back.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarolia.R;
import com.drarolia.applicants.adapter.MsgJobListAdapter;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.entity.MessageEntity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.MessageHelper;
import com.drarolia.common.view.MyButton;
import com.drarolia.common.view.PullableListView;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.drarolia.company.activity.CorpSettingJobManageActivity;
import com.drarolia.company.entity.JobMsgEntity;
import com.drarolia.company.entity.list.JobMsgListEntity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * @Description: 应聘者工作助手和公司工作助手
 */
@SuppressLint("NewApi")
public class StaffMsgJobActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Its label and click target both depend on the mode: company mode opens the job-management
     * screen, otherwise the application records screen opens.
     */
    @BindView(click = true, id = R.id.check_signup)
    private MyButton check_signup;

    @BindView(id = R.id.refresh_view)
    private PullToRefreshLayout refreshLayout;
    @BindView(id = R.id.refresh_listview)
    private PullableListView refresh_listview;
    @BindView(id = R.id.empty_view)
    private TextView empty_view;
    @BindView(id = R.id.title_text)
    private TextView title_text;

    /**
     * Comes from the "message" intent extra and is written back through helper when the screen
     * opens and after each first-page load.
     */
    private MessageEntity message;
    private MessageHelper helper;

    private MsgJobListAdapter msgJobListAdapter;
    /**
     * Backing list shared with the adapter; it stays null until the first successful response,
     * which lets the callbacks tell "nothing loaded yet" apart from "loaded but empty".
     */
    private List<JobMsgEntity> jobList;

    /**
     * One-based page most recently requested; totalpage stays 0 until a response arrives, so no
     * page limit applies before then.
     */
    private int currentpage;
    private int totalpage;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.msg_job_activity);
        ActivityStackControlUtil.add(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Requires the starting Intent to carry extras holding a serializable "message"; without
        // them this line throws.
        message = (MessageEntity) getIntent().getExtras().getSerializable("message");
        helper = new MessageHelper(baseContext);
        refreshLayout.setOnRefreshListener(this);
        currentpage = 1;
        // The entry is marked read and saved before any data loads, so leaving early still clears
        // the unread count.
        message.setUnread(0);
        helper.updateMessage(message);
        request(currentpage);
    }

    private void request(int currentpage) {
        // Past the last page no request is sent; with totalpage 3, a load-more moves currentpage
        // to 4, so this branch ends the animation and shows a toast instead.
        if (totalpage != 0 && currentpage > totalpage) {
            // Posts to the calling thread's looper and, after 200 ms, closes whichever animation
            // is running, refresh or load-more.
            new Handler() {
                public void handleMessage(android.os.Message msg) {
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                };
            }.sendEmptyMessageDelayed(0, 200);
            Toast.makeText(baseContext, "最后一页了！", Toast.LENGTH_SHORT).show();
        } else {
            // The stored mode defaults to 0 when unset, which selects the applicant branch unless
            // CORP_SYSTEM_CODE is 0.
            if (Constants.CORP_SYSTEM_CODE == (int) SharedPreferencesUtils.getParam(baseContext, "mode", 0)) {
                HttpParams params = new HttpParams();
                // Company requests send the stored uid as ent_id and applicant requests send it as
                // uid; both responses return to the same callback.
                params.put("ent_id", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
                params.put("page", currentpage);
                MyHttpRequester.doCorpJobAssistant(baseContext, params, httpCallBack);
                check_signup.setText("查看兼职管理");
                title_text.setText("工作动态");
            } else {
                HttpParams params = new HttpParams();
                params.put("uid", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
                params.put("page", currentpage);
                MyHttpRequester.staffJobAssistant(baseContext, params, httpCallBack);
                check_signup.setText("查看我的申请");
                title_text.setText("招聘动态");
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.check_signup:
                if (Constants.CORP_SYSTEM_CODE == (int) SharedPreferencesUtils.getParam(baseContext, "mode", 0)) {
                    startActivity(new Intent(baseContext, CorpSettingJobManageActivity.class));
                } else {
                    startActivity(new Intent(baseContext, StaffSettingApplyRecordActivity.class));
                }
                break;
            case R.id.title_left_button:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh always restarts at page 1, which makes the callback clear jobList before
        // adding the new page.
        currentpage = 1;
        request(currentpage);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page number is advanced before the request, and the error handlers step it back if
        // the load fails.
        request(++currentpage);
    }

    private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
        @Override
        public void onCallback(String tag, JsonObject obj) {
            super.onCallback(tag, obj);
            // Only responses tagged for the two job-assistant endpoints are handled here; other
            // tags go only to the base callback.
            if (tag.equals("StaffJobAssistant") || tag.equals("CorpJobAssistant")) {
                Gson gson = new Gson();
                JobMsgListEntity tempJobList = gson.fromJson(obj, new TypeToken<JobMsgListEntity>() {
                }.getType());
                // totalpage arrives as a string and must parse as an integer, or Integer.parseInt
                // throws.
                totalpage = Integer.parseInt(tempJobList.getTotalpage()); //总页数
                new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        } else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
                            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                    };
                }.sendEmptyMessageDelayed(0, 200);
                // The first response builds the adapter; later responses reuse it and pass the
                // updated list through setNewList.
                if (jobList == null) {
                    jobList = new ArrayList<JobMsgEntity>();
                    jobList.addAll(tempJobList.getList());
                    msgJobListAdapter = new MsgJobListAdapter(StaffMsgJobActivity.this, jobList);
                    refresh_listview.setAdapter(msgJobListAdapter);
                } else {
                    // Page 1 after an earlier load means a refresh, so the old items are dropped;
                    // other pages are appended.
                    if (1 == currentpage) {
                        jobList.clear();
                    }
                    jobList.addAll(tempJobList.getList());
                    msgJobListAdapter.setNewList(jobList);
                }
                // An empty result hides the whole pull layout, leaving only the empty view.
                if (jobList.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    empty_view.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // After a first-page load, the stored message takes the first item's title and
                    // time, so its summary matches the top of this list.
                    if (currentpage == 1) {
                        message.setMessage(jobList.get(0).getTitle());
                        message.setTime(jobList.get(0).getTime());
                        message.setUnread(0);
                        helper.updateMessage(message);
                    }
                }
            }
        }

        @Override
        public void onError(String tag, String message) {
            super.onError(tag, message);
            new Handler() {
                public void handleMessage(android.os.Message msg) {
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                };
            }.sendEmptyMessageDelayed(0, 200);
            // If nothing has loaded yet, an error shows the empty view.
            if (jobList == null) {
                empty_view.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                // Undoes the load-more increment so the same page is tried again next time, while
                // page 1 stays 1; for example, a failed load of page 3 leaves currentpage at 2.
                currentpage = 1 == currentpage ? 1 : currentpage - 1;
                empty_view.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(String tag, int errorNo, String strMsg) {
            super.onFailure(tag, errorNo, strMsg);
            new Handler() {
                public void handleMessage(android.os.Message msg) {
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                };
            }.sendEmptyMessageDelayed(0, 200);
            // Mirrors onError, with the same delayed animation close and the same page rollback.
            if (jobList == null) {
                empty_view.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                currentpage = 1 == currentpage ? 1 : currentpage - 1;
                empty_view.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }
    };
}
