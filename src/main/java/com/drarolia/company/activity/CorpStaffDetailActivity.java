/*
 * Shows a job seeker's resume to a company account and lets it favorite the seeker, invite them to
 * a job, or view their certificate pictures. setRootView reads the seeker and job ids from the
 * launching Intent, and initData sends the resume request. The reply comes back through
 * httpCallBack, which parses it into entity and calls setData to fill every view. Later clicks
 * pass through widgetClick, which first checks for a stored login uid. The invitation and favorite
 * requests then return through the JsonArray overload of the same callback, told apart by tag.
 */
package com.drarolia.company.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.activity.ChooseEnterActivity;
import com.drarolia.applicants.activity.StaffJobSccuessActivity;
import com.drarolia.applicants.activity.StaffLoginActivity;
import com.drarolia.applicants.entity.StaffJudgeEntity;
import com.drarolia.applicants.view.ActionReLoginComfirmSheet;
import com.drarolia.applicants.view.ActionTipComfirmSheet;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.imagepreview.BeautifulImageViewActivity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.AreasHelper;
import com.drarolia.common.view.InnerListView;
import com.drarolia.common.view.circleimage.CircleBitmapDisplayer;
import com.drarolia.common.view.timer.util.DateUtil;
import com.drarolia.company.adapter.CompanyJudgeListAdapter;
import com.drarolia.company.entity.CorpFinalMemberEntity;
import com.drarolia.company.view.RequestJobWindow;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 招聘-求职者的详细信息及投递邀请
 */

public class CorpStaffDetailActivity extends BaseActivity {

	/**
	 * 求职者简历信息
	 */
	@BindView(id = R.id.v_header)
	private ImageView v_header;
	/**
	 * Text fields filled once by setData from the parsed resume, with "未知" or "无" standing in
	 * wherever the server value is empty.
	 */
	@BindView(id = R.id.v_name)
	private TextView v_name;
	@BindView(id = R.id.v_sex_age)
	private TextView v_sex_age;
	@BindView(id = R.id.v_level)
	private TextView v_level;
	@BindView(id = R.id.v_qq)
	private TextView v_qq;
	@BindView(id = R.id.v_email)
	private TextView v_email;
	@BindView(id = R.id.v_phone)
	private TextView v_phone;
	@BindView(id = R.id.v_jobs)
	private TextView v_jobs;
	@BindView(id = R.id.v_edu)
	private TextView v_edu;
	@BindView(id = R.id.v_location)
	private TextView v_location;
	@BindView(id = R.id.v_school)
	private TextView v_school;
	@BindView(id = R.id.v_money)
	private TextView v_money;
	@BindView(id = R.id.v_intro)
	private TextView v_intro;
	@BindView(id = R.id.v_message)
	private TextView v_message;
	/**
	 * One "0" or other character per availability slot, in the freetime string's order, created in
	 * initData and filled by setTimes before any button reads it by index.
	 */
	private List<String> chooseWeekList;
	/**
	 * The 21 availability buttons (seven per row for am, pm and night) each carry a string tag
	 * that setTime parses as an index into chooseWeekList.
	 */
	@BindView(id = R.id.one_am)
	private ImageButton one_am;
	@BindView(id = R.id.two_am)
	private ImageButton two_am;
	@BindView(id = R.id.three_am)
	private ImageButton three_am;
	@BindView(id = R.id.four_am)
	private ImageButton four_am;
	@BindView(id = R.id.five_am)
	private ImageButton five_am;
	@BindView(id = R.id.six_am)
	private ImageButton six_am;
	@BindView(id = R.id.seven_am)
	private ImageButton seven_am;
	@BindView(id = R.id.one_pm)
	private ImageButton one_pm;
	@BindView(id = R.id.two_pm)
	private ImageButton two_pm;
	@BindView(id = R.id.three_pm)
	private ImageButton three_pm;
	@BindView(id = R.id.four_pm)
	private ImageButton four_pm;
	@BindView(id = R.id.five_pm)
	private ImageButton five_pm;
	@BindView(id = R.id.six_pm)
	private ImageButton six_pm;
	@BindView(id = R.id.seven_pm)
	private ImageButton seven_pm;
	@BindView(id = R.id.one_night)
	private ImageButton one_night;
	@BindView(id = R.id.two_night)
	private ImageButton two_night;
	@BindView(id = R.id.three_night)
	private ImageButton three_night;
	@BindView(id = R.id.four_night)
	private ImageButton four_night;
	@BindView(id = R.id.five_night)
	private ImageButton five_night;
	@BindView(id = R.id.six_night)
	private ImageButton six_night;
	@BindView(id = R.id.seven_night)
	private ImageButton seven_night;
	@BindView(id = R.id.evaluationListCount)
	private TextView evaluationListCount;
	/**
	 * Both certificate images are clickable and open the image viewer, but setData hides each one
	 * whose URL is empty.
	 */
	@BindView(click = true, id = R.id.v_certificate1)
	private ImageView v_certificate1;
	@BindView(click = true, id = R.id.v_certificate2)
	private ImageView v_certificate2;
	@BindView(id = R.id.empty_certificate)
	private TextView empty_certificate;
	private CompanyJudgeListAdapter companyJudgeListAdapter;

	/**
	 * 页面UI初始化和跳转
	 */
	@BindView(click = true, id = R.id.v_fav)
	private TextView v_fav;
	@BindView(click = true, id = R.id.v_msg)
	private LinearLayout v_msg;
	@BindView(id = R.id.v_msg_line)
	private View v_msg_line;
	@BindView(id = R.id.sv_container)
	private ScrollView sv_container;
	@BindView(id = R.id.v_judge_listview)
	private InnerListView v_judge_listview;
	@BindView(click = true, id = R.id.action_bottom)
	private Button action_bottom;
	/**
	 * Launch mode from the "type" extra (0 when absent); 1 hides the invite button and shows the
	 * application-message row instead.
	 */
	private int type;
	private String user_id;
	private Intent intent;
	@BindView(click = true, id = R.id.intelligence_bar)
	private LinearLayout intelligence_bar;
	/**
	 * Local copy of the favorite state: set from the resume reply and flipped by the add/delete
	 * replies, it decides whether a click on v_fav adds or asks to remove.
	 */
	private boolean is_favorited;
	private List<StaffJudgeEntity> staffJudgeList;
	@BindView(id = R.id.id_gallery)
	private LinearLayout id_gallery;

	/**
	 * 数据交互对象
	 */
	private CorpFinalMemberEntity entity;
	/**
	 * Job the resume is viewed for, "0" when the Intent has no "job_id" extra.
	 */
	private String job_id;

	/**
	 * Shared by every request on this screen, the overload called depends on the reply shape: the
	 * resume reply arrives as a JsonObject, and the invitation and favorite replies as a
	 * JsonArray, each matched by its request tag.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
		@Override
		public void onCallback(String tag, JsonObject obj) {
			if (tag.equals("CorpResumeInfo")) {
				Gson gson = new Gson();
				// entity stays null until this line runs, which is why the certificate click
				// handlers test it before use.
				entity = gson.fromJson(obj,new TypeToken<CorpFinalMemberEntity>() {}.getType());
				try {
					// Any exception while filling the views is printed and swallowed, so a
					// malformed field leaves the screen partly filled instead of closing it.
					setData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onCallback(String tag, JsonArray obj) {
			// A sent invitation replaces this screen with the success screen, so the seeker's
			// details are not left open for a second invite.
			if (tag.equals("CorpSendInvitation")) {
				startActivity(new Intent(CorpStaffDetailActivity.this,StaffJobSccuessActivity.class));
				finish();
			} else if (tag.equals("CorpAddFavorite")) {
				// The add reply switches to the pressed icon; the negative padding pulls the label
				// closer to the icon above it.
				is_favorited = true;
				Drawable drawable = getResources().getDrawable(R.drawable.ic_favorite_press);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				v_fav.setCompoundDrawables(null, drawable, null, null);
				v_fav.setCompoundDrawablePadding(-5);
				v_fav.setText("已收藏");
				Toast.makeText(baseContext, "收藏成功", Toast.LENGTH_SHORT).show();
			} else if (tag.equals("CorpDelFavorite")) {
				// Mirrors the add branch with the normal icon and the unfavorited label, so the
				// next v_fav click adds again.
				is_favorited = false;
				Drawable drawable = getResources().getDrawable(R.drawable.ic_favorite_normal);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				v_fav.setCompoundDrawables(null, drawable, null, null);
				v_fav.setCompoundDrawablePadding(-5);
				v_fav.setText("未收藏");
				Toast.makeText(baseContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.corp_staff_detail_activity);
		// Registers this activity with the same stack utility whose logout() is called before a
		// login screen opens.
		ActivityStackControlUtil.add(this);

		/**
		 * 获取招聘信息ID
		 */
		intent = getIntent();
		type = intent.getIntExtra("type", 0);
		user_id = intent.getStringExtra("user_id");
		// A missing job id becomes "0", which initData then sends as the job_id parameter.
		if (intent.hasExtra("job_id")) {
			job_id = intent.getStringExtra("job_id");
		} else {
			job_id = "0";
		}
		// Re-reads user_id, replacing a missing or empty extra with "10", so user_id is never
		// empty after this line.
		user_id = TextUtils.isEmpty(intent.getStringExtra("user_id")) ? "10": intent.getStringExtra("user_id");
	}

	@Override
	public void initData() {
		super.initData();
		HttpParams params = new HttpParams();
		// The logged-in company's uid from shared preferences is sent as ent_id, and an empty
		// string is sent when no one is logged in.
		params.put("ent_id", (String) SharedPreferencesUtils.getParam(baseContext, "uid",""));
		params.put("uid", TextUtils.isEmpty(user_id) ? "" : user_id);
		params.put("job_id", TextUtils.isEmpty(job_id) ? "" : job_id);
		MyHttpRequester.doCorpResumeInfo(baseContext, params, httpCallBack);
		chooseWeekList = new ArrayList<String>();
		// Only type 1 swaps the bottom invite button for the message toggle row; any other value
		// keeps the default layout.
		if (1 == type) {
			action_bottom.setVisibility(View.GONE);
			v_msg.setVisibility(View.VISIBLE);
			v_msg_line.setVisibility(View.VISIBLE);
		}

		/**
		 * 1.设置inner listview父类scrollview对象
		 * 2.设置inner listview最大高度
		 */
		v_judge_listview.setParentScrollView(sv_container);
		v_judge_listview.setMaxHeight(600);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// The login uid is re-read on every click, so a logout elsewhere is seen at once and every
		// button below is gated by it.
		String entid = (String) SharedPreferencesUtils.getParam(baseContext,"uid", "");
		if (TextUtils.isEmpty(entid)) {
			ActionReLoginComfirmSheet.showSheet(baseContext,"请登录/注册，体验更多功能", "登录/注册", new ActionReLoginComfirmSheet.OnReLoginConfirmSelected() {
								@Override
								public void onConfirm(int whichButton) {
									// logout() runs before choosing where to go, then the stored
									// "mode" picks the staff login, the company login, or the role
									// chooser when mode matches neither code.
									ActivityStackControlUtil.logout();
									if (Constants.STAFF_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext,"mode", 0)) {
										Intent intent_login = new Intent(baseContext, StaffLoginActivity.class);
										intent_login.putExtra("isLogout",true);
										startActivity(intent_login);
										overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left); //由右向左的滑入效果
										finish();
									} else if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext,"mode", 0)) {
										Intent intent_login = new Intent(baseContext, CorpLoginActivity.class);
										intent_login.putExtra("isLogout",true);
										startActivity(intent_login);
										overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left); //由右向左的滑入效果
										finish();
									} else {
										startActivity(new Intent(baseContext,ChooseEnterActivity.class));
										overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left); //由右向左的滑入效果
										finish();
									}
								}

							});
		} else {
			switch (v.getId()) {
			case R.id.intelligence_bar:
				// isShown() also needs the parents to be visible; this row only toggles between
				// GONE and VISIBLE.
				if (id_gallery.isShown()) {
					id_gallery.setVisibility(View.GONE);
				} else {
					id_gallery.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.v_msg:
				if (v_message.isShown()) {
					v_message.setVisibility(View.GONE);
				} else {
					v_message.setVisibility(View.VISIBLE);
				}
				break;

			// The string chosen in RequestJobWindow is sent unchanged as the invitation's job_id,
			// together with this company and the seeker's user_id.
			case R.id.action_bottom:

				/**
				 * 邀请投递消息
				 */
				new RequestJobWindow(baseContext).showSheet(baseContext,
						new RequestJobWindow.OnConfirmRequest() {

							@Override
							public void onConfirm(String chooseList) {
								HttpParams params = new HttpParams();
								params.put(
										"ent_id",
										(String) SharedPreferencesUtils
												.getParam(baseContext, "uid",
														""));
								params.put("uid", user_id);
								params.put("job_id", chooseList);
								MyHttpRequester.doCorpSendInvitation(
										baseContext, params, httpCallBack);
							}

						});

				break;

			case R.id.v_fav:
				// While not favorited, one tap adds at once; removing always goes through a
				// confirmation sheet first.
				if (!is_favorited) {
					HttpParams params = new HttpParams();
					params.put("ent_id", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
					params.put("uid", user_id);
					MyHttpRequester.doCorpAddFavorite(baseContext, params,httpCallBack);
				} else {
					ActionTipComfirmSheet.showSheet(baseContext,ActionTipComfirmSheet.DEL_ITEM, "确认取消收藏该求职者？",
							new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
								@Override
								public void onConfirm(int whichButton,
										String message) {
									// Only DEL_ITEM confirms removal of the favorite, and any
									// other choice leaves the favorite as it is.
									if (whichButton == ActionTipComfirmSheet.DEL_ITEM) {
										HttpParams params = new HttpParams();
										params.put(
												"ent_id",
												(String) SharedPreferencesUtils
														.getParam(baseContext,
																"uid", ""));
										params.put("uid", user_id);
										MyHttpRequester.doCorpDelFavorite(baseContext, params,httpCallBack);
									}
								}
							});
				}
				break;
			// The viewer always gets a two-item list, [certificate1, certificate2], opened at
			// position 0; a missing second certificate is passed as an empty string, so the
			// indices stay fixed.
			case R.id.v_certificate1:
				String Certificate1 = "";
				// Before the resume reply there is no entity, and so no picture to show yet.
				if (entity != null && !TextUtils.isEmpty(entity.getCertificate1())) {
					Certificate1 = "http://www.images.example/"+ entity.getCertificate1();
				}
				if (TextUtils.isEmpty(Certificate1)) {
					Toast.makeText(baseContext, "图片地址为空", Toast.LENGTH_SHORT).show();
					break;
				}

				Intent intent1 = new Intent(this, BeautifulImageViewActivity.class);
				intent1.putExtra("position", 0);
				ArrayList<String> images = new ArrayList<String>();
				String Certificate2 = "";
				if (!TextUtils.isEmpty(entity.getCertificate2())) {
					Certificate2 = "http://www.images.example/"+ entity.getCertificate2();
				}
				images.add(Certificate1);
				images.add(Certificate2);
				intent1.putStringArrayListExtra("images", images);
				startActivity(intent1);
				break;

			// Same as the first certificate, but opened at position 1; with only certificate2 set,
			// the list is ["", url2].
			case R.id.v_certificate2:
				String certificate2Url = "";
				if (entity != null && !TextUtils.isEmpty(entity.getCertificate2())) {
					certificate2Url = "http://www.images.example/"+ entity.getCertificate2();
				}
				if (TextUtils.isEmpty(certificate2Url)) {
					Toast.makeText(baseContext, "图片地址为空", Toast.LENGTH_SHORT).show();
					break;
				}

				Intent intent2 = new Intent(this, BeautifulImageViewActivity.class);
				intent2.putExtra("position", 1);
				ArrayList<String> images2 = new ArrayList<String>();
				String certificate1Url = "";
				if (!TextUtils.isEmpty(entity.getCertificate1())) {
					certificate1Url = "http://www.images.example/"+ entity.getCertificate1();
				}
				images2.add(certificate1Url);
				images2.add(certificate2Url);
				intent2.putStringArrayListExtra("images", images2);
				startActivity(intent2);
				break;
			case R.id.title_left_button:
				finish();
				break;
			}
		}
	}

	/**
	 * Must run only after entity is parsed; it sets the favorite state first, then the header,
	 * text fields, availability grid, certificates and reviews.
	 */
	private void setData() {
		// Only the exact string "1" counts as favorited; null or any other value shows the
		// unfavorited state.
		is_favorited = "1".equals(entity.getIs_favorited());
		if (is_favorited) {
			Drawable drawable = getResources().getDrawable(R.drawable.ic_favorite_press);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			v_fav.setCompoundDrawables(null, drawable, null, null);
			v_fav.setCompoundDrawablePadding(-5);
			v_fav.setText("已收藏");
		} else {
			// The unfavorited branch changes only the label and keeps the layout's default icon.
			v_fav.setText("未收藏");
		}

		/**
		 * 用户头像
		 */
		if (!TextUtils.isEmpty(entity.getHalf_body())) {
			// 设置图片加载的配置信息
			String _full_path = "http://www.images.example/"
					+ entity.getHalf_body();
			// The portrait loads at RGB_565 with memory and disk caching, is drawn round by
			// CircleBitmapDisplayer, and falls back to staff_icon when the load fails; no request
			// is made when half_body is empty.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).showImageOnFail(R.drawable.staff_icon)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY)
					.displayer(new CircleBitmapDisplayer(5)).build();
			BaseApplication.mImageLoader.displayImage(_full_path, v_header,
					options);
		}

		/**
		 * 求职简历信息
		 */
		v_name.setText(TextUtils.isEmpty(entity.getName()) ? "未知" : entity
				.getName());
		// Age is computed by DateUtil from the birthday string, and "0" is shown when there is no
		// birthday.
		String old = "";
		if (TextUtils.isEmpty(entity.getBirthday())) {
			old = "0";
		} else {
			old = DateUtil.getAge(entity.getBirthday()) + "";
		}
		v_sex_age.setText(setSex(entity.getSex()) + " | " + old + "岁");
		// Star and education are parsed as ints, with 0 when empty; a star of 0 then shows the
		// level-one icon in setLevel.
		setLevel(v_level, TextUtils.isEmpty(entity.getStar()) ? 0: Integer.parseInt(entity.getStar()));
		v_qq.setText(TextUtils.isEmpty(entity.getQq()) ? "未知" : entity.getQq());
		v_email.setText(TextUtils.isEmpty(entity.getEmail()) ? "未知" : entity
				.getEmail());
		v_phone.setText(TextUtils.isEmpty(entity.getMobile()) ? "未知" : entity
				.getMobile());
		// Resolved through setJobs, setEducation and setPCA, which turn ids into display names.
		v_jobs.setText(setJobs(entity.getJob_category_ids()));
		v_edu.setText(setEducation(TextUtils.isEmpty(entity.getEducation()) ? 0: Integer.parseInt(entity.getEducation())));
		v_location.setText(setPCA(entity.getProvince_id(),
				entity.getCity_id(), entity.getArea_id()));
		v_school.setText(TextUtils.isEmpty(entity.getSchool()) ? "未知" : entity
				.getSchool());
		// The default has 21 zeros, one per availability button, so a seeker without freetime
		// shows an empty grid.
		setTimes(TextUtils.isEmpty(entity.getFreetime()) ? "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0": entity.getFreetime());
		// Salary is shown as "¥" + value + "/小时", for example "¥20/小时" from "20", and "¥0/小时" when
		// empty.
		v_money.setText(TextUtils.isEmpty(entity.getExpected_salary()) ? "¥0/小时": "¥" + entity.getExpected_salary() + "/小时");
		v_intro.setText(TextUtils.isEmpty(entity.getIntro()) ? "无" : entity.getIntro());
		v_message.setText(TextUtils.isEmpty(entity.getApply_content()) ? "无": entity.getApply_content());

		/**
		 * 证件图片
		 */
		DisplayImageOptions options1 = new DisplayImageOptions.Builder()
				.cacheInMemory(true).showImageOnFail(R.drawable.gold_icon)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		// Certificates load with rounded corners and fall back to gold_icon when the load fails;
		// each one with no URL is hidden alone.
		if (!TextUtils.isEmpty(entity.getCertificate1())) {
			String Certificate1 = "http://www.images.example/"+ entity.getCertificate1();
			BaseApplication.mImageLoader.displayImage(Certificate1,
					v_certificate1, options1);
		} else {
			v_certificate1.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(entity.getCertificate2())) {
			String Certificate2 = "http://www.images.example/"
					+ entity.getCertificate2();
			BaseApplication.mImageLoader.displayImage(Certificate2,
					v_certificate2, options1);
		} else {
			v_certificate2.setVisibility(View.GONE);
		}

		/**
		 * 证件图片是否为空
		 */
		if (TextUtils.isEmpty(entity.getCertificate1())
				&& TextUtils.isEmpty(entity.getCertificate2())) {
			// Only when both URLs are empty are the two images replaced by the empty-certificate
			// text.
			v_certificate1.setVisibility(View.GONE);
			v_certificate2.setVisibility(View.GONE);
			empty_certificate.setVisibility(View.VISIBLE);
		}

		/**
		 * 用户评价
		 */
		evaluationListCount.setText(TextUtils.isEmpty(entity
				.getEvaluationListCount()) ? "用户评价(0条)" : "用户评价("
				+ entity.getEvaluationListCount() + "条)");
		// The reviews list goes to the adapter as returned; the count label uses the separate
		// evaluationListCount field, not the list's size.
		staffJudgeList = entity.getEvaluationList();
		companyJudgeListAdapter = new CompanyJudgeListAdapter(this,staffJudgeList);
		v_judge_listview.setAdapter(companyJudgeListAdapter);
		// Jumps back to the top once the content has been filled in.
		sv_container.smoothScrollTo(0, 0);
	}

	/**
	 * 转换文化程度
	 * 
	 * @param educ
	 * @return
	 */
	private String setEducation(int educ) {
		// Looks the numeric education code up in the application-wide map; an unknown code or
		// empty name yields "未知".
		String value = BaseApplication.mEducationMap.get(educ);
		if (TextUtils.isEmpty(value)) {
			value = "未知";
		}
		return value;
	}

	/**
	 * 转换地址
	 * 
	 * @param prid
	 * @param cityid
	 * @param areaid
	 * @return
	 */
	private String setPCA(String prid, String cityid, String areaid) {
		// Each empty id is looked up as "0" instead, and each name not found shows as "未知", so the
		// result always has three comma-separated parts, for example "未知,未知,未知" when all three are
		// empty.
		AreasHelper areasHelper = new AreasHelper(this);
		String pid = areasHelper.getName(TextUtils.isEmpty(prid) ? "0" : prid);
		String cid = areasHelper.getName(TextUtils.isEmpty(cityid) ? "0"
				: cityid);
		String did = areasHelper.getName(TextUtils.isEmpty(areaid) ? "0"
				: areaid);
		pid = TextUtils.isEmpty(pid) ? "未知" : pid;
		pid += ",";
		cid = TextUtils.isEmpty(cid) ? "未知" : cid;
		pid += cid;
		pid += ",";
		did = TextUtils.isEmpty(did) ? "未知" : did;
		pid += did;
		return pid;
	}

	/**
	 * 转换jobs
	 * 
	 * @param cjobs
	 * @return
	 */
	private String setJobs(String cjobs) {
		if (!TextUtils.isEmpty(cjobs)) {
			// Comma-separated category ids map one by one through mJobCategoryMap, with a trailing
			// comma after each name; empty pieces such as from "3,,5" are skipped.
			String[] jobs = cjobs.split(",");
			String jobValue = "";
			for (int i = 0; i < jobs.length; i++) {
				if (!TextUtils.isEmpty(jobs[i])) {
					jobValue += BaseApplication.mJobCategoryMap.get(Integer
							.parseInt(jobs[i])) + ",";
				}
			}
			// Cuts off the last trailing comma, for example "A,B," becomes "A,B".
			return jobValue.substring(0, jobValue.length() - 1);
		} else {
			return "未知";
		}
	}

	/**
	 * 设置等级
	 * 
	 * @param textView
	 * @param level
	 */
	private void setLevel(TextView textView, int level) {
		Drawable drawable = null;
		// Levels 0 and 1 share the level-one icon, and 2 to 5 each have their own; the icon is
		// drawn to the right of the text.
		if (level == 1 || level == 0) {
			drawable = getResources().getDrawable(R.drawable.level_one);
		} else if (level == 2) {
			drawable = getResources().getDrawable(R.drawable.level_two);
		} else if (level == 3) {
			drawable = getResources().getDrawable(R.drawable.level_three);
		} else if (level == 4) {
			drawable = getResources().getDrawable(R.drawable.leval_four);
		} else if (level == 5) {
			drawable = getResources().getDrawable(R.drawable.level_five);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 设置性别
	 * 
	 * @param value
	 * @return
	 */
	private String setSex(String value) {
		// Only "2" gives "女"; "1", an empty value and any other string all give "男".
		return TextUtils.isEmpty(value) ? "男" : value.equals("1") ? "男" : value
				.equals("2") ? "女" : "男";
	}

	/**
	 * 设置时间
	 * 
	 * @param defaultTime
	 */
	private void setTimes(String defaultTime) {
		// Removing the commas leaves one character per slot, for example "1,0,1" becomes the
		// entries "1", "0", "1", which are appended to chooseWeekList in order.
		String temp = defaultTime.replace(",", "");
		for (int i = 0; i < temp.length(); i++) {
			chooseWeekList.add(temp.charAt(i) + "");
		}
		// Every button reads its own slot by tag, so the grid comes out in tag order, not in the
		// order of these calls.
		setTime(one_am);
		setTime(two_am);
		setTime(three_am);
		setTime(four_am);
		setTime(five_am);
		setTime(six_am);
		setTime(seven_am);

		setTime(one_pm);
		setTime(two_pm);
		setTime(three_pm);
		setTime(four_pm);
		setTime(five_pm);
		setTime(six_pm);
		setTime(seven_pm);

		setTime(one_night);
		setTime(two_night);
		setTime(three_night);
		setTime(four_night);
		setTime(five_night);
		setTime(six_night);
		setTime(seven_night);
	}

	private void setTime(ImageButton v) {
		// The tag is parsed as an int index; slot value "0" clears the button to the transparent
		// image, and any other character shows the selected-weekday image.
		int tag = Integer.parseInt((String) v.getTag());
		if (chooseWeekList.get(tag).equals("0")) {
			v.setImageResource(R.drawable.transparent);
		} else {
			v.setImageResource(R.drawable.regist_intent_weekday);
		}
	}

}
