/*
 * Shows a company home page with a grid of job-category shortcuts and a list of member profiles,
 * both filled from one index request keyed by the stored company id and city id. The first load
 * waits until the fragment is both prepared and visible, and more loads come from a city change,
 * pull-to-refresh, the refresh icon and network-restored events from EventBus. The one shared
 * callback rebuilds the grid on every outcome: it uses the server's category ids when it has any
 * and a fixed fallback list otherwise. The member list is replaced only on success. Tapping a
 * category moves the host CorpMainActivity's pager to page 1 and asks its cj to load that
 * category.
 */
package com.drarolia.company.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffCityActivity;
import com.drarolia.applicants.adapter.FunctionGridAdapter;
import com.drarolia.common.LazyFragment;
import com.drarolia.common.entity.FuntionItem;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.net.NetEvent;
import com.drarolia.common.util.NetUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.CustomScrollView;
import com.drarolia.common.view.MyTextView;
import com.drarolia.common.view.NoScrollGridView;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.drarolia.company.activity.CorpMainActivity;
import com.drarolia.company.activity.CorpMakeJobActivity;
import com.drarolia.company.activity.CorpSearchActivity;
import com.drarolia.company.activity.CorpStaffDetailActivity;
import com.drarolia.company.adapter.GolderListAdapter;
import com.drarolia.company.entity.CorpFinalMemberEntity;
import com.zxing.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class CorpMainPageFragment extends LazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener {

    @BindView(id = com.drarolia.R.id.refresh_view)
    private PullToRefreshLayout refreshLayout;

    @BindView(id = com.drarolia.R.id.function_gridview, itemClick = true)
    private NoScrollGridView function_gridview;

    @BindView(id = com.drarolia.R.id.normal_listview, itemClick = true)
    private ListView interest_listview;

    @BindView(id = com.drarolia.R.id.empty_view)
    private TextView empty_view;

    @BindView(id = com.drarolia.R.id.net_view_rl)
    private RelativeLayout layout_netbar;

    @BindView(id = com.drarolia.R.id.sv_container)
    private CustomScrollView scrollView;

    @BindView(id = com.drarolia.R.id.title_left_text, click = true)
    private MyTextView title_left_text;

    @BindView(id = com.drarolia.R.id.title_right_button_one, click = true)
    private ImageButton title_right_button_one;

    @BindView(id = com.drarolia.R.id.title_right_button_two, click = true)
    private ImageButton title_right_button_two;

    @BindView(id = com.drarolia.R.id.refersh_image, click = true)
    private ImageView refersh_image;

    @BindView(id = com.drarolia.R.id.make_job, click = true)
    private LinearLayout make_job;

    /**
     * Recreated on each successful index response, wrapping the fresh interestList.
     */
    private GolderListAdapter golderListAdapter;

    private FunctionGridAdapter fAdapter;

    /**
     * Members from the last successful response. It is null before the first success and after
     * setCityName clears it, which is how the error paths decide whether to attach the empty view.
     */
    private List<CorpFinalMemberEntity> interestList;

    /**
     * Category ids from the last successful response. It is kept across failed requests, so an
     * error re-renders the last known grid instead of the fallback.
     */
    private List<Integer> realCategoryList;

    /**
     * Fallback category ids, used when no server categories are known. No extra 101 is appended on
     * this path because the list already ends with it.
     */
    private List<Integer> temlCategoryList;

    /**
     * Set in initData once listeners are wired; lazyLoad does nothing until then.
     */
    private boolean isPrepared;

    /**
     * Set by every reuqest call, so lazyLoad triggers at most one automatic load.
     */
    private boolean mHasLoadedOnce;

    /**
     * Category id from the last grid tap, or an empty string when the tapped name matched no entry
     * in BaseApplication.mJobCategoryList.
     */
    public String fromMainCategory;

    public CorpMainPageFragment() {
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.corp_mainpage_fragment, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Fallback grid order: ids 1 to 7, then 101, for eight items in total.
        temlCategoryList = new ArrayList<>();
        temlCategoryList.add(1);
        temlCategoryList.add(2);
        temlCategoryList.add(3);
        temlCategoryList.add(4);
        temlCategoryList.add(5);
        temlCategoryList.add(6);
        temlCategoryList.add(7);
        temlCategoryList.add(101);

        // Pull-up is disabled on the scroll container, which is why onLoadMore has nothing to do.
        scrollView.setCanPullUp(false);
        refreshLayout.setOnRefreshListener(this);

        // isPrepared must be true before this lazyLoad call, or lazyLoad would return straight
        // away.
        isPrepared = true;
        lazyLoad();

        // Only the initial state is checked here; later changes arrive as NetEvent and go through
        // setNetState.
        boolean isConnected = NetUtil.isNetworkConnected(getActivity());
        if (!isConnected) {
            layout_netbar.setVisibility(View.VISIBLE);
            layout_netbar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NetUtil.startToSettings(getActivity());
                }
            });

        }
        // Paired with the unregister in onDestroy, so events stop reaching this instance once it
        // is destroyed.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers NetEvent to this method on the main thread, so it may touch views
     * directly.
     */
    public void onEventMainThread(NetEvent event) {
        setNetState(event.isNet());
    }

    /**
     * Skipped entirely while layout_netbar is null. When the network returns, the data is
     * reloaded. The progress dialog is shown only if the host pager is on item 0; for example, a
     * restore while the pager shows item 2 calls reuqest(false), a silent reload. The cast
     * requires the host to be CorpMainActivity.
     */
    public void setNetState(boolean isnet) {
        if (layout_netbar != null) {
            if (isnet) {
                boolean isShowDialog = false;
                int indexId = ((CorpMainActivity) getActivity()).mViewPager.getCurrentItem();
                if (indexId == 0) {
                    isShowDialog = true;
                }
                reuqest(isShowDialog);
            }
            layout_netbar.setVisibility(isnet ? View.GONE : View.VISIBLE);
            layout_netbar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NetUtil.startToSettings(getActivity());
                }
            });
        }
    }

    /**
     * Sends the company id ("uid") and city id ("city_db_id") from SharedPreferences, each
     * defaulting to an empty string. The reply arrives in httpCallBack. mHasLoadedOnce is set when
     * the request is sent, not when the reply comes, so a failed first load is not retried by
     * lazyLoad.
     */
    private void reuqest(boolean isShowDialog) {
        // 网络请求
        HttpParams params = new HttpParams();
        params.put("ent_id", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
        params.put("city_id", (String) SharedPreferencesUtils.getParam(getActivity(), "city_db_id", ""));
        MyHttpRequester.doCorpIndex(getActivity(), params, httpCallBack, isShowDialog);
        mHasLoadedOnce = true;
    }

    /**
     * Drops the old member list first, so that if the new city's request fails, the error handlers
     * show the empty view instead of the previous city's members. An empty city name is replaced
     * by a fixed placeholder label. Every call reloads with the dialog shown.
     */
    public void setCityName(String city) {
        if (interestList != null) {
            interestList.clear();
            interestList = null;
        }
        if (TextUtils.isEmpty(city)) {
            city = "定位中";
        }
        title_left_text.setText(city);
        reuqest(true);
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.title_left_text:
                // Opens the city picker for a result with request code 101.
                startActivityForResult(new Intent(getActivity(), StaffCityActivity.class), 101);
                break;
            case R.id.title_right_button_one:
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            case R.id.title_right_button_two:
                Intent intent = new Intent(getActivity(), CorpSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.refersh_image:
                // The icon starts spinning first and the request is sent 500 ms later. Every
                // callback path calls stopRote, which ends the spin.
                startRote();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 网络请求
                        reuqest(true);
                    }
                }, 500);
                break;
            case R.id.make_job:
                Intent i = new Intent(getActivity(), CorpMakeJobActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * The animation repeats without end until stopRote clears it.
     */
    private void startRote() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        refersh_image.startAnimation(anim);
    }

    private void stopRote() {
        refersh_image.clearAnimation();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.function_gridview:
                String s_id = "";
                // A grid item is matched to the global category list by display name, not by id.
                // The first match wins, and s_id stays empty if nothing matches.
                String s_job = fAdapter.getItem(position).getName();
                for (int i = 0; i < BaseApplication.mJobCategoryList.size(); i++) {
                    if (s_job.equals(BaseApplication.mJobCategoryList.get(i).getName())) {
                        s_id = BaseApplication.mJobCategoryList.get(i).getId();
                        break;
                    }
                }
                // The steps run in order: store the choice, mark tab 1, jump the pager to page 1
                // without animation, then have the host's cj request page 1 for s_id.
                fromMainCategory = s_id;
                ((CorpMainActivity) getActivity()).setCheck(1);
                ((CorpMainActivity) getActivity()).mViewPager.setCurrentItem(1, false);
                ((CorpMainActivity) getActivity()).cj.request(1, false, true, s_id, true);

                break;

            case R.id.normal_listview:
                Intent intentStaffDetail = new Intent(getActivity(), CorpStaffDetailActivity.class);
                intentStaffDetail.putExtra("type", 0);
                // The position indexes interestList directly, which matches because
                // golderListAdapter was built from that same list.
                intentStaffDetail.putExtra("user_id", interestList.get(position).getUser_id());
                startActivity(intentStaffDetail);
                break;

        }
    }

    /**
     * One callback instance serves every request this fragment sends. Each of its three paths
     * stops the refresh icon and rebuilds the function grid.
     */
    private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

        @Override
        public void onCallback(String tag, JsonObject object) {
            super.onCallback(tag, object);
            stopRote();
            // Only replies tagged "CorpIndex" update the page.
            if (tag.equals("CorpIndex")) {
                // A pull-to-refresh in progress is closed after 200 ms and reported as SUCCEED.
                if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                    new Handler() {
                        public void handleMessage(Message msg) {
                            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }.sendEmptyMessageDelayed(0, 200);
                }
                Gson gson = new Gson();
                // category_menu is parsed as an array of integer category ids.
                JsonArray jCategory = object.get("category_menu").getAsJsonArray();
                realCategoryList = gson.fromJson(jCategory, new TypeToken<List<Integer>>() {
                }.getType());
                // With server ids, each id is mapped to a FuntionItem and 101 is appended last.
                // For example, [3, 5] gives items for 3, 5 and 101, three in all. An empty or null
                // result falls back to the eight fixed ids.
                if (realCategoryList != null && realCategoryList.size() > 0) {
                    List<FuntionItem> fList = new ArrayList<>();
                    for (int i = 0; i < realCategoryList.size(); i++) {
                        fList.add(BaseApplication.mJobCategoryMapFunction.get(realCategoryList.get(i)));
                    }
                    fList.add(BaseApplication.mJobCategoryMapFunction.get(101));
                    fAdapter = new FunctionGridAdapter(getActivity(), fList);
                    function_gridview.setAdapter(fAdapter);
                } else {
                    List<FuntionItem> fList = new ArrayList<>();
                    for (int i = 0; i < temlCategoryList.size(); i++) {
                        fList.add(BaseApplication.mJobCategoryMapFunction.get(temlCategoryList.get(i)));
                    }
                    fAdapter = new FunctionGridAdapter(getActivity(), fList);
                    function_gridview.setAdapter(fAdapter);
                }

                // The parsed members are copied into a new list, and a new adapter is built on it.
                List<CorpFinalMemberEntity> tempInterestList = gson.fromJson(object.get("member").getAsJsonArray(), new TypeToken<List<CorpFinalMemberEntity>>() {
                }.getType());
                interestList = new ArrayList<>();
                interestList.addAll(tempInterestList);
                golderListAdapter = new GolderListAdapter(getActivity(), interestList);
                interest_listview.setAdapter(golderListAdapter);
                // The empty view is shown automatically when the member array is empty.
                interest_listview.setEmptyView(empty_view);
            }
        }

        @Override
        public void onError(String tag, String msg) {
            // Keeps whatever member list was already shown. The grid comes from the last server
            // categories if any exist: after a success with [2, 4], an error shows 2, 4 and 101.
            // Before any success, it shows the fallback list.
            super.onError(tag, msg);
            stopRote();
            if (realCategoryList != null && realCategoryList.size() > 0) {
                List<FuntionItem> fList = new ArrayList<>();
                for (int i = 0; i < realCategoryList.size(); i++) {
                    fList.add(BaseApplication.mJobCategoryMapFunction.get(realCategoryList.get(i)));
                }
                fList.add(BaseApplication.mJobCategoryMapFunction.get(101));
                fAdapter = new FunctionGridAdapter(getActivity(), fList);
                function_gridview.setAdapter(fAdapter);
            } else {
                List<FuntionItem> fList = new ArrayList<>();
                for (int i = 0; i < temlCategoryList.size(); i++) {
                    fList.add(BaseApplication.mJobCategoryMapFunction.get(temlCategoryList.get(i)));
                }
                fAdapter = new FunctionGridAdapter(getActivity(), fList);
                function_gridview.setAdapter(fAdapter);
            }

            // An open pull-to-refresh is still reported as SUCCEED, closing 200 ms later.
            if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                new Handler() {
                    public void handleMessage(Message msg) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
            // The empty view is attached only when no member data has ever loaded for the current
            // city.
            if (interestList == null) {
                interest_listview.setEmptyView(empty_view);
            }
        }

        @Override
        public void onFailure(String tag, int errorNo, String strMsg) {
            // Handles a failure in the same way as onError: the same grid rebuild, refresh close
            // and empty-view rule. errorNo and strMsg are passed to the base class.
            super.onFailure(tag, errorNo, strMsg);
            stopRote();
            if (realCategoryList != null && realCategoryList.size() > 0) {
                List<FuntionItem> fList = new ArrayList<>();
                for (int i = 0; i < realCategoryList.size(); i++) {
                    fList.add(BaseApplication.mJobCategoryMapFunction.get(realCategoryList.get(i)));
                }
                fList.add(BaseApplication.mJobCategoryMapFunction.get(101));
                fAdapter = new FunctionGridAdapter(getActivity(), fList);
                function_gridview.setAdapter(fAdapter);
            } else {
                List<FuntionItem> fList = new ArrayList<>();
                for (int i = 0; i < temlCategoryList.size(); i++) {
                    fList.add(BaseApplication.mJobCategoryMapFunction.get(temlCategoryList.get(i)));
                }
                fAdapter = new FunctionGridAdapter(getActivity(), fList);
                function_gridview.setAdapter(fAdapter);
            }
            if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                new Handler() {
                    public void handleMessage(Message msg) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
            if (interestList == null) {
                interest_listview.setEmptyView(empty_view);
            }
        }

    };

    @Override
    protected void lazyLoad() {
        // Runs only once the views are ready, the fragment is visible and nothing has been
        // requested yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        String city_id = (String) SharedPreferencesUtils.getParam(getActivity(), "city_db_id", "");
        // Without a stored city id, nothing is requested and mHasLoadedOnce stays false, so a
        // later visible call can still load.
        if (!TextUtils.isEmpty(city_id)) {
            String city = (String) SharedPreferencesUtils.getParam(getActivity(), "city", "");
            setCityName(city);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        reuqest(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // empty
    }
}
