/*
 * Shows a paged, pull-to-refresh list of judgment entries for the uid stored in shared
 * preferences, loading from a company or staff endpoint depending on the saved mode. onCreate asks
 * for page 1, pulling down sets currentpage to 1, and pulling up adds one, and each of these goes
 * through request, which refuses pages past the known last one. The shared httpCallBack parses
 * each reply by its tag, records totalpage and shownpage, creates or extends the matching list and
 * adapter, and switches between the list and the empty view. Failed requests end the pull state
 * with FAIL and put currentpage back to shownpage.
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

/**
 * 已发出的评价
 * =================
 */
public class StaffSendJudgeFragment extends Fragment implements
        PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout refreshLayout;
    private PullableListView judge_listview;
    private ViewGroup rootView;
    private TextView empty_view;
    /**
     * Created once, on the first staff reply, around staffJudgeList; later pages reuse it.
     */
    private JudgeListAdapter judgeListAdapter;
    /**
     * Staff-mode rows across all loaded pages; null until the first staff reply, and that null is
     * how the callback knows to build the adapter.
     */
    private List<StaffJudgeEntity> staffJudgeList;
    /**
     * Company-mode rows, kept the same way as staffJudgeList but filled only by replies tagged
     * CorpJudgeManage.
     */
    private List<CorpJudgeEntity> corpJudgeList;
    private StaffJudgeListAdapter corpJudgeListAdapter;

    /**
     * Page count from the latest successful reply; it stays 0 until then, and request treats 0 as
     * unknown and lets any page through.
     */
    private int totalpage;
    /**
     * Page most recently asked for; onLoadMore raises it before the reply arrives.
     */
    private int currentpage;
    // The last page shown; a failed request puts currentpage back to it.
    private int shownpage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(
                R.layout.staff_manage_judge_fragment, container, false);

        judge_listview = (PullableListView) rootView
                .findViewById(R.id.refresh_listview);

        refreshLayout = (PullToRefreshLayout) rootView
                .findViewById(R.id.refresh_view);

        // Shown in place of refreshLayout whenever there are no rows to list.
        empty_view = (TextView) rootView.findViewById(R.id.empty_view);

        // 设置下拉刷新回调
        refreshLayout.setOnRefreshListener(this);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentpage = 1;
        // The reply is handled in httpCallBack, which updates the views set up in onCreateView.
        request(currentpage);
    }

    /**
     * 评价列表
     * ====================================
     */
    private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

        @SuppressWarnings("unused")
        @Override
        public void onCallback(String tag, JsonObject obj) {
            // Staff and company replies share this callback; the tag picks the entity type to
            // parse and the list and adapter to update.
            if (tag.equals("StaffJudgeManage")) {
                Gson gson = new Gson();
                StaffJudgeListEntity result = gson.fromJson(obj
                        , new TypeToken<StaffJudgeListEntity>() {
                        }.getType());

                // parseInt throws NumberFormatException if totalpage in the reply is not numeric,
                // and then none of the steps below run.
                totalpage = Integer.parseInt(result.getTotalpage());
                shownpage = currentpage;

                // 延时结束刷新/加载状态
                new Handler() {
                    // Runs 200 ms after the reply and ends whichever of refresh or load-more is
                    // active; if neither is, it does nothing.
                    public void handleMessage(android.os.Message msg) {
                        if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        } else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
                            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }

                    ;
                }.sendEmptyMessageDelayed(0, 200);

                // The first reply builds the list and attaches a new adapter; later replies keep
                // both and only change the rows.
                if (staffJudgeList == null) {
                    staffJudgeList = new ArrayList<StaffJudgeEntity>();
                    staffJudgeList.addAll(result.getList());
                    judgeListAdapter = new JudgeListAdapter(getActivity(),
                            staffJudgeList);
                    judge_listview.setAdapter(judgeListAdapter);
                } else {
                    // Page 1 means a refresh, so old rows are dropped first; for page 3 the rows
                    // of pages 1 and 2 stay and page 3's rows are appended after them.
                    if (1 == currentpage) {
                        staffJudgeList.clear();
                    }

                    staffJudgeList.addAll(result.getList());
                    judgeListAdapter.notifyDataSetChanged();
                    judgeListAdapter.setNewList(staffJudgeList);
                }

                // With no rows the whole pull layout is hidden, so the empty text takes its place.
                if (staffJudgeList.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    empty_view.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }

            }
            // Same steps as the staff branch, applied to corpJudgeList and its adapter.
            if (tag.equals("CorpJudgeManage")) {
                Gson gson = new Gson();
                CorpJudgeListEntity result = gson.fromJson(obj
                        , new TypeToken<CorpJudgeListEntity>() {
                        }.getType());
                totalpage = Integer.parseInt(result.getTotalpage());
                shownpage = currentpage;

                new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        } else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
                            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }

                    ;
                }.sendEmptyMessageDelayed(0, 200);

                if (corpJudgeList == null) {
                    corpJudgeList = new ArrayList<CorpJudgeEntity>();
                    corpJudgeList.addAll(result.getList());
                    corpJudgeListAdapter = new StaffJudgeListAdapter(getActivity(), corpJudgeList);
                    judge_listview.setAdapter(corpJudgeListAdapter);
                } else {
                    if (1 == currentpage) {
                        corpJudgeList.clear();
                    }

                    corpJudgeList.addAll(result.getList());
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
            // Ends the pull state right away with FAIL, without the 200 ms delay used on success.
            super.onError(tag, message);
            if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            } else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
                refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }

            // Both lists are null only when no reply has succeeded yet, so the empty view stands
            // in for the list.
            if (staffJudgeList == null && corpJudgeList == null) {
                empty_view.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                // Puts the page back to the last one shown after a failed load so the next pull-up
                // asks for the page after it. A failed page 3 leaves currentpage at 2, and the
                // next load-more requests 3; a failed refresh after three pages leaves it at 3.
                currentpage = shownpage;

                empty_view.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onFailure(String tag, int errorNo, String strMsg) {
            // Handles a failure the same way as onError: close the pull state, then show the empty
            // view or restore the page.
            super.onFailure(tag, errorNo, strMsg);
            if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            } else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
                refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }

            if (staffJudgeList == null && corpJudgeList == null) {
                empty_view.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                currentpage = shownpage;

                empty_view.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }
    };


    private void request(int page) {
        // Worked case: with totalpage 3 and currentpage 3, a pull-up asks for page 4, which is
        // over 3, so nothing is sent, the loading state closes as SUCCEED and a toast appears.
        // currentpage stays at 4, and each further pull-up raises it again until a refresh sets it
        // to 1.
        if (totalpage != 0 && page > totalpage) {
            new Handler() {
                public void handleMessage(android.os.Message msg) {
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }


            }.sendEmptyMessageDelayed(0, 200);
            Toast.makeText(getActivity(), "最后一页了！", Toast.LENGTH_SHORT).show();
        } else {
            // mode is read from shared preferences on every call, defaulting to 0; only
            // Constants.CORP_SYSTEM_CODE picks the company endpoint, and every other value picks
            // the staff one.
            int mode = (Integer) SharedPreferencesUtils.getParam(getActivity(), "mode", 0);
            if (Constants.CORP_SYSTEM_CODE == mode) {
                HttpParams params = new HttpParams();
                // The company call sends the stored uid as ent_id, while the staff call sends it
                // as uid; both send type 1 and the page number.
                params.put("ent_id", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
                params.put("type", "1");
                params.put("page", page);
                MyHttpRequester.doCorpJudgeManage(getActivity(), params, httpCallBack);
            } else {
                HttpParams params = new HttpParams();
                params.put("uid", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
                params.put("type", "1");
                params.put("page", page);
                MyHttpRequester.staffJudgeManage(getActivity(), params, httpCallBack);
            }

        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh always starts again at page 1, which makes the callback clear the list before
        // adding rows.
        currentpage = 1;
        request(currentpage);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Raised before the request is sent; if the request fails, onError or onFailure sets it
        // back to shownpage.
        currentpage += 1;
        request(currentpage);
    }
}
