/*
 * Shows a paged, pull-to-refresh list of judgements fetched from the server. The stored "mode"
 * picks one of two requests: the corp one keyed by ent_id or the staff one keyed by uid, both sent
 * with type "0". request checks the page against totalpage and sends the call. httpCallBack parses
 * the reply by its tag, updates totalpage and shownpage, and then either replaces or extends the
 * matching list. onRefresh resets currentpage to 1 and onLoadMore advances it, so currentpage
 * names the page last asked for until a failure moves it back to shownpage.
 */
package com.drarolia.applicants.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarolia.R;
import com.drarolia.applicants.adapter.JudgeListAdapter;
import com.drarolia.applicants.entity.StaffJudgeEntity;
import com.drarolia.applicants.entity.list.StaffJudgeListEntity;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.PullableListView;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.drarolia.company.adapter.StaffJudgeListAdapter;
import com.drarolia.company.entity.CorpJudgeEntity;
import com.drarolia.company.entity.list.CorpJudgeListEntity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

public class StaffReceiveJudgeFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {
    //当前页
    private int currentpage;
    //总共页
    private int totalpage;
    //已显示的页：请求失败时当前页回到这里
    private int shownpage;
    //上下拉
    private PullToRefreshLayout refreshLayout;
    private PullableListView judge_listview;
    private TextView empty_view;
    private JudgeListAdapter judgeListAdapter;
    /**
     * One list and adapter pair is kept per role. Only the pair matching the reply's tag is
     * created and filled, and both pairs share judge_listview.
     */
    private StaffJudgeListAdapter corpJudgeListAdapter;
    private List<StaffJudgeEntity> staffJudgeList;
    private List<CorpJudgeEntity> corpJudgeList;

    //根布局
    private ViewGroup rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.staff_manage_judge_fragment, container, false);
        judge_listview = (PullableListView) rootView.findViewById(R.id.refresh_listview);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        empty_view = (TextView) rootView.findViewById(R.id.empty_view);
        // Registers this fragment so that a pull down reaches onRefresh and a pull up reaches
        // onLoadMore.
        refreshLayout.setOnRefreshListener(this);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first request goes out from onCreate. totalpage is still 0 here, so the last-page
        // check, the only part of request that touches views, is skipped.
        currentpage = 1;
        request(currentpage);
    }

    /**
     * 请求评价列表
     */
    private void request(int page) {
        // A totalpage of 0 means no reply has set it yet, so every page is requested. Example:
        // with totalpage 3, a load-more from page 3 raises currentpage to 4, no request is sent, a
        // toast is shown and the loading state is closed as SUCCEED. currentpage stays at 4, so
        // the next load-more asks for 5 and lands here again.
        if (totalpage != 0 && page > totalpage) {
            // The Handler closes whichever animation is running 200 ms later; only the REFRESHING
            // and LOADING states are closed, and any other state is left as it is.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING)
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    else if (refreshLayout.getState() == PullToRefreshLayout.LOADING)
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 200);
            Toast.makeText(getActivity(), "最后一页了！", Toast.LENGTH_SHORT).show();
        } else {
            // Only an exact match with CORP_SYSTEM_CODE selects the corp request; an unset mode
            // reads as 0.
            if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(getActivity(), "mode", 0)) {
                HttpParams params = new HttpParams();
                params.put("ent_id", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
                params.put("type", "0");
                params.put("page", page);
                MyHttpRequester.doCorpJudgeManage(getActivity(), params, httpCallBack);
            } else {
                HttpParams params = new HttpParams();
                params.put("uid", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
                params.put("type", "0");
                params.put("page", page);
                MyHttpRequester.staffJudgeManage(getActivity(), params, httpCallBack);
            }

        }

    }

    /**
     * Shared by both requests. It dispatches on the tag, handling "StaffJudgeManage" and
     * "CorpJudgeManage"; any other tag does nothing beyond the superclass call.
     */
    private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
        @Override
        public void onCallback(String tag, JsonObject obj) {
            super.onCallback(tag, obj);
            if (tag.equals("StaffJudgeManage")) {
                //解析Json
                Gson gson = new Gson();
                // Integer.parseInt throws NumberFormatException if totalpage is missing or not a
                // plain integer, and then none of the steps below run.
                StaffJudgeListEntity entity = gson.fromJson(obj, new TypeToken<StaffJudgeListEntity>() {
                }.getType());
                //初始化对象
                totalpage = Integer.parseInt(entity.getTotalpage());
                // Records the page just loaded, which onError and onFailure move currentpage back
                // to. Example: a load-more from page 2 sets currentpage to 3, and on success
                // shownpage becomes 3.
                shownpage = currentpage;
                //延时200毫秒更新数据
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING)
                            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        else if (refreshLayout.getState() == PullToRefreshLayout.LOADING)
                            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
                //数据历史处理
                if (staffJudgeList == null) {
                    // Only the first successful reply builds the list and the adapter and attaches
                    // them to the list view; later replies reuse them.
                    staffJudgeList = new ArrayList<StaffJudgeEntity>();
                    staffJudgeList.addAll(entity.getList());
                    judgeListAdapter = new JudgeListAdapter(getActivity(), staffJudgeList);
                    judge_listview.setAdapter(judgeListAdapter);
                } else {
                    //最新页面
                    if (1 == currentpage) {
                        // currentpage 1 means a refresh, so earlier pages are dropped before the
                        // new ones are added; any other page is appended after what is already
                        // shown.
                        staffJudgeList.clear();
                    }
                    staffJudgeList.addAll(entity.getList());
                    judgeListAdapter.notifyDataSetChanged();
                    // The list handed over here is the same object the adapter was built with.
                    judgeListAdapter.setNewList(staffJudgeList);
                }
                // An empty result hides the whole refresh layout and shows empty_view instead, so
                // the hidden layout cannot take a pull while the list is empty.
                if (staffJudgeList.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    empty_view.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            } else if (tag.equals("CorpJudgeManage")) {
                //解析Json
                Gson gson = new Gson();
                // Follows the same steps as the staff branch, using CorpJudgeListEntity,
                // corpJudgeList and the StaffJudgeListAdapter.
                CorpJudgeListEntity entity = gson.fromJson(obj, new TypeToken<CorpJudgeListEntity>() {
                }.getType());
                //初始化对象
                totalpage = Integer.parseInt(entity.getTotalpage());
                shownpage = currentpage;
                //延时200毫秒更新数据
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING)
                            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        else if (refreshLayout.getState() == PullToRefreshLayout.LOADING)
                            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
                //数据历史处理
                if (corpJudgeList == null) {
                    corpJudgeList = new ArrayList<CorpJudgeEntity>();
                    corpJudgeList.addAll(entity.getList());
                    corpJudgeListAdapter = new StaffJudgeListAdapter(getActivity(), corpJudgeList);
                    judge_listview.setAdapter(corpJudgeListAdapter);
                } else {
                    //最新页面
                    if (1 == currentpage) {
                        corpJudgeList.clear();
                    }
                    corpJudgeList.addAll(entity.getList());
                    corpJudgeListAdapter.notifyDataSetChanged();
                    corpJudgeListAdapter.setNewList(corpJudgeList);
                }
                if (corpJudgeList.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    empty_view.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onError(String tag, String message) {
            super.onError(tag, message);
            // Closes the running animation as FAIL, so the pull indicator does not stay open after
            // the error.
            if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING)
                refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            else if (refreshLayout.getState() == PullToRefreshLayout.LOADING)
                refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            // After a failed request, if some data was already shown, currentpage goes back to the
            // last page shown, so the next load-more asks for the page after it. Example: a failed
            // load of page 3 leaves currentpage at 2, and a failed refresh after three pages at 3.
            if (staffJudgeList != null || corpJudgeList != null) {
                currentpage = shownpage;
                empty_view.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                // With neither list built, no page has loaded yet, so empty_view is shown.
                // currentpage and shownpage keep their values, which are 1 and 0 after a failed
                // load from onCreate.
                empty_view.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(String tag, int errorNo, String strMsg) {
            super.onFailure(tag, errorNo, strMsg);
            if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING)
                refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            else if (refreshLayout.getState() == PullToRefreshLayout.LOADING)
                refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            if (staffJudgeList != null || corpJudgeList != null) {
                currentpage = shownpage;
                empty_view.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                empty_view.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resetting to 1 makes the next successful reply clear the list before adding to it;
        // totalpage keeps its last value.
        currentpage = 1;
        request(currentpage);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The pre-increment stores the new page in currentpage before request runs. A successful
        // reply then copies it into shownpage, and a failed one moves it back.
        request(++currentpage);
    }
}
