/*
 * Shows a company account a paged list of members fetched from the server, narrowed by category,
 * area, sort and free-form filter dropdowns above the list. initData builds the fixed sort and
 * category choices, the clickable empty-view text and the network bar, and registers for EventBus;
 * initDataFromThread then marks the fragment prepared and calls lazyLoad for the first load. Every
 * reload goes through request, which reads the city from shared preferences, builds parameters
 * from whichever dropdown windows exist and writes their chosen labels back to the header.
 * httpCallBack parses each page, records totalpage, replaces or extends interestList, and switches
 * between the list and the empty view. currentpage and totalpage are shared between request, the
 * pull-to-refresh handlers and the callback.
 */
package com.drarolia.company.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.entity.DistrictModel;
import com.drarolia.applicants.entity.JobCategory;
import com.drarolia.applicants.view.AreaWindow;
import com.drarolia.applicants.view.CategoryWindow;
import com.drarolia.applicants.view.SortWindow;
import com.drarolia.common.LazyFragment;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.net.NetEvent;
import com.drarolia.common.util.NetUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.PullableListView;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.drarolia.company.activity.CorpMainActivity;
import com.drarolia.company.activity.CorpStaffDetailActivity;
import com.drarolia.company.adapter.GolderListAdapter;
import com.drarolia.company.entity.CorpFinalMemberEntity;
import com.drarolia.company.entity.list.CorpFinalMemberListEntity;
import com.drarolia.company.view.CorpFilterWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class CorpJobFragment extends LazyFragment implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener {

	/**
	 * Views are bound from the layout by the annotation; the four header controls marked click =
	 * true are the ids handled in widgetClick.
	 */
	@BindView(id = R.id.empty_view)
	private TextView empty_view;
	@BindView(id = R.id.condition_category, click = true)
	private LinearLayout condition_category;
	@BindView(id = R.id.condition_category_img)
	private ImageView condition_category_img;
	@BindView(id = R.id.condition_category_txt)
	private TextView condition_category_txt;
	@BindView(id = R.id.condition_area, click = true)
	private LinearLayout condition_area;
	@BindView(id = R.id.condition_area_img)
	private ImageView condition_area_img;
	@BindView(id = R.id.condition_area_txt)
	private TextView condition_area_txt;
	@BindView(id = R.id.condition_sort, click = true)
	private LinearLayout condition_sort;
	@BindView(id = R.id.condition_sort_img)
	private ImageView condition_sort_img;
	@BindView(id = R.id.condition_sort_txt)
	private TextView condition_sort_txt;
	@BindView(id = R.id.condition_filter, click = true)
	private TextView condition_filter;
	@BindView(id = R.id.ly_search)
	private LinearLayout ly_search;
	@BindView(id = R.id.refresh_view)
	private PullToRefreshLayout refreshLayout;

	/**
	 * Row taps reach onItemClick, which opens the detail screen for the member at that position.
	 */
	@BindView(id = R.id.refresh_listview,itemClick = true)
	private PullableListView interest_listview;
	private GolderListAdapter golderListAdapter;
	/**
	 * Stays null until the first successful response, which creates it together with the adapter;
	 * onError and onFailure use null to mean nothing has ever loaded.
	 */
	private List<CorpFinalMemberEntity> interestList;
	/**
	 * currentpage is the page last asked for, and request always overwrites it; totalpage comes
	 * from the last response and is 0 until then, so the past-last-page check in request is
	 * skipped before the first reply.
	 */
	private int currentpage,totalpage;
	@BindView(id=R.id.net_view_rl)
	private RelativeLayout layout_netbar;
	/**
	 * isPrepared is set once the views are ready; mHasLoadedOnce is set as soon as request sends
	 * anything, so lazyLoad triggers at most one initial load.
	 */
	private boolean isPrepared,mHasLoadedOnce;
	/**
	 * Rebuilt on every tap of the area header; request uses it to turn checked area ids into
	 * names, and it is filled by the same tap that creates areaWindow.
	 */
	private List<DistrictModel> areaList;
	private List<JobCategory> categoryList;
	private List<String> sortList;
	/**
	 * Each window is created on its first tap and then reused; request reads a window's selection
	 * only while it is non-null and otherwise sends defaults.
	 */
	public SortWindow sortWindow;
	public AreaWindow areaWindow;
	public CategoryWindow categoryWindow;
	public CorpFilterWindow filterWindow;
	/**
	 * Category id handed in from the main page. request stores it when no category window exists
	 * yet, and widgetClick copies it into the window's check list on the next open and then clears
	 * it.
	 */
	public String fromMainCategory;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.corp_job_fragment, container, false);
	}

	@Override
	protected void initData() {
		super.initData();
		// request maps sortWindow.chooseSort 1 and 2 back to these same labels for the header.
		sortList = new ArrayList<String>();
		sortList.add("综合排序");
		sortList.add("最新发布");

		categoryList = new ArrayList<JobCategory>();
		// A leading entry with an empty id goes before the application-wide categories; request
		// resets an empty selection to a check list holding one empty string, which matches this
		// entry's id.
		categoryList.add(new JobCategory("","不限"));
		categoryList.addAll(BaseApplication.mJobCategoryList);

		empty_view.setText("暂无数据，");
		String url_text = "点击刷新";
		SpannableString spStr = new SpannableString(url_text);
		// The span makes only the appended text tappable; a tap reloads from page 1 with the
		// progress dialog shown.
		spStr.setSpan(new ClickableSpan() {
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.b_select_color));
				ds.setUnderlineText(true);
			}
			public void onClick(View widget) {
				currentpage = 1;
				request(currentpage,false,false,null,true);
			}
		}, 0, url_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		empty_view.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明，否则会一直出现高亮
		empty_view.append(spStr);
		// Without LinkMovementMethod the ClickableSpan never receives the tap.
		empty_view.setMovementMethod(LinkMovementMethod.getInstance());

		refreshLayout.setOnRefreshListener(this);
		// The offline bar is shown here only if there is no connection at start; later connection
		// changes arrive as NetEvent and go through setNetState.
		boolean isConnected = NetUtil.isNetworkConnected(getActivity());
		if (!isConnected){
			layout_netbar.setVisibility(View.VISIBLE);
			layout_netbar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					NetUtil.startToSettings(getActivity());
				}
			});
		}
		// Registration lets onEventMainThread receive NetEvent; onDestroy unregisters before the
		// fragment goes away.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus finds this handler by its name and calls it on the main thread, so it may touch
	 * views directly.
	 */
	public void onEventMainThread(NetEvent event) {
		setNetState(event.isNet());
	}

	@Override
	protected void initDataFromThread() {
		super.initDataFromThread();
		// isPrepared must be true before lazyLoad, or its guard rejects the first load.
		isPrepared = true;
		lazyLoad();
	}

	/**
	 * On reconnect this reloads page 1, showing the progress dialog only when the host's pager is
	 * on item 1; either way the bar is hidden when connected and shown when not. The null check
	 * skips everything before the views are bound.
	 */
	public void setNetState(boolean netState){
		if (layout_netbar != null) {
			if (netState) {
				boolean isShowDialog = false;
				// Casts the host, so this fragment must live inside CorpMainActivity.
				int indexId = ((CorpMainActivity) getActivity()).mViewPager.getCurrentItem();
				if (indexId == 1) {
					isShowDialog = true;
				}
				currentpage = 1;
				request(currentpage, false, false, null, isShowDialog);
			}
			layout_netbar.setVisibility(netState ? View.GONE : View.VISIBLE);
			layout_netbar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					NetUtil.startToSettings(getActivity());
				}
			});
		}
	}

	public void setDefault(){
		condition_category_txt.setText("类型");
		condition_area_txt.setText("区域");
		condition_sort_txt.setText("排序");
	}

	/**
	 * isInit sends all-default filters and ignores every window; otherwise isFromMainPage forces
	 * category as the category selection. isShowDialog is passed through to the requester. Nothing
	 * is sent when the saved city id or city name is empty.
	 */
	public void  request(int page, boolean isInit, boolean isFromMainPage, String category, boolean isShowDialog){
		currentpage = page;
		String city_name = (String) SharedPreferencesUtils.getParam(getActivity(), "city","");
		String city_id = (String)SharedPreferencesUtils.getParam(getActivity(), "city_db_id", "");
		if (!TextUtils.isEmpty(city_id) && !TextUtils.isEmpty(city_name)) {
			// Example: with totalpage 3, a load-more that asks for page 4 sends no request; it
			// shows the last-page toast and only finishes the pull animation.
			if (totalpage != 0 && page > totalpage) {
				// Ends the pull or load-more animation after 200 ms, the same as after a real
				// response.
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
				// Set before any reply arrives, so a failed first request still stops lazyLoad
				// from retrying.
				mHasLoadedOnce = true;
				if (isInit) {
					// Initial load: no area, no category, order type 1 and an empty condition.
					HttpParams params = new HttpParams();
					params.put("ent_id", (String) SharedPreferencesUtils.getParam(getActivity(),"uid",""));
					params.put("city_id", city_id);
					params.put("area_ids","");
					params.put("category_ids", "");
					params.put("order_type", "1");
					params.put("condition", "");
					params.put("page", page);
					MyHttpRequester.doCorpMemberList(getActivity(), params, httpCallBack, isShowDialog);
				} else {
					HttpParams params = new HttpParams();
					params.put("ent_id", (String) SharedPreferencesUtils.getParam(getActivity(),"uid",""));
					params.put("city_id", city_id);
					params.put("page", page);
					if (areaWindow != null){
						params.put("area_ids", areaWindow.fileAdapter.getCheckListString());
						if (!TextUtils.isEmpty(areaWindow.fileAdapter.getCheckListString())){
							// Example: checked ids a1 and a3 whose names are X and Y build "X、Y、",
							// and the substring drops the trailing separator to give "X、Y". Ids
							// not found in areaList are skipped.
							String areaNameList = "";
							for (int i = 0; i < areaWindow.fileAdapter.getCheckList().size();i++){
								String areaId = areaWindow.fileAdapter.getCheckList().get(i);
								for (int j = 0; j < areaList.size(); j++){
									if (areaList.get(j).getArea_id().equals(areaId)){
										areaNameList += areaList.get(j).getName() + "、";
										break;
									}
								}
							}
							condition_area_txt.setText(areaNameList.substring(0, areaNameList.length() - 1));
						}else{
							// Nothing chosen: the check list is reset to one empty string and the
							// header goes back to its default label.
							List<String> checkList = new ArrayList<String>();
							checkList.add("");
							condition_area_txt.setText("区域");
							areaWindow.fileAdapter.setCheckList(checkList);
						}
					}else{
						params.put("area_ids", "");
					}
					if (categoryWindow != null){
						// A category from the main page overrides whatever the window had checked
						// before its selection is read.
						if (isFromMainPage) {
							List<String> list = new ArrayList<>();
							list.add(category);
							categoryWindow.fileAdapter.setCheckList(list);
						}
						params.put("category_ids", categoryWindow.fileAdapter.getCheckListString());
						if (!TextUtils.isEmpty(categoryWindow.fileAdapter.getCheckListString())){
							String cNameList = "";
							for (int i = 0 ; i < categoryWindow.fileAdapter.getCheckList().size();i++){
								String categoryId = categoryWindow.fileAdapter.getCheckList().get(i);
								for (int j = 0 ; j < categoryList.size();j++){
									if (categoryList.get(j).getId().equals(categoryId)){
										cNameList += categoryList.get(j).getName() + "、";
										break;
									}
								}
							}
							condition_category_txt.setText(cNameList.substring(0, cNameList.length() - 1));
						}else{
							List<String> checkList = new ArrayList<String>();
							checkList.add("");
							categoryWindow.fileAdapter.setCheckList(checkList);
							condition_category_txt.setText("类型");
						}
					}else{
						if (isFromMainPage) {
							// No window yet: the category is kept in fromMainCategory so the first
							// opening of the window preselects it. The label is the name of the
							// first matching id, or empty if none matches.
							fromMainCategory = category;
							params.put("category_ids", category);
							String cNameList = "";
							for (int i = 0; i < categoryList.size(); i++) {
								if (categoryList.get(i).getId().equals(fromMainCategory)){
									cNameList = categoryList.get(i).getName();
									break;
								}
							}
							condition_category_txt.setText(cNameList);
						}else{
							params.put("category_ids","" );
						}
					}
					if (sortWindow != null) {
						// chooseSort is sent unchanged as order_type; values other than 1, 2 or 3
						// leave the header label as it was.
						params.put("order_type", sortWindow.chooseSort);
						if (1 == sortWindow.chooseSort) {
							condition_sort_txt.setText("综合排序");
						} else if (2 == sortWindow.chooseSort) {
							condition_sort_txt.setText("最新发布");
						}else if (3 == sortWindow.chooseSort) {
							condition_sort_txt.setText("工资最高");
						}
					}else {
						params.put("order_type","1");
					}
					if (filterWindow != null){
						// The filter window's condition object goes to the server as its toString
						// form.
						params.put("condition", filterWindow.corpFilterCondition.toString());
					}else {
						params.put("condition", "");
					}
					// Both branches share httpCallBack, which handles the reply under the tag
					// "CorpMemberList".
					MyHttpRequester.doCorpMemberList(getActivity(), params, httpCallBack, isShowDialog);
				}
			}
		}
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.condition_category:
				if (categoryWindow == null){
					// The window takes the header bar's width and height. Its dismiss listener
					// reloads page 1 only when isSubmit is true, so closing it without submitting
					// leaves the list unchanged.
					categoryWindow = new CategoryWindow(getActivity(),categoryList,ly_search.getWidth(),ly_search.getHeight(),true,0);
					// A pending main-page category is applied to the check list once and then
					// cleared so it is not applied again.
					if (fromMainCategory != null){
						List<String> checkList = new ArrayList<String>();
						checkList.add(fromMainCategory);
						categoryWindow.fileAdapter.setCheckList(checkList);
						fromMainCategory = null;
					}
					categoryWindow.showAsDropDown(condition_category, 5, 1);
					categoryWindow.update();
					categoryWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							condition_category_txt.setTextColor(getResources().getColor(R.color.txt_normal_color));
							condition_category_img.setBackgroundResource(R.drawable.popup_close);
							if (categoryWindow.isSubmit) {
								currentpage = 1;
								request(currentpage, false, false, null, true);
							}
						}
					});
					condition_category_txt.setTextColor(getResources().getColor(R.color.b_select_color));
					condition_category_img.setBackgroundResource(R.drawable.popup_open);
				}else{
					if (fromMainCategory != null){
						List<String> checkList = new ArrayList<String>();
						checkList.add(fromMainCategory);
						categoryWindow.fileAdapter.setCheckList(checkList);
						fromMainCategory = null;
					}
					condition_category_txt.setTextColor(getResources().getColor(R.color.b_select_color));
					condition_category_img.setBackgroundResource(R.drawable.popup_open);
					categoryWindow.showAsDropDown(condition_category, 5, 1);
					categoryWindow.update();
					// Cleared after each reopening so only a submit made during this opening
					// triggers the reload on dismiss.
					categoryWindow.isSubmit = false;
				}
				break;
			case R.id.condition_area:
				areaList = new ArrayList<DistrictModel>();
				// The first entry has empty ids and a label built from the saved city name. An
				// existing areaWindow keeps the list it was built with, while request resolves
				// names against this fresh list.
				areaList.add(new DistrictModel("", "","全" + (String) SharedPreferencesUtils.getParam(getActivity(), "city","")));
				areaList.addAll(BaseApplication.districtList);
				if (areaWindow == null) {
					areaWindow = new AreaWindow(getActivity(),areaList, ly_search.getWidth(), ly_search.getHeight(), true,1);
					areaWindow.showAsDropDown(condition_area, 5, 1);
					areaWindow.update();
					areaWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							condition_area_txt.setTextColor(getResources().getColor(R.color.txt_normal_color));
							condition_area_img.setBackgroundResource(R.drawable.popup_close);
							if (areaWindow.isSubmit){
								currentpage = 1;
								request(currentpage,false,false, null,true);
							}
						}
					});
					condition_area_txt.setTextColor(getResources().getColor(R.color.b_select_color));
					condition_area_img.setBackgroundResource(R.drawable.popup_open);
				} else {
					condition_area_txt.setTextColor(getResources().getColor(R.color.b_select_color));
					condition_area_img.setBackgroundResource(R.drawable.popup_open);
					areaWindow.showAsDropDown(condition_area, 5, 1);
					areaWindow.update();
					areaWindow.isSubmit = false;
				}
				break;
			case R.id.condition_sort:
				if (sortWindow == null) {
					sortWindow = new SortWindow(getActivity(),sortList, ly_search.getWidth(), ly_search.getHeight(),true,2);
					sortWindow.showAsDropDown(condition_sort, 5, 1);
					sortWindow.update();
					sortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							condition_sort_txt.setTextColor(getResources().getColor(R.color.txt_normal_color));
							condition_sort_img.setBackgroundResource(R.drawable.popup_close);
							if (sortWindow.isSubmit){
								currentpage = 1;
								request(currentpage,false,false,null,true);
							}
						}
					});
					condition_sort_txt.setTextColor(getResources().getColor(R.color.b_select_color));
					condition_sort_img.setBackgroundResource(R.drawable.popup_open);
				} else {
					condition_sort_txt.setTextColor(getResources().getColor(R.color.b_select_color));
					condition_sort_img.setBackgroundResource(R.drawable.popup_open);
					sortWindow.showAsDropDown(condition_sort, 5, 1);
					sortWindow.update();
					sortWindow.isSubmit = false;
				}
				break;
			case R.id.condition_filter:
				if (filterWindow == null) {
					filterWindow = new CorpFilterWindow(getActivity(),ly_search.getWidth(),ly_search.getHeight());
					filterWindow.showAsDropDown(condition_category, 5, 1);
					filterWindow.update();
					filterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							condition_filter.setTextColor(getResources().getColor(R.color.txt_normal_color));
							if (filterWindow.isSubmit){
								currentpage = 1;
								request(currentpage,false,false,null,true);
							}
						}
					});
					condition_filter.setTextColor(getResources().getColor(R.color.b_select_color));
				} else {
					condition_filter.setTextColor(getResources().getColor(R.color.b_select_color));
					filterWindow.showAsDropDown(condition_category, 5, 1);
					filterWindow.update();
					filterWindow.isSubmit = false;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		switch (parent.getId()){
			case R.id.refresh_listview:
				Intent intent = new Intent(getActivity(), CorpStaffDetailActivity.class);
				intent.putExtra("type", 0);
				// position indexes interestList directly, so rows and list entries must stay in
				// the same order.
				intent.putExtra("user_id",interestList.get(position).getUser_id());
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Does nothing until the first successful response has created the adapter; otherwise
		// restarts at page 1.
		if (golderListAdapter != null) {
			golderListAdapter.notifyDataSetChanged();
			currentpage = 1;
			request(currentpage,false,false,null,true);
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (golderListAdapter != null) {
			golderListAdapter.notifyDataSetChanged();
			// Asks for the next page; onError and onFailure step currentpage back if that request
			// fails.
			currentpage = currentpage+1;
			request(currentpage,false,false,null,true);
		}
	}

	@Override
	protected void lazyLoad() {
		// Needs prepared views, a visible fragment and no earlier load. When a main-page category
		// is pending, here or in the host's cmp, this method sends nothing.
		if (isPrepared && isVisible && !mHasLoadedOnce) {
			if (TextUtils.isEmpty(fromMainCategory) && ((CorpMainActivity) getActivity()).cmp.fromMainCategory == null) {
				currentpage = 1;
				request(currentpage,true,false,null,true);
			}
		}
	}

	private MyHttpCallBack httpCallBack = new MyHttpCallBack(){
		@Override
		public void onCallback(String tag, JsonObject obj) {
			super.onCallback(tag, obj);
			if (tag.equals("CorpMemberList")) {
				Gson gson = new Gson();
				CorpFinalMemberListEntity tempInterestList = gson.fromJson(obj, new TypeToken<CorpFinalMemberListEntity>() {
				}.getType());
				// totalpage arrives as a string; a value that is not a number makes parseInt
				// throw.
				totalpage = Integer.parseInt(tempInterestList.getTotalpage());
				// After 200 ms, whichever pull or load-more animation is running is finished as
				// successful.
				new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
							refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
							refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
					}
				}.sendEmptyMessageDelayed(0, 200);
				// The first response creates the list and adapter. After that, page 1 replaces the
				// contents and any other page is appended; for example, 10 rows plus a second page
				// of 10 gives 20.
				if (interestList == null) {
					interestList = new ArrayList<CorpFinalMemberEntity>();
					interestList.addAll(tempInterestList.getList());
					golderListAdapter = new GolderListAdapter(getActivity(), interestList);
					interest_listview.setAdapter(golderListAdapter);
				} else {
					if (1 == currentpage) {
						interestList.clear();
					}
					interestList.addAll(tempInterestList.getList());
					golderListAdapter.notifyDataSetChanged();
					golderListAdapter.setNewList(interestList);
				}
				// An empty result hides the whole refresh layout, so pull-to-refresh is gone and
				// reloading is left to the link in the empty view.
				if (interestList.size() == 0) {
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
			// The animation is finished as successful here too, so a failed load ends the pull
			// just as a good one does.
			new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					} else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
						refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
				}
			}.sendEmptyMessageDelayed(0, 200);
			if (interestList == null){
				empty_view.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			}else{
				// Steps back one page, but not below 1, so the next load-more asks for the same
				// page again; for example, a failed request for page 3 leaves currentpage at 2,
				// and the next load-more asks for 3.
				currentpage = currentpage == 1?1:currentpage-1;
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
				}
			}.sendEmptyMessageDelayed(0, 200);
			if (interestList == null){
				empty_view.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			}else{
				currentpage = currentpage == 1?1:currentpage-1;
				empty_view.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			}
		}

	};
}
