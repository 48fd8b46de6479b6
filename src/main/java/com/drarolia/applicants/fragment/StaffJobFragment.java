/*
 * Shows a paged, filterable list of job postings for an applicant. Each page is fetched with
 * MyHttpRequester.staffJobList and merged into one adapter-backed list. Four popup windows
 * (category, area, sort, filter) hold the chosen conditions. When one is dismissed after a submit,
 * request rebuilds the parameters from every window that exists, goes back to page 1 and rewrites
 * the header labels. currentpage and totalpage are shared by request, the pull-to-refresh
 * callbacks and httpCallBack: refresh resets to 1, load-more adds 1, and a failed call rolls the
 * page back. The first load is lazy, and network-change events from EventBus also reload page 1.
 */
package com.drarolia.applicants.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.drarolia.applicants.activity.ChooseEnterActivity;
import com.drarolia.applicants.activity.StaffCityActivity;
import com.drarolia.applicants.activity.StaffJobDeatilActivity;
import com.drarolia.applicants.activity.StaffLoginActivity;
import com.drarolia.applicants.activity.StaffMainActivity;
import com.drarolia.applicants.adapter.InterestListAdapter;
import com.drarolia.applicants.entity.DistrictModel;
import com.drarolia.applicants.entity.JobCategory;
import com.drarolia.applicants.entity.StaffJobEntity;
import com.drarolia.applicants.entity.list.StaffJobListEntity;
import com.drarolia.applicants.view.ActionReLoginComfirmSheet;
import com.drarolia.applicants.view.AreaWindow;
import com.drarolia.applicants.view.CategoryWindow;
import com.drarolia.applicants.view.FilterWindow;
import com.drarolia.applicants.view.SortWindow;
import com.drarolia.common.Constants;
import com.drarolia.common.LazyFragment;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.net.NetEvent;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.NetUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.PullableListView;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.drarolia.company.activity.CorpLoginActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 应聘/求职职位fragment
 */
public class StaffJobFragment extends LazyFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener {
	/**
	 * click = true routes taps on these header views into widgetClick, which opens the matching
	 * popup window.
	 */
	@BindView(id = R.id.condition_category, click = true)
	private LinearLayout condition_category;
	@BindView(id = R.id.condition_area, click = true)
	private LinearLayout condition_area;
	@BindView(id = R.id.condition_sort, click = true)
	private LinearLayout condition_sort;
	@BindView(id = R.id.condition_category_txt)
	private TextView condition_category_txt;
	@BindView(id = R.id.condition_area_txt)
	private TextView condition_area_txt;
	@BindView(id = R.id.condition_sort_txt)
	private TextView condition_sort_txt;
	@BindView(id = R.id.condition_category_img)
	private ImageView condition_category_img;
	@BindView(id = R.id.condition_area_img)
	private ImageView condition_area_img;
	@BindView(id = R.id.condition_sort_img)
	private ImageView condition_sort_img;
	@BindView(id = R.id.refresh_view)
	private PullToRefreshLayout refreshLayout;
	/**
	 * itemClick = true routes row taps into onItemClick.
	 */
	@BindView(id = R.id.refresh_listview, itemClick = true)
	private PullableListView interest_listview;
	@BindView(id = R.id.empty_view)
	private TextView empty_view;
	@BindView(id = R.id.ly_search)
	private LinearLayout ly_search;
	@BindView(id = R.id.condition_filter, click = true)
	private TextView condition_filter;
	/**
	 * Banner shown while the device is offline; tapping it opens the network settings.
	 */
	@BindView(id = R.id.net_view_rl)
	private RelativeLayout layout_netbar;

	/**
	 * Each window is built on the first tap of its header and then reused. While a window is null,
	 * request sends that condition's default value.
	 */
	public CategoryWindow categoryWindow;
	public AreaWindow areaWindow;
	public SortWindow sortWindow;
	public FilterWindow filterWindow;
	/**
	 * Category id handed in from the main page. request stores it when the category window does
	 * not exist yet, and widgetClick uses it up by preselecting it in that window. While it is
	 * non-empty, lazyLoad skips the default load.
	 */
	public String fromMainCategory; // 从首页传入的类型

	/**
	 * currentpage is 1-based. totalpage stays 0 until the first response arrives, and request
	 * skips its last-page check while it is 0.
	 */
	private int currentpage, totalpage;
	private InterestListAdapter interestListAdapter;
	private List<String> sortList;
	private List<JobCategory> categoryList;
	private List<DistrictModel> areaList;
	private List<StaffJobEntity> interestList;
	/**
	 * Set by every call to request, so lazyLoad stops after any load, not only the first lazy one.
	 */
	public boolean mHasLoadedOnce;// 只加载一次

	private boolean isPrepared;

	@Override
	public void onDestroy() {
		// Matches the register call at the end of initData, so network events stop reaching a
		// destroyed fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread because of the onEventMainThread name, so the views
	 * can be touched directly.
	 */
	public void onEventMainThread(NetEvent event) {
		setNetState(event.isNet());
	}

	public void setNetState(boolean netState) {
		if (layout_netbar != null) {
			if (netState) {
				boolean isShowDialog = false;
				// The loading dialog is shown only when the host pager's current item is 1.
				int indexId = ((StaffMainActivity) getActivity()).mViewPager
						.getCurrentItem();
				if (indexId == 1) {
					isShowDialog = true;
				}
				currentpage = 1;
				// Reconnecting reloads page 1 with isInit false, so the selections already made in
				// the windows are kept.
				request(currentpage, false, false, null, isShowDialog);
			}
			// The banner is shown only when offline. The listener is set again on every event,
			// replacing the previous one.
			layout_netbar.setVisibility(netState ? View.GONE : View.VISIBLE);
			layout_netbar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NetUtil.startToSettings(getActivity());
				}
			});
		}
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.staff_job_fragment,
				container, false);
	}

	@Override
	protected void initData() {
		super.initData();
		// These labels match the ones request shows for sortWindow.chooseSort values 1, 2 and 3.
		sortList = new ArrayList<String>();
		sortList.add("综合排序");
		sortList.add("最新发布");
		sortList.add("工资最高");
		categoryList = new ArrayList<JobCategory>();
		// An entry with an empty id, labelled as "unlimited", is put ahead of the app-wide
		// categories. request resolves category names against this whole list.
		categoryList.add(new JobCategory("", "不限"));
		categoryList.addAll(BaseApplication.mJobCategoryList);
		// The empty view reads "no data," followed by a tappable span that reloads page 1 with the
		// dialog shown.
		empty_view.setText("暂无数据，");
		String text = "点击刷新";
		SpannableString spStr = new SpannableString(text);
		spStr.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.b_select_color));
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {
				currentpage = 1;
				request(currentpage, false, false, null, true);
			}
		}, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A transparent highlight stops the span from flashing a background colour when tapped.
		empty_view.setHighlightColor(Color.TRANSPARENT);// 不使用背景色
		empty_view.append(spStr);
		// Without LinkMovementMethod, the ClickableSpan never receives taps.
		empty_view.setMovementMethod(LinkMovementMethod.getInstance());
		refreshLayout.setOnRefreshListener(this);

		boolean isConnected = NetUtil
				.isNetworkConnected(getActivity());
		// Only the state at creation is checked here; later changes arrive through NetEvent.
		if (!isConnected) {
			layout_netbar.setVisibility(View.VISIBLE);
			layout_netbar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NetUtil.startToSettings(getActivity());
				}
			});
		}

		EventBus.getDefault().register(this);
	}

	@Override
	protected void initDataFromThread() {
		super.initDataFromThread();
		// lazyLoad needs isPrepared. Setting it here means no request runs before initData has
		// bound the views and lists.
		isPrepared = true;
		lazyLoad();
	}

	// 设置默认
	public void setDefault() {
		// Resets only the three header labels, not the selections held in the windows. It does
		// nothing until the views are bound.
		if (condition_category_txt != null && condition_area_txt != null
				&& condition_sort_txt != null) {
			condition_category_txt.setText("类型");
			condition_area_txt.setText("区域");
			condition_sort_txt.setText("排序");
		}
	}

	/**
	 * page becomes currentpage. isInit sends fixed defaults and ignores the windows. When
	 * isFromMainPage is true, category is applied as the category selection. isShowDialog is
	 * passed through to the requester.
	 */
	public void request(int page, boolean isInit, boolean isFromMainPage,
			final String category, boolean isShowDialog) {
		currentpage = page;
		String city_id = (String) SharedPreferencesUtils.getParam(
				getActivity(), "city_db_id", "");
		mHasLoadedOnce = true;
		// Example: totalpage is 3 and load-more asks for page 4. No request is sent; the active
		// pull state finishes after 200 ms and a "last page" toast appears.
		if (totalpage != 0 && page > totalpage) {
			// 加载刷新结束
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
						refreshLayout
								.refreshFinish(PullToRefreshLayout.SUCCEED);
					} else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
						refreshLayout
								.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
				}
			}.sendEmptyMessageDelayed(0, 200);

			Toast.makeText(getActivity(), "最后一页了！", Toast.LENGTH_SHORT).show();
		} else {
			// Initial load: no area, category or filter condition, and order_type "1", whatever
			// the windows hold.
			if (isInit) {
				HttpParams params = new HttpParams();
				params.put("uid", (String) SharedPreferencesUtils.getParam(
						getActivity(), "uid", ""));
				params.put("city_id", city_id);
				params.put("area_ids", "");
				params.put("category_ids", "");
				params.put("order_type", "1");
				params.put("condition", "");
				params.put("page", page);
				MyHttpRequester.staffJobList(getActivity(), params,
						httpCallBack, isShowDialog);
			} else {
				HttpParams params = new HttpParams();
				params.put("uid", (String) SharedPreferencesUtils.getParam(
						getActivity(), "uid", ""));
				params.put("city_id", city_id);
				params.put("page", page);
				// The area ids come from the window's checked list. Its joined string decides
				// whether the label shows names or the default text.
				if (null != areaWindow) {
					params.put("area_ids", areaWindow.fileAdapter
							.getCheckListString());

					if (!TextUtils.isEmpty(areaWindow.fileAdapter
							.getCheckListString())) {
						// Each checked id is mapped to its name through areaList, and names are
						// joined with "、". Example: ids A and B named X and Y give "X、Y、", and the
						// substring drops the trailing separator to show "X、Y". Ids not found in
						// areaList add nothing.
						String areaNameList = "";
						for (int i = 0; i < areaWindow.fileAdapter
								.getCheckList().size(); i++) {
							String areaName = areaWindow.fileAdapter
									.getCheckList().get(i);
							for (int j = 0; j < areaList.size(); j++) {
								if (areaList.get(j).getArea_id()
										.equals(areaName)) {
									areaNameList += areaList.get(j).getName()
											+ "、";
									break;
								}
							}
						}
						condition_area_txt.setText(areaNameList.substring(0,
								areaNameList.length() - 1));
					} else {
						// With nothing checked, the selection becomes a single empty id and the
						// label goes back to the default "area" text.
						List<String> checkList = new ArrayList<String>();
						checkList.add("");
						condition_area_txt.setText("区域");
						areaWindow.fileAdapter.setCheckList(checkList);
					}

				} else {
					params.put("area_ids", "");
				}
				if (null != categoryWindow) {
					// A category from the main page replaces the window's current selection before
					// that selection is read into the parameters.
					if (isFromMainPage) {
						List<String> list = new ArrayList<String>();
						list.add(category);
						categoryWindow.fileAdapter.setCheckList(list);
					}
					params.put("category_ids",
							categoryWindow.fileAdapter.getCheckListString());

					if (!TextUtils.isEmpty(categoryWindow.fileAdapter
							.getCheckListString())) {
						// The names are built the same way as for areas, but looked up in
						// categoryList, which includes the leading "unlimited" entry.
						String cNameList = "";
						for (int i = 0; i < categoryWindow.fileAdapter
								.getCheckList().size(); i++) {
							String cName = categoryWindow.fileAdapter
									.getCheckList().get(i);
							for (int j = 0; j < categoryList.size(); j++) {
								if (categoryList.get(j).getId().equals(cName)) {
									cNameList += categoryList.get(j).getName()
											+ "、";
									break;
								}
							}
						}
						condition_category_txt.setText(cNameList.substring(0,
								cNameList.length() - 1));
					} else {
						List<String> checkList = new ArrayList<String>();
						checkList.add("");
						categoryWindow.fileAdapter.setCheckList(checkList);
						condition_category_txt.setText("类型");
					}
				} else {
					// There is no window yet, so the main-page category is kept in
					// fromMainCategory for the first open. The label is that category's name, or
					// empty if the id is not in categoryList.
					if (isFromMainPage) {
						fromMainCategory = category;
						params.put("category_ids", category);
						String cNameList = "";
						for (int i = 0; i < categoryList.size(); i++) {
							if (categoryList.get(i).getId()
									.equals(fromMainCategory)) {
								cNameList = categoryList.get(i).getName();
								break;
							}
						}
						condition_category_txt.setText(cNameList);
					} else {
						params.put("category_ids", "");
					}

				}
				// chooseSort is sent as order_type. The label changes only for 1, 2 or 3; any
				// other value leaves the previous text.
				if (null != sortWindow) {
					params.put("order_type", sortWindow.chooseSort);

					if (1 == sortWindow.chooseSort) {
						condition_sort_txt.setText("综合排序");
					} else if (2 == sortWindow.chooseSort) {
						condition_sort_txt.setText("最新发布");
					} else if (3 == sortWindow.chooseSort) {
						condition_sort_txt.setText("工资最高");
					}
				} else {
					// Same default order as the initial load.
					params.put("order_type", "1");
				}
				if (null != filterWindow) {
					// The filter conditions are sent as the string form of staffFilterCondition.
					params.put("condition",
							filterWindow.staffFilterCondition.toString());
				} else {
					params.put("condition", "");
				}
				MyHttpRequester.staffJobList(getActivity(), params,
						httpCallBack, isShowDialog);
			}
		}
	}

	/**
	 * Shared by every list request. Only responses tagged "StaffJobList" are handled on success.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
		public void onCallback(String tag, JsonObject obj) {
			super.onCallback(tag, obj);
			if (tag.equals("StaffJobList")) {
				Gson gson = new Gson();
				StaffJobListEntity tempInterestList = gson.fromJson(obj,
						new TypeToken<StaffJobListEntity>() {
						}.getType());
				// totalpage is updated on every response, so the last-page check in request uses
				// the newest count.
				totalpage = Integer.parseInt(tempInterestList.getTotalpage());
				// 加载刷新结束
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
							refreshLayout
									.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
							refreshLayout
									.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
					}
				}.sendEmptyMessageDelayed(0, 200);
				// The first response creates the list and adapter. Later ones clear the list on
				// page 1 and otherwise append. Example: page 1 returns 10 jobs and page 2 returns
				// 10 more, giving 20 rows.
				if (null == interestList) {
					interestList = new ArrayList<StaffJobEntity>();
					interestList.addAll(tempInterestList.getList());
					interestListAdapter = new InterestListAdapter(
							getActivity(), interestList);
					interest_listview.setAdapter(interestListAdapter);
				} else {
					if (1 == currentpage) {
						interestList.clear();
					}
					interestList.addAll(tempInterestList.getList());
					interestListAdapter.notifyDataSetChanged();
					interestListAdapter.setNewList(interestList);
				}

				// An empty result hides the list and shows the tap-to-refresh text instead.
				if (interestList.size() == 0) {
					empty_view.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				} else {
					empty_view.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		// Ends the pull state the same way as on success, so the spinner does not stay active
		// after an error.
		public void onError(String tag, String message) {
			super.onError(tag, message);
			// 加载刷新结束
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
						refreshLayout
								.refreshFinish(PullToRefreshLayout.SUCCEED);
					} else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
						refreshLayout
								.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
				}
			}.sendEmptyMessageDelayed(0, 200);
			// A null list means no page has ever loaded, so the empty view with its refresh link
			// is shown.
			if (null == interestList) {
				empty_view.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			} else {
				// Undoes the increment from onLoadMore so the same page is asked for again.
				// Example: loading page 3 fails, currentpage returns to 2, and the next load-more
				// requests 3. Page 1 stays 1.
				currentpage = (currentpage != 1) ? currentpage - 1
						: currentpage;
				empty_view.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			}
		}

		// Network-level failures get the same handling as onError: finish the pull state, roll
		// back the page, and choose between the list and the empty view.
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
			// 加载刷新结束
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
						refreshLayout
								.refreshFinish(PullToRefreshLayout.SUCCEED);
					} else if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
						refreshLayout
								.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
				}
			}.sendEmptyMessageDelayed(0, 200);
			if (null == interestList) {
				empty_view.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			} else {
				currentpage = (currentpage != 1) ? currentpage - 1
						: currentpage;
				empty_view.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Offers login. On confirm it logs out, then sends the user to the staff login, the company
	 * login or the entry chooser, based on the stored "mode". The host activity is finished in all
	 * three cases.
	 */
	private void tipLoginOrRegiest() {
		ActionReLoginComfirmSheet.showSheet(getActivity(),
				"请登录/注册，体验更多功能", "登录/注册",
				new ActionReLoginComfirmSheet.OnReLoginConfirmSelected() {
					@Override
					public void onConfirm(int whichButton) {
						ActivityStackControlUtil.logout();
						// The stored mode defaults to 0 and is unboxed here for comparison with
						// the system codes.
						if (Constants.STAFF_SYSTEM_CODE == (Integer) SharedPreferencesUtils
								.getParam(getActivity(), "mode", 0)) {
							Intent intent = new Intent(getActivity(),
									StaffLoginActivity.class);
							intent.putExtra("isLogout", true);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
							getActivity().finish();
						} else if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils
								.getParam(getActivity(), "mode", 0)) {
							Intent intent = new Intent(getActivity(),
									CorpLoginActivity.class);
							intent.putExtra("isLogout", true);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
							getActivity().finish();
						} else {
							getActivity().startActivity(
									new Intent(getActivity(),
											ChooseEnterActivity.class));
							getActivity().overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
							getActivity().finish();
						}
					}
				});
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		// uid is read on every tap but only used by the filter case, where it must be non-empty.
		String uid = (String) SharedPreferencesUtils.getParam(getActivity(),
				"uid", "");
		switch (v.getId()) {
		case R.id.condition_category:
			// First tap: the window is built to ly_search's size and shown, and a dismiss listener
			// is added. That listener restores the header style and reloads page 1 only when
			// isSubmit is set.
			if (null == categoryWindow) {
				categoryWindow = new CategoryWindow(getActivity(),
						categoryList, ly_search.getWidth(),
						ly_search.getHeight(), true, 0);
				// A pending main-page category is preselected once and then cleared, so later
				// opens keep the user's own choice.
				if (null != fromMainCategory) {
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
						condition_category_txt.setTextColor(getResources()
								.getColor(R.color.txt_normal_color));
						condition_category_img
								.setBackgroundResource(R.drawable.popup_close);
						if (categoryWindow.isSubmit) {
							currentpage = 1;
							request(currentpage, false, false, null, true);
						}
					}
				});
				condition_category_txt.setTextColor(getResources().getColor(
						R.color.b_select_color));
				condition_category_img
						.setBackgroundResource(R.drawable.popup_open);
			} else {
				if (null != fromMainCategory) {
					List<String> checkList = new ArrayList<String>();
					checkList.add(fromMainCategory);
					categoryWindow.fileAdapter.setCheckList(checkList);
					fromMainCategory = null;
				}
				condition_category_txt.setTextColor(getResources().getColor(
						R.color.b_select_color));
				condition_category_img
						.setBackgroundResource(R.drawable.popup_open);
				categoryWindow.showAsDropDown(condition_category, 5, 1);
				categoryWindow.update();
				// isSubmit is cleared on each re-open, so closing without submitting does not
				// trigger a reload.
				categoryWindow.isSubmit = false;
			}
			break;
		case R.id.condition_area:
			// areaList is rebuilt on every tap from BaseApplication.districtList, with a leading
			// entry for the whole stored city. request looks area names up in this list.
			areaList = new ArrayList<DistrictModel>();
			areaList.add(new DistrictModel("", "", "全"+ (String) SharedPreferencesUtils
					.getParam(getActivity(), "city", "")));
			areaList.addAll(BaseApplication.districtList);
			if (null == areaWindow) {
				areaWindow = new AreaWindow(getActivity(), areaList,
						ly_search.getWidth(), ly_search.getHeight(), true, 1);
				areaWindow.showAsDropDown(condition_area, 5, 1);
				areaWindow.update();
				areaWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						condition_area_txt.setTextColor(getResources().getColor(
								R.color.txt_normal_color));
						condition_area_img
								.setBackgroundResource(R.drawable.popup_close);
						if (areaWindow.isSubmit) {
							currentpage = 1;
							request(currentpage, false, false, null, true);
						}
					}
				});
				condition_area_txt.setTextColor(getResources().getColor(
						R.color.b_select_color));
				condition_area_img
						.setBackgroundResource(R.drawable.popup_open);
			} else {
				condition_area_txt.setTextColor(getResources().getColor(
						R.color.b_select_color));
				condition_area_img
						.setBackgroundResource(R.drawable.popup_open);
				areaWindow.showAsDropDown(condition_area, 5, 1);
				areaWindow.update();
				// The same reset as for categories: only a submit made during this showing
				// triggers a reload.
				areaWindow.isSubmit = false;
			}
			break;
		case R.id.condition_sort:
			if (null == sortWindow) {
				sortWindow = new SortWindow(getActivity(), sortList,
						ly_search.getWidth(), ly_search.getHeight(), true, 2);
				sortWindow.showAsDropDown(condition_sort, 5, 1);
				sortWindow.update();
				sortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						condition_sort_txt.setTextColor(getResources().getColor(
								R.color.txt_normal_color));
						condition_sort_img
								.setBackgroundResource(R.drawable.popup_close);
						if (sortWindow.isSubmit) {
							currentpage = 1;
							request(currentpage, false, false, null, true);
						}
					}
				});
				condition_sort_txt.setTextColor(getResources().getColor(
						R.color.b_select_color));
				condition_sort_img
						.setBackgroundResource(R.drawable.popup_open);
			} else {
				condition_sort_txt.setTextColor(getResources().getColor(
						R.color.b_select_color));
				condition_sort_img
						.setBackgroundResource(R.drawable.popup_open);
				sortWindow.showAsDropDown(condition_sort, 5, 1);
				sortWindow.update();
				// After a re-open, a reload happens only if the sort window sets isSubmit again.
				sortWindow.isSubmit = false;
			}
			break;
		case R.id.condition_filter:
			// Filtering requires a logged-in user. An empty uid shows the login sheet and opens
			// nothing.
			if (TextUtils.isEmpty(uid)) {
				tipLoginOrRegiest();
				return;
			}
			if (null == filterWindow) {
				filterWindow = new FilterWindow(getActivity(),
						ly_search.getWidth(), ly_search.getHeight());
				// The filter window is anchored to the category header, not to the filter button.
				filterWindow.showAsDropDown(condition_category, 5, 1);
				filterWindow.update();
				filterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						condition_filter.setTextColor(getResources().getColor(
								R.color.txt_normal_color));
						// A submit from the filter window reloads page 1, and request then reads
						// staffFilterCondition from this window.
						if (filterWindow.isSubmit) {
							currentpage = 1;
							request(currentpage, false, false, null, true);
						}
					}
				});
				condition_filter.setTextColor(getResources().getColor(
						R.color.b_select_color));
			} else {
				condition_filter.setTextColor(getResources().getColor(
						R.color.b_select_color));
				filterWindow.showAsDropDown(condition_category, 5, 1);
				filterWindow.update();
				filterWindow.isSubmit = false;
			}
			break;
		case R.id.title_left_text:
			// Opens the city picker with request code 101. onActivityResult only passes the result
			// on to the superclass.
			startActivityForResult(new Intent(getActivity(),
					StaffCityActivity.class), 101);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row's position indexes the adapter, and that job's id is passed to the detail
		// screen as "job_id".
		switch (parent.getId()) {
		case R.id.refresh_listview:
			Intent intent = new Intent(getActivity(),
					StaffJobDeatilActivity.class);
			intent.putExtra("job_id", interestListAdapter.getItem(position)
					.getId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Refresh does nothing until a first successful response has created the adapter. After
		// that it reloads page 1 with the current conditions.
		if (null != interestListAdapter) {
			interestListAdapter.notifyDataSetChanged();
			currentpage = 1;
			request(currentpage, false, false, null, true);
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (null != interestListAdapter) {
			interestListAdapter.notifyDataSetChanged();
			// The page is advanced before the request. request stops at totalpage, and
			// httpCallBack steps back if the call fails.
			currentpage++;
			request(currentpage, false, false, null, true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void lazyLoad() {
		// Loads only when the views are prepared, the fragment is visible and no request has run
		// yet.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		// A pending main-page category, held here or in the activity's smp.fromMainCategory,
		// suppresses this default load.
		if (!TextUtils.isEmpty(fromMainCategory)
				|| null != ((StaffMainActivity) getActivity()).smp.fromMainCategory) {
			return;
		}
		currentpage = 1;
		// The first load uses isInit true, so any window state is ignored and defaults are sent.
		request(currentpage, true, false, null, true);
	}
}
