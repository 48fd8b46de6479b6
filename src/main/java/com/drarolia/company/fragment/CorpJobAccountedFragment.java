/*
 * Shows a paged, pull-to-refresh list of CorpJobEmployEntity rows fetched through
 * MyHttpRequester.doCorpJobManage with type 3. Tapping a row opens StaffJobDeatilActivity for that
 * row's job. onCreate asks for page 1, onRefresh starts again at page 1, and onLoadMore advances
 * currentpage before asking. Every reply lands in httpCallBack, which stores the server's page
 * count in totalpage, merges the rows into staffList and switches between the list and an empty
 * view. On error or failure the page counter steps back one, and every path ends the running pull
 * gesture after a 200 ms delay. The callbacks use the views bound in onCreateView, so those views
 * must be set before any reply is handled.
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
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.NetUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.PullableListView;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.drarolia.company.adapter.CorpJobManageCalledAdapter;
import com.drarolia.company.entity.CorpJobEmployEntity;
import com.drarolia.company.entity.list.CorpJobEmployListEntity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

public class CorpJobAccountedFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Stays null until the first successful reply. The callbacks use that null to tell a first
     * load from later ones, and the adapter is built on this same list instance.
     */
    private List<CorpJobEmployEntity> staffList;
    private PullableListView applyRecord_listview;
    private TextView empty_view;
    private PullToRefreshLayout refreshLayout;
    private CorpJobManageCalledAdapter corpJobManageCalledAdapter;
    /**
     * Page most recently asked for, starting at 1. onLoadMore moves it forward before sending, and
     * onError and onFailure move it back.
     */
    private int currentpage;
    /**
     * Page count from the last successful reply. It is 0 until then, and request treats 0 as
     * unknown, so it never blocks the first load.
     */
    private int totalpage;
    private ViewGroup rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.staff_manage_judge_fragment, container, false);

        applyRecord_listview = (PullableListView) rootView.findViewById(R.id.refresh_listview);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        empty_view = (TextView) rootView.findViewById(R.id.empty_view);

        refreshLayout.setOnRefreshListener(this);

        applyRecord_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // position indexes staffList directly, which lines up because the adapter was
                // built on this same list.
                CorpJobEmployEntity corpjob = staffList.get(position);
                Intent intent = new Intent(getActivity(), StaffJobDeatilActivity.class);
                intent.putExtra("fromcorp", true);
                intent.putExtra("job_id", corpjob.getJob_id());
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentpage = 1;

        // Sent before onCreateView runs, so the reply is handled once the views exist only if it
        // arrives after view creation.
        request(currentpage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with data, request code 100 and isChange true reloads. That reload
        // restarts at page 1, so the callback clears the old rows first.
        if (null != data) {
            switch (requestCode) {
                case 100:
                    if (data.hasExtra("isChange")
                            && data.getBooleanExtra("isChange", false)) {
                        currentpage = 1;
                        request(currentpage);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With totalpage 3, request(4) only closes the gesture and shows the last-page toast, while
     * request(3) sends. currentpage stays past the end until onRefresh or a reload resets it to 1.
     */
    private void request(int page) {
        if (totalpage != 0 && page > totalpage) {
            // past the last page: just end the pull animation
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Closes whichever gesture is running: REFRESHING with refreshFinish, LOADING
                    // with loadmoreFinish.
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }
            }.sendEmptyMessageDelayed(0, 200);
            Toast.makeText(getActivity(), "最后一页了！", Toast.LENGTH_SHORT).show();
        } else {
            HttpParams params = new HttpParams();
            // ent_id comes from the saved uid preference, or an empty string when none was saved.
            params.put("ent_id", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
            params.put("type", "3");
            params.put("ord_id", "0");
            params.put("page", page);
            // The reply comes back through httpCallBack, which handles every response for this
            // fragment.
            MyHttpRequester.doCorpJobManage(getActivity(), params, httpCallBack);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        currentpage = 1;
        request(currentpage);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pre-increment, so page 2 becomes 3 and page 3 is asked for. A failed reply steps it
        // back.
        request(++currentpage);
    }

    /**
     * One shared callback object; method tells which request a reply belongs to.
     */
    private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
        @Override
        public void onCallback(String method, JsonArray data) {
            // An array reply for any request other than the list reloads from page 1; the list's
            // own array reply (no rows) would only be answered the same way again.
            if (!method.equals("CorpJobManager")) {
                currentpage = 1;
                request(currentpage);
            }
        }

        @Override
        public void onCallback(String method, JsonObject data) {
            super.onCallback(method, data);

            Gson gson = new Gson();
            // Gson fills list and totalpage by field name. parseInt throws if totalpage is missing
            // or not digits, and a missing list makes addAll below throw.
            CorpJobEmployListEntity entity = gson.fromJson(data, new TypeToken<CorpJobEmployListEntity>() {
            }.getType());
            totalpage = Integer.parseInt(entity.getTotalpage());

            // A Handler bound to the calling thread's Looper delays closing the pull animation by
            // 200 ms. It reports SUCCEED to whichever gesture is running.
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
            // The first reply builds the adapter on staffList. Later replies reuse that adapter.
            if (null == staffList) {
                staffList = new ArrayList<CorpJobEmployEntity>();
                staffList.addAll(entity.getList());
                corpJobManageCalledAdapter = new CorpJobManageCalledAdapter(getActivity(), staffList, 1);
                applyRecord_listview.setAdapter(corpJobManageCalledAdapter);
            } else {
                // Page 1 replaces the rows and later pages append. For example, 10 shown rows plus
                // a page-2 reply of 10 gives 20.
                if (1 == currentpage) {
                    staffList.clear();
                }
                staffList.addAll(entity.getList());
                corpJobManageCalledAdapter.notifyDataSetChanged();
                corpJobManageCalledAdapter.setNewList(staffList);
            }
            // No rows after merging hides the refresh layout and shows the empty view instead.
            if (staffList.size() == 0) {
                empty_view.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                empty_view.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }

        // Ends the gesture the same way a successful reply does.
        @Override
        public void onError(String method, String error) {
            super.onError(method, error);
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
            // An error before any rows have loaded shows the empty view. Otherwise the counter
            // steps back so the next load-more asks for the same page again: a load-more from 2 to
            // 3 that fails returns to 2, and the next pull asks for 3.
            if (null == staffList) {
                empty_view.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                currentpage = (currentpage == 1) ? 1: currentpage - 1;
                empty_view.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(String method, int status, String failure) {
            super.onFailure(method, status, failure);

            // Each getter result is checked for null before isShowing is called, and the shared
            // tips dialog is closed only while it is showing.
            if(null != MyHttpRequester.getTipsDialog()&& null !=MyHttpRequester.getTipsDialog().getDialog()&&MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
                MyHttpRequester.getTipsDialog().dismiss();
            }

            NetUtil.checkNet(getActivity(), failure);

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
            if (null == staffList) {
                empty_view.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                // Never drops below 1: page 1 stays 1, and page 4 becomes 3.
                currentpage = (currentpage == 1) ? 1: currentpage - 1;
                empty_view.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }
    };
}
