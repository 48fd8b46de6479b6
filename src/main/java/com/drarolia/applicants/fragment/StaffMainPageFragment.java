/*
 * Builds the staff home page: a city title bar, a grid of job-category shortcuts, an
 * auto-scrolling ad banner with dot indicators, and a list of recommended jobs. Loading starts
 * only through reuqest(), which sends the stored uid and city id to MyHttpRequester.staffIndex;
 * httpCallBack then parses the "category_menu", "ad_list" and "job_list" arrays and rebuilds the
 * grid, the banner and the list. The first load is gated by lazyLoad() using isPrepared, isVisible
 * and mHasLoadedOnce, and later reloads come from pull-to-refresh, the refresh icon, a city change
 * or a NetEvent that reports the network is back. The banner advances on a scheduled background
 * thread that only changes currentItem and posts to handler, so the ViewPager is moved on the main
 * thread.
 */
package com.drarolia.applicants.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffCityActivity;
import com.drarolia.applicants.activity.StaffJobDeatilActivity;
import com.drarolia.applicants.activity.StaffLawAidActivity;
import com.drarolia.applicants.activity.StaffMainActivity;
import com.drarolia.applicants.activity.StaffSearchActivity;
import com.drarolia.applicants.adapter.FunctionGridAdapter;
import com.drarolia.applicants.adapter.InterestListAdapter;
import com.drarolia.applicants.entity.AdDomain;
import com.drarolia.applicants.entity.StaffJobEntity;
import com.drarolia.common.CommonWebActivity;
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
import com.zxing.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 类说明 ：
 *  主页
 */
public class StaffMainPageFragment extends LazyFragment implements AdapterView.OnItemClickListener , PullToRefreshLayout.OnRefreshListener { 
	
	@BindView(id = R.id.title_left_text,click =true)
	private MyTextView title_left_text;
	@BindView(id = R.id.title_right_button_one,click =true)//扫一扫
	private ImageButton title_right_button_one;
	@BindView(id = R.id.title_right_button_two,click =true)//搜索
	private ImageButton title_right_button_two;
	
	@BindView(id = R.id.vp)
	private ViewPager adViewPager;
	@BindView(id = R.id.default_banner)
	private ImageView default_banner;
	/**
	 * One ImageView per banner page, rebuilt on each successful response and kept index-aligned
	 * with adList after addDynamicView trims it.
	 */
	private List<ImageView> imageViews;// 滑动的图片集合
	/**
	 * The five dot views in a fixed order, refilled on each response; dot i belongs to banner page
	 * i.
	 */
	private List<View> dots; // 图片标题正文的那些点
	
	@BindView(id = R.id.function_gridview, itemClick = true)
	private NoScrollGridView function_gridview;
	private FunctionGridAdapter fAdapter;
	
	@BindView(id = R.id.normal_listview, itemClick = true)
	private ListView interest_listview;
	private List<StaffJobEntity> interestList;
	private InterestListAdapter interestListAdapter;
	
	@BindView(id = R.id.v_dot0)
	private View dot0;
	@BindView(id = R.id.v_dot1)
	private View dot1;
	@BindView(id = R.id.v_dot2)
	private View dot2;
	@BindView(id = R.id.v_dot3)
	private View dot3;
	@BindView(id = R.id.v_dot4)
	private View dot4;
	
	@BindView(id = R.id.empty_view)
	private MyTextView empty_view;
	
	@BindView(id = R.id.refresh_view)
	private PullToRefreshLayout refreshLayout;
	
	@BindView(id = R.id.sv_container)
	private CustomScrollView scrollView;
	
	/**
	 * Index of the banner page to show next; written by ScrollTask on the executor thread and by
	 * MyPageChangeListener on the main thread.
	 */
	private int currentItem = 0 ; // 当前页面
	private ScheduledExecutorService scheduledExecutorService;
	private List<AdDomain> adList;
	private DisplayImageOptions options;
	
	@BindView(id = R.id.refersh_image,click=true)
	private ImageView refersh_image;
	
	@BindView(id = R.id.net_view_rl)
	private RelativeLayout layout_netbar;
	
	/**
	 * Set once initData has bound the views, so lazyLoad never runs before the layout exists.
	 */
	private boolean isPrepared;
	/**
	 * Set by every reuqest() call, so lazyLoad() skips the automatic first load once any request
	 * has been sent.
	 */
	private boolean mHasLoadedOnce;
	
	/**
	 * 分类列表
	 */
	private List<Integer> realCategoryList;
	/**
	 * Fallback category ids for the grid, used when the server sends no category menu or no
	 * response has succeeded yet; realCategoryList holds the last menu the server sent.
	 */
	private List<Integer> temlCategoryList;
	//切换活动
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		// Runs on the main thread, so the scroll task can change pages without touching views from
		// its own thread.
		public void handleMessage(android.os.Message msg) {
			adViewPager.setCurrentItem(currentItem);// 切换当前显示的图片
			
		};

	};

    /**
     * Category id found for the last tapped grid item, or an empty string when its name matched no
     * entry in BaseApplication.mJobCategoryList.
     */
    public String fromMainCategory;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.staff_mainpage_fragment,
				container, false);
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		// Eight entries, and it already ends with 100 and 101, so the fallback branches add
		// nothing after it.
		temlCategoryList = new ArrayList<Integer>();
		temlCategoryList.add(1);
		temlCategoryList.add(2);
		temlCategoryList.add(3);
		temlCategoryList.add(4);
		temlCategoryList.add(5);
		temlCategoryList.add(6);
		temlCategoryList.add(100);
		temlCategoryList.add(101);
		
		// 禁止上拉加载
		scrollView.setCanPullUp(false);
		
		refreshLayout.setOnRefreshListener(this);
		
		// Must be set before lazyLoad(), which returns early while isPrepared is false.
		isPrepared = true;
		lazyLoad();
		
        boolean isConnected = NetUtil.isNetworkConnected(getActivity());
        if (!isConnected){
            layout_netbar.setVisibility(View.VISIBLE);
            layout_netbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetUtil.startToSettings(getActivity());
                }
            });
        }
        // Registered here and unregistered in onDestroy, so NetEvents arrive only while the
        // fragment exists.
        EventBus.getDefault().register(this);
    }
	
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Greenrobot EventBus delivers events to methods named onEventMainThread on the main thread,
     * so setNetState may touch views.
     */
    public void onEventMainThread(NetEvent event){
        setNetState(event.isNet());
    }

    /**
     * When the network comes back the page reloads, and the loading dialog is shown only while the
     * activity's pager is on page 0. The bar is hidden when connected and shown otherwise, and
     * tapping it opens the system network settings.
     */
    public void setNetState(boolean netState){
        if (layout_netbar!=null){
            if (netState){
            	boolean isShowDialog = false;
            	int indexId = ((StaffMainActivity) getActivity()).mViewPager.getCurrentItem();
            	if(indexId == 0){
            		isShowDialog = true;
            	}
                reuqest(isShowDialog);
            }
            layout_netbar.setVisibility(netState?View.GONE:View.VISIBLE);
            layout_netbar.setOnClickListener((v)->{
                NetUtil.startToSettings(getActivity());
            });
        }
    }

	@SuppressWarnings("unchecked")
	public void reuqest(boolean isShowDialog) {
		HttpParams params = new HttpParams();// 创建请求参数
		params.put("uid",
				(String) SharedPreferencesUtils.getParam(getActivity(), "uid", ""));
		params.put("city_id",
				(String) SharedPreferencesUtils.getParam(getActivity(), "city_db_id", ""));
		MyHttpRequester.staffIndex(getActivity(), params, httpCallBack,isShowDialog);
		mHasLoadedOnce = true;
	}
    /**
     * Drops the cached job list first, so if the new request fails, onError/onFailure see
     * interestList as null and show the empty-view text. An empty name shows the locating
     * placeholder, and nothing is requested until title_left_text is bound.
     */
    public void setCityName(String cityName){
    	if(interestList != null){
    		interestList.clear();
    		interestList = null;
    	}
    	if(TextUtils.isEmpty(cityName)){
    		cityName = "定位中";
    	}
    	interestList = null;
    	if(title_left_text != null){
    		title_left_text.setText(cityName);
    		reuqest(true);
    	}
    	
    }
    
	//初始化广告图片，并绑定监听器
	private void addDynamicView(){

		// dots holds exactly five views, so only the first five ads are shown, each with its dot.
		adList = adList.subList(0, Math.min(adList.size(), dots.size()));
		for (int i = 0; i < adList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			BaseApplication.mImageLoader.displayImage("http://www.pjob-images.example/"+adList.get(i).getImg(), imageView,options);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
			// The dot index follows the ad index.
			dots.get(i).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shuts down any previous executor first, so at most one ScrollTask is ever scheduled; it
	 * first runs after 1 s, then every 6 s.
	 */
	private void startAd() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 1秒后开始，每隔6秒钟切换一张图片
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 6,
				TimeUnit.SECONDS);
	}

	/**
	 * Stopping the executor and clearing the reference lets onResume start a fresh one.
	 */
	@Override
	public void onStop() {

		super.onStop();
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (scheduledExecutorService == null){
			startAd();
		}
	}
	
	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left_text://选择城市
			Intent intent = new Intent(getActivity(), StaffCityActivity.class);
			// Request code 101 identifies the city picker's result.
			startActivityForResult(intent, 101);
			break;
		case R.id.title_right_button_one://扫一扫
			Intent intentScan = new Intent(getActivity(), CaptureActivity.class);
	        startActivity(intentScan);
			break;
		case R.id.title_right_button_two://搜索 
			Intent searchIntent =new Intent(getActivity(),StaffSearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.refersh_image://刷新
			// The spin starts at once and the request is sent 500 ms later; every callback path
			// calls stopRote() to end the spin.
			startRote();
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					reuqest(true);
					
				}
			}, 500);
			break;
		}
	}
    /*
     * 执行从刷新动画
     */
    private void startRote(){
    	Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.refresh);
    	animation.setRepeatMode(Animation.RESTART);
    	animation.setRepeatCount(Animation.INFINITE);
    	refersh_image.startAnimation(animation);
    }
    /*
     * 停止
     */
    private void stopRote(){
    	refersh_image.clearAnimation();
    }
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    // Dispatches on the id of the view that was tapped, since the grid and the job list share
	    // this listener.
	    switch (parent.getId()) {
        case R.id.function_gridview:
        	String s_id = "";
        	String s_job = fAdapter.getItem(position).getName();
        	// This one grid item opens its own screen instead of filtering jobs by category.
        	if ("法律援助".equals(s_job)) {
                startActivity(new Intent(getActivity(), StaffLawAidActivity.class));
                return;
            }
        	// Linear search by display name; the first match wins and s_id stays empty if none
        	// match.
        	for(int i = 0 ; i < BaseApplication.mJobCategoryList.size(); i++){//查找当前分类ID
        		if(s_job.equals(BaseApplication.mJobCategoryList.get(i).getName())){
        			s_id = BaseApplication.mJobCategoryList.get(i).getId();
        			break;
        		}
        	}
        	this.fromMainCategory = s_id;
        	((StaffMainActivity) getActivity()).setCheck(1);
			((StaffMainActivity) getActivity()).mViewPager.setCurrentItem(1,false);
			((StaffMainActivity) getActivity()).sj.request(1,false,true,s_id,true);
            break;
        // Opens the detail screen for the tapped recommended job, passing its id as "job_id".
        case R.id.normal_listview:
        	Intent intent = new Intent(getActivity(),StaffJobDeatilActivity.class);
            intent.putExtra("job_id",interestListAdapter.getItem(position).getId());
            startActivity(intent);
            break;
        default:
            break;
		 }
	        
	}
	
	/**
	 * Loads only when the views are bound, the fragment is visible and nothing has been requested
	 * yet. If no city id is stored, nothing is sent and mHasLoadedOnce stays false, so a later
	 * call can try again.
	 */
	@Override
	protected void lazyLoad() {
		//在这里做加载数据操作
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
	            return;
	        }else{
	        	String city_id = (String) SharedPreferencesUtils.getParam(getActivity(), "city_db_id","");
	    		if(!TextUtils.isEmpty(city_id)){
	    			setCityName((String)SharedPreferencesUtils.getParam(getActivity(), "city",""));
	    		}
	        }
	   
	}
	

	/**
	 * Only responses tagged "StaffIndex" are processed in onCallback. On error or failure the grid
	 * is still rebuilt, from the last server menu or from the defaults, so it never stays blank.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void onCallback(String tag, JsonObject obj) {
			super.onCallback(tag, obj);
			stopRote();
			if(tag.equals("StaffIndex")){
				// The pull-to-refresh header is closed 200 ms later through a main-thread Handler,
				// and only if a pull is actually in progress.
				if(refreshLayout.getState() == PullToRefreshLayout.REFRESHING){
					new Handler(){
						@Override
						public void handleMessage(Message msg) {
							refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}	
					}.sendEmptyMessageDelayed(0, 200);
				}
				Gson gson = new Gson();
				// For example, a menu of [3, 5] yields grid items for 3, 5, 100 and 101, while an
				// empty menu falls back to the eight default ids.
				JsonArray jsonMenu = obj.get("category_menu").getAsJsonArray();
				realCategoryList = gson.fromJson(jsonMenu, new TypeToken<List<Integer>>(){}.getType());
				if(realCategoryList != null && realCategoryList.size() > 0){
				    List<FuntionItem> list = new ArrayList<FuntionItem>();
				    for(int i = 0 ; i < realCategoryList.size(); i++){
				    	list.add(BaseApplication.mJobCategoryMapFunction.get(realCategoryList.get(i)));
				    }
				    list.add(BaseApplication.mJobCategoryMapFunction.get(100));
				    list.add(BaseApplication.mJobCategoryMapFunction.get(101));
					fAdapter = new FunctionGridAdapter(getActivity(),list);
					function_gridview.setAdapter(fAdapter);
				}else{//取默认的
					 List<FuntionItem> list = new ArrayList<FuntionItem>();
					 for(int i = 0 ; i < temlCategoryList.size(); i++){
						 list.add(BaseApplication.mJobCategoryMapFunction.get(temlCategoryList.get(i)));
					 }
					 fAdapter = new FunctionGridAdapter(getActivity(),list);
					 function_gridview.setAdapter(fAdapter);
				}
				
				
				// The default banner is hidden only when at least one ad arrived; with no ads it
				// stays as it was.
				JsonArray jsonAd = obj.get("ad_list").getAsJsonArray();
				adList = gson.fromJson(jsonAd, new TypeToken<List<AdDomain>>(){}.getType());
				if(adList != null && adList.size() >0){
					default_banner.setVisibility(View.GONE);
				}
				imageViews = new ArrayList<ImageView>();
				dots = new ArrayList<View>();
				dots.add(dot0);
				dots.add(dot1);
				dots.add(dot2);
				dots.add(dot3);
				dots.add(dot4);
				// 图片显示配置
				options = new DisplayImageOptions.Builder()
	    			.showStubImage(R.drawable.default_banner) //
	    			.showImageForEmptyUri(R.drawable.default_banner)
	    			.showImageOnFail(R.drawable.default_banner)
	    			.cacheInMemory(true)
	    			.cacheOnDisk(true)
	    			.bitmapConfig(Bitmap.Config.RGB_565)
	    			.imageScaleType(ImageScaleType.EXACTLY)//
	    			.build();
	    		
				// The scroll task's first run comes 1 s later, after addDynamicView below has
				// filled imageViews in this same main-thread callback.
				startAd();	
				addDynamicView();
				
				// A new adapter is set on each response, so the pager rebuilds its pages from the
				// freshly built imageViews.
				adViewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
				// 设置一个监听器，当ViewPager中的页面改变时调用
				adViewPager.setOnPageChangeListener(new MyPageChangeListener());
				
				JsonArray jsonJob = obj.get("job_list").getAsJsonArray();
				List<StaffJobEntity> tempInterestList = gson.fromJson(jsonJob, new TypeToken<List<StaffJobEntity>>(){}.getType());
				// A new list is built from the parsed jobs, and a new adapter is made from it.
				interestList = new ArrayList<StaffJobEntity>();
				interestList.addAll(tempInterestList);
				interestListAdapter = new InterestListAdapter(getActivity(),interestList);
				interest_listview.setAdapter(interestListAdapter);
				
				empty_view.setText("");
				// The empty view shows a sign-in prompt when no uid is stored, or a no-data
				// message otherwise; setEmptyView shows it only while the list has no rows.
				String uid = (String) SharedPreferencesUtils.getParam(getActivity(), "uid","");
				if(TextUtils.isEmpty(uid)){
					empty_view.setText("您还没登录.登录后为您推荐更多兼职");
				}else{
					empty_view.setText("暂无数据");
				}
				interest_listview.setEmptyView(empty_view);
				
				
			}
			
		}

		@Override
		public void onError(String tag, String message) {
			super.onError(tag, message);
			stopRote();
			// realCategoryList still holds the menu from the last successful response, so the grid
			// keeps the server's categories after a failed reload.
			if(realCategoryList != null && realCategoryList.size() > 0){
			    List<FuntionItem> list = new ArrayList<FuntionItem>();
			    for(int i = 0 ; i < realCategoryList.size(); i++){
			    	list.add(BaseApplication.mJobCategoryMapFunction.get(realCategoryList.get(i)));
			    }
			    
			    list.add(BaseApplication.mJobCategoryMapFunction.get(100));
			    list.add(BaseApplication.mJobCategoryMapFunction.get(101));
				fAdapter = new FunctionGridAdapter(getActivity(),list);
				function_gridview.setAdapter(fAdapter);
			}else{
				 List<FuntionItem> list = new ArrayList<FuntionItem>();
				 for(int i = 0 ; i < temlCategoryList.size(); i++){
					list.add(BaseApplication.mJobCategoryMapFunction.get(temlCategoryList.get(i)));
				 }
				 fAdapter = new FunctionGridAdapter(getActivity(),list);
				 function_gridview.setAdapter(fAdapter);
			}
			if(refreshLayout.getState() == PullToRefreshLayout.REFRESHING){
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}	
				}.sendEmptyMessageDelayed(0, 200);
			}
			// A null interestList means no job list is loaded, either because nothing has
			// succeeded yet or because setCityName cleared it, so only then is the empty-view text
			// set.
			if(interestList == null){
				String uid = (String) SharedPreferencesUtils.getParam(getActivity(), "uid","");
				if(TextUtils.isEmpty(uid)){
					empty_view.setText("您还没登录.登录后为您推荐更多兼职");
				}else{
					empty_view.setText("暂无数据");
				}
				interest_listview.setEmptyView(empty_view);
			}
		}

		@Override
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
			stopRote();
			// Same fallback as onError: the last server menu plus 100 and 101, or else the eight
			// defaults.
			if(realCategoryList != null && realCategoryList.size() > 0){
			    List<FuntionItem> list = new ArrayList<FuntionItem>();
			    for(int i = 0 ; i < realCategoryList.size(); i++){
			    	list.add(BaseApplication.mJobCategoryMapFunction.get(realCategoryList.get(i)));
			    }
			    
			    list.add(BaseApplication.mJobCategoryMapFunction.get(100));
			    list.add(BaseApplication.mJobCategoryMapFunction.get(101));
				fAdapter = new FunctionGridAdapter(getActivity(),list);
				function_gridview.setAdapter(fAdapter);
			}else{
				 List<FuntionItem> list = new ArrayList<FuntionItem>();
				 for(int i = 0 ; i < temlCategoryList.size(); i++){
					 list.add(BaseApplication.mJobCategoryMapFunction.get(temlCategoryList.get(i)));
				 }
				 fAdapter = new FunctionGridAdapter(getActivity(),list);
				 function_gridview.setAdapter(fAdapter);
			}
			
			if(refreshLayout.getState() == PullToRefreshLayout.REFRESHING){
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}	
				}.sendEmptyMessageDelayed(0, 200);
			}
			// As in onError, the empty-view text is set only when no job list is held.
			if(interestList == null){
				String uid = (String) SharedPreferencesUtils.getParam(getActivity(), "uid","");
				if(TextUtils.isEmpty(uid)){
					empty_view.setText("您还没登录.登录后为您推荐更多兼职");
				}else{
					empty_view.setText("暂无数据");
				}
				interest_listview.setEmptyView(empty_view);
			}
		}
		
	};
	
	/**
	 * Advances the banner by one page, wrapping at the end: with 3 pages, currentItem 2 becomes (2
	 * + 1) % 3 = 0.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (adViewPager) {
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}
	
	
	/**
	 * Keeps currentItem in step with manual swipes and moves the focused dot from the old page to
	 * the new one.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Page whose dot is currently focused, so its dot can be reset to normal when another page
		 * is selected.
		 */
		private int oldPosition = 0 ;
		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {

			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;

		}

	}

	
	/**
	 * Serves the prebuilt ImageViews; getCount uses adList, which addDynamicView trimmed to the
	 * same size as imageViews.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return adList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view itself, as returned by instantiateItem.
			return view == object;
		}

		/**
		 * Adds the ImageView for this position to the container and returns it. A tap opens the ad
		 * in CommonWebActivity, with a fixed title or fallback URL when the ad's name or url is
		 * empty.
		 */
		public Object instantiateItem(ViewGroup container, int position) {

			ImageView iv = imageViews.get(position);
			container.addView(iv);
			final AdDomain adDomain = adList.get(position);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(),CommonWebActivity.class);
					intent.putExtra("name", TextUtils.isEmpty(adDomain.getName())?"活动":adDomain.getName());
					intent.putExtra("url", TextUtils.isEmpty(adDomain.getUrl())?"http://www.baidu.com":adDomain.getUrl());
					startActivity(intent);
					
				}
			});
			return iv;
		}

		/**
		 * Removes the page view the pager no longer needs; the ImageView stays in imageViews so it
		 * can be added again.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		public void finishUpdate(View arg0) {
		}

		/**
		 * No pager state is saved, so the page position is not restored.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
	}


	/**
	 * A pull-down reloads the page with the loading dialog shown.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		reuqest(true);
		
	}


	/**
	 * Left empty because initData disables pulling up on the scroll view.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	
}
