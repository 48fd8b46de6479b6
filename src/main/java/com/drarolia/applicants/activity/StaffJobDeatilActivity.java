/*
 * Shows one job posting, named by the "job_id" intent extra, by fetching it from the server and
 * binding it into the views in setValue. setRootView reads the extras. initData then takes one of
 * two paths. On the corp path, used when the stored mode is the corp code and the intent came from
 * corp, it hides the action bar and company link and requests CorpJobInfo. On the staff path it
 * requests StaffJobInfo and the user's vitae and prepares QQ sharing. Every response reaches the
 * shared httpCallBack, which dispatches on the request tag and updates jobDetailEntity and
 * is_favorited; the click handlers, the share sheet and the apply confirmation then read those
 * fields.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.entity.StaffJobDetailEntity;
import com.drarolia.applicants.entity.StaffVitaeEntity;
import com.drarolia.applicants.view.ActionComfirmSheet;
import com.drarolia.applicants.view.ActionReLoginComfirmSheet;
import com.drarolia.applicants.view.ActionTipComfirmSheet;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.share.QQShareManager;
import com.drarolia.common.share.WeixinShareManager;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.BitmapPicUtils;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.AreasHelper;
import com.drarolia.common.view.ActionShareSheet;
import com.drarolia.common.view.timer.util.DateUtil;
import com.drarolia.company.activity.CorpLoginActivity;
import com.tencent.tauth.Tencent;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * The activity is its own listener for three sheets: the share sheet reports to onClick, dialog
 * cancel to onCancel, and the apply confirmation to onConfirm. The whichButton values in those
 * methods therefore come from different sheets.
 */
@SuppressLint("NewApi")
public class StaffJobDeatilActivity extends BaseActivity implements ActionShareSheet.OnActionSheetSelected,
		DialogInterface.OnCancelListener, ActionComfirmSheet.OnSConfirmActionSheetSelected {
	/**
	 * Hidden in initData on the corp path, along with check_company_detail.
	 */
	@BindView(id = R.id.action_bottom)
	private LinearLayout action_bottom;
	@BindView(id = R.id.online_comp, click = true)
	private TextView online_comp;
	@BindView(id = R.id.add_favorite, click = true)
	private TextView add_favorite;
	@BindView(id = R.id.rightnow_apply, click = true)
	private TextView rightnow_apply;
	@BindView(id = R.id.check_company_detail, click = true)
	private TextView check_company_detail;
	@BindView(id = R.id.check_company_map, click = true)
	private TextView check_company_map;

	@BindView(id = R.id.interset_type)
	private ImageView interset_type;
	@BindView(id = R.id.interset_title)
	private TextView interset_title;
	@BindView(id = R.id.interset_location)
	private TextView interset_location;
	@BindView(id = R.id.interset_sex)
	private TextView interset_sex;
	@BindView(id = R.id.interset_paytype)
	private TextView interset_paytype;
	@BindView(id = R.id.interset_time)
	private TextView interset_time;
	@BindView(id = R.id.interset_review)
	private TextView interset_review;

	@BindView(id = R.id.work_start_time)
	private TextView work_start_time;
	@BindView(id = R.id.work_end_time)
	private TextView work_end_time;
	@BindView(id = R.id.m_number)
	private TextView m_number;
	@BindView(id = R.id.ent_name)
	private TextView ent_name;
	@BindView(id = R.id.word_duty)
	private TextView word_duty;
	@BindView(id = R.id.is_trust)
	private TextView is_trust;

	@BindView(id = R.id.work_place)
	private TextView work_place;
	@BindView(id = R.id.c_type)
	private TextView c_type;
	@BindView(id = R.id.apply_people)
	private TextView apply_people;
	@BindView(id = R.id.work_contact)
	private TextView work_contact;
	@BindView(id = R.id.work_contact_phone)
	private TextView work_contact_phone;
	@BindView(id = R.id.e_type)
	private TextView e_type;
	@BindView(id = R.id.tip)
	private TextView tip;

	/**
	 * Used by setValue to turn the job's area_id into a place name; setPCA builds its own helper
	 * instead.
	 */
	private AreasHelper areasHelper;
	/**
	 * Stays null until a StaffJobInfo or CorpJobInfo response arrives. onError replaces it with a
	 * blank entity, so readers must still expect empty fields.
	 */
	private StaffJobDetailEntity jobDetailEntity;
	/**
	 * Taken from the intent extra and sent with the info, favorite and signup requests; it is null
	 * if the extra is absent.
	 */
	private String job_id;
	/**
	 * Created only on the staff path in initData, and left null there if getInstance throws;
	 * onClick recreates it on demand.
	 */
	private QQShareManager qqs;
	private Intent intent;
	/**
	 * Set from the server's flag in setValue and flipped only by the favorite add and delete
	 * callbacks. It decides whether a tap on add_favorite adds directly or first asks to remove.
	 */
	private boolean is_favorited;
	/**
	 * True only when the intent carries "fromcorp" as true. Together with the corp mode it selects
	 * the corp path, and in setValue it also reveals the contact phone.
	 */
	private boolean isFromCorp = false;
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.staff_job_detail_activity);
		areasHelper = new AreasHelper(baseContext);
		intent = getIntent();
		job_id = intent.getStringExtra("job_id");
		// Without the extra the field keeps its default of false.
		if (intent.hasExtra("fromcorp")) {
			isFromCorp = intent.getBooleanExtra("fromcorp", false);
		}
		ActivityStackControlUtil.addTemp(this);
	}

	@Override
	public void initData() {
		super.initData();
		// Both conditions are needed. A corp-mode user who opens this screen without the
		// "fromcorp" extra takes the staff path. The cast assumes "mode" is stored as an Integer,
		// with 0 as the default.
		if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode", 0)
				&& isFromCorp) {
			action_bottom.setVisibility(View.GONE);
			check_company_detail.setVisibility(View.GONE);
			HttpParams params = new HttpParams();
			// The corp request sends the stored uid under the key ent_id rather than uid.
			params.put("ent_id", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
			params.put("job_id", job_id);
			MyHttpRequester.doCorpJobInfo(baseContext, params, httpCallBack);
		} else {
			HttpParams params = new HttpParams();
			params.put("uid", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
			params.put("job_id", job_id);
			MyHttpRequester.staffJobInfo(baseContext, params, httpCallBack);

			HttpParams paramsA = new HttpParams();
			paramsA.put("uid", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
			// The vitae request runs alongside the job request; its StaffVitae response is cached
			// in preferences under "user_info".
			MyHttpRequester.staffEditVitae(baseContext, paramsA, httpCallBack, false);

			// A failure here leaves qqs null and is only printed; onClick case 2 tries getInstance
			// again.
			try {
				qqs = QQShareManager.getInstance(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void widgetClick(View v) {
		// Every tap is gated on a stored uid, including the title back button handled below.
		// Without a uid, any tap shows the login sheet instead of acting.
		String uer_id = (String) SharedPreferencesUtils.getParam(baseContext, "uid", "");
		if (TextUtils.isEmpty(uer_id)) {
			ActionReLoginComfirmSheet.showSheet(baseContext, "请登录/注册，体验更多功能", "登录/注册",
					new ActionReLoginComfirmSheet.OnReLoginConfirmSelected() {
						@Override
						public void onConfirm(int whichButton) {
							// After logout, the stored mode picks the next screen: staff login,
							// corp login, or the entry chooser when the mode is neither. Each
							// branch finishes this activity.
							ActivityStackControlUtil.logout();
							if (Constants.STAFF_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext,
									"mode", 0)) {
								Intent intent = new Intent(baseContext, StaffLoginActivity.class);
								intent.putExtra("isLogout", true);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								finish();
							} else if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(
									baseContext, "mode", 0)) {
								Intent intent = new Intent(baseContext, CorpLoginActivity.class);
								intent.putExtra("isLogout", true);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								finish();
							} else {
								startActivity(new Intent(baseContext, ChooseEnterActivity.class));
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								finish();
							}

						}
					});
		} else {
			switch (v.getId()) {
			case R.id.check_company_detail:
				Intent intent = new Intent(this, StaffJobCompanyDeatilActivity.class);
				// jobDetailEntity is set by the StaffJobInfo/CorpJobInfo callback, or to an empty
				// entity by onError; until then the tap does nothing.
				if (jobDetailEntity == null) {
					break;
				}
				intent.putExtra("ent_id", jobDetailEntity.getEnt_id());
				startActivity(intent);
				break;
			case R.id.check_company_map:
				// The map screen receives the texts currently shown, so before the info response
				// arrives it gets whatever the layout holds.
				Intent location = new Intent(this, StaffCompanyLocationActivity.class);
				location.putExtra("ent_name", ent_name.getText().toString());
				location.putExtra("location", interset_location.getText().toString());
				startActivity(location);
				break;
			case R.id.add_favorite:
				// The button's look changes only in httpCallBack after the server succeeds, not
				// here; removing a favorite goes through a confirmation sheet first.
				if (!is_favorited) {
					HttpParams paramss = new HttpParams();
					paramss.put("uid", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
					paramss.put("job_id", job_id);
					MyHttpRequester.staffAddFavorite(baseContext, paramss, httpCallBack);
				} else {
					ActionTipComfirmSheet.showSheet(baseContext, ActionTipComfirmSheet.DEL_ITEM, "确认取消收藏该兼职？",
							new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
								@Override
								public void onConfirm(int whichButton, String message) {
									// Only the DEL_ITEM confirmation of the tip sheet sends the delete request.
									if (whichButton == ActionTipComfirmSheet.DEL_ITEM) {
										HttpParams params = new HttpParams();
										params.put("uid", (String) SharedPreferencesUtils.getParam(baseContext,
												"uid", ""));
										params.put("job_id", job_id);
										MyHttpRequester.staffDelFavorite(baseContext, params, httpCallBack);
									}
								}
							});
				}
				break;
			case R.id.rightnow_apply:
				// The sheet's answer arrives in onConfirm below.
				ActionComfirmSheet.showSheet(this, this);
				break;
			case R.id.online_comp:
				startActivity(new Intent(this, StaffLawAidActivity.class));
				break;
			case R.id.title_left_button:
				finish();
				break;
			case R.id.title_right_button_one:
				// The chosen share target arrives in onClick below.
				ActionShareSheet.showSheet(this, this, this);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * Handles the share sheet's choice. The message is the job name, falling back to the default
	 * slogan when the entity is null or its name is empty. Buttons 0 and 3 share to Weixin with
	 * different trailing arguments, 1 opens StaffShareEmptyActivity with the message, and 2 shares
	 * to QQ.
	 */
	@Override
	public void onClick(int whichButton, String message) {
		WeixinShareManager wsm = WeixinShareManager.getInstance(this);
		String shareMsg = "找兼职就上Easy兼职";
		if (jobDetailEntity != null) {
			shareMsg = TextUtils.isEmpty(jobDetailEntity.getName()) ? "找兼职就上Easy兼职" : jobDetailEntity.getName();
		}
		switch (whichButton) {
		case 0:// 朋友圈
			wsm.shareByWeixin(wsm.new ShareContentWebpage("找兼职就上Easy兼职 " + shareMsg
					+ " http://apk.hiapk.com/appinfo/com.drarolia",
					shareMsg, "http://apk.hiapk.com/appinfo/com.drarolia", Constants.SHARE_IMAGE), 1);
			break;
		case 1:
			Intent intent = new Intent(this, StaffShareEmptyActivity.class);
			intent.putExtra("shareMsg", shareMsg);
			startActivity(intent);
			break;
		case 2:// qq
			// qqs is null on the corp path, and when initData's getInstance threw.
			if (qqs == null) {
				qqs = QQShareManager.getInstance(this);
			}
			qqs.shareByQQ(this, qqs.new ShareContentWebpage("找兼职就上Easy兼职", shareMsg,
					"http://apk.hiapk.com/appinfo/com.drarolia",
					"http://img.example/share_logo.png"),
					2);
			// The response codes map to toasts: 0 means shared, 1 cancelled, and 2 or 3 failed;
			// any other code shows nothing.
			qqs.setOnQQShareResponse(new QQShareManager.QQShareResponse() {
				@Override
				public void respCode(int code) {
					switch (code) {
					case 0:
						Toast.makeText(baseContext, "分享成功", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(baseContext, "取消分享", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(baseContext, "分享失败", Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(baseContext, "分享失败", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
			});
			break;
		case 3:
			wsm.shareByWeixin(wsm.new ShareContentWebpage("找兼职就上Easy兼职",
					shareMsg, "http://apk.hiapk.com/appinfo/com.drarolia", Constants.SHARE_IMAGE), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfirm(int whichButton, String message) {
		switch (whichButton) {
		case 1:
			Intent intent = new Intent(this, StaffJobSignupActivity.class);
			intent.putExtra("job_id", this.job_id);
			String shareMsg = "找兼职就上Easy兼职";
			if (jobDetailEntity != null) {
				shareMsg = TextUtils.isEmpty(jobDetailEntity.getName()) ? "找兼职就上Easy兼职" : jobDetailEntity.getName();
			}
			intent.putExtra("job_name", shareMsg);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	/**
	 * Builds "province,city,district" from three area ids. An empty or null id is looked up as
	 * "0", and any empty name becomes "未知". For example, if only the city lookup returns a name X,
	 * the result is "未知,X,未知".
	 */
	private String setPCA(String prid, String cityid, String areaid) {
		String pid, cid, did;
		AreasHelper areasHelper = new AreasHelper(this);
		{
			if (TextUtils.isEmpty(prid)) {
				prid = "0";
			}
			pid = areasHelper.getName(prid);

			if (TextUtils.isEmpty(cityid)) {
				cityid = "0";
			}
			cid = areasHelper.getName(cityid);

			if (TextUtils.isEmpty(areaid)) {
				areaid = "0";
			}
			did = areasHelper.getName(areaid);
		}
		if (TextUtils.isEmpty(pid)) {
			pid = "未知";
		}
		if (TextUtils.isEmpty(cid)) {
			cid = "未知";
		}
		if (TextUtils.isEmpty(did)) {
			did = "未知";
		}
		return pid + "," + cid + "," + did;
	}

	/**
	 * Shared by every request this screen makes; the tag tells them apart. The tags handled are
	 * StaffJobInfo, CorpJobInfo, StaffVitae, StaffAddFavorite and StaffDelFavorite.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
		@Override
		public void onCallback(String tag, JsonArray obj) {
			super.onCallback(tag, obj);

			// The two favorite responses are the only array-shaped ones handled. They update the
			// flag, background and label together, so the next tap takes the matching branch in
			// widgetClick.
			if (tag.equals("StaffAddFavorite")) {
				is_favorited = true;
				add_favorite.setBackgroundResource(R.drawable.bg_favorited);
				add_favorite.setText("已收藏");
				Toast.makeText(baseContext, "收藏成功", Toast.LENGTH_SHORT).show();

			} else if (tag.equals("StaffDelFavorite")) {
				is_favorited = false;
				add_favorite.setBackgroundResource(R.drawable.bg_favorite);
				add_favorite.setText("未收藏");
				Toast.makeText(baseContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCallback(String tag, JsonObject obj) {
			super.onCallback(tag, obj);
			if (tag.equals("StaffJobInfo") || tag.equals("CorpJobInfo")) {
				Gson gson = new Gson();
				// Both info tags replace the field and then bind it, so the corp and staff paths
				// share one rendering method.
				jobDetailEntity = gson.fromJson(obj, StaffJobDetailEntity.class);
				setValue(jobDetailEntity);

			} else if (tag.equals("StaffVitae")) {
				Gson gson = new Gson();
				StaffVitaeEntity staffVitae = gson.fromJson(obj, new TypeToken<StaffVitaeEntity>() {
				}.getType());
				SharedPreferencesUtils.setObj(baseContext, "user_info", staffVitae);
			}
		}

		@Override
		public void onError(String tag, String message) {
			super.onError(tag, message);
			if (tag.equals("StaffJobInfo") || tag.equals("CorpJobInfo")) {
				// A failed info request gives a blank entity so the company tap is no longer
				// ignored, but setValue is not called, so the views keep their layout values.
				jobDetailEntity = new StaffJobDetailEntity();
			} else if (tag.equals("StaffAddFavorite")) {
				Toast.makeText(baseContext, "收藏失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Fills every detail view from the entity. The apply button is greyed and disabled unless
	 * JOB_STATUS is exactly "1", and nothing here enables it again.
	 */
	private void setValue(StaffJobDetailEntity jobDetailEntity) {
		// job_status是否禁用报名
		String job_status = jobDetailEntity.getJOB_STATUS();
		if (!"1".equals(job_status)) {
			// The background is cleared before the grey copy of the drawable is set.
			rightnow_apply.setBackground(null);
			rightnow_apply
					.setBackground(BitmapPicUtils.setDrawableToGrey(getResources().getDrawable(R.drawable.popup_selected_btn)));
			rightnow_apply.setClickable(false);
			rightnow_apply.setEnabled(false);
		}

		// 是否收藏
		String is_favorite = jobDetailEntity.getIs_favorited();
		// Only the string "1" counts as favorited; null or any other value means not favorited.
		is_favorited = "1".equals(is_favorite);
		if (is_favorited) {
			add_favorite.setBackgroundResource(R.drawable.bg_favorited);
			add_favorite.setText("已收藏");
		} else {
			add_favorite.setBackgroundResource(R.drawable.bg_favorite);
			add_favorite.setText("未收藏");
		}

		// icon title
		int resId = BaseApplication.mJobCategoryIconMap.get(jobDetailEntity.getCategory_name());
		if (resId == 0) {
			interset_type.setBackground(null);
			interset_type.setImageResource(R.drawable.ic_temp_type);
		} else {
			interset_type.setBackground(null);
			interset_type.setImageResource(resId);
		}
		interset_title.setText(jobDetailEntity.getName());

		// 地点 area_id
		String did = areasHelper.getName(
				TextUtils.isEmpty(jobDetailEntity.getArea_id()) ? "0" : jobDetailEntity.getArea_id());
		interset_location.setText(TextUtils.isEmpty(did) ? "未知" : did);

		// 性别 need_sex
		String sex = jobDetailEntity.getNeed_sex();
		// Values other than "0", "1" and "2" leave the sex text unchanged.
		if ("0".equals(sex)) {
			interset_sex.setText("不限");
		} else if ("1".equals(sex)) {
			interset_sex.setText("男");
		} else if ("2".equals(sex)) {
			interset_sex.setText("女");
		}
		// 结算方式与薪资
		try {
			String type = jobDetailEntity.getSettlement_type();
			if ("1".equals(type)) {
				interset_paytype.setText("时结");
				work_start_time.setText("开始 " + jobDetailEntity.getTime_start());
				work_end_time.setText("结束 " + jobDetailEntity.getTime_end());
				m_number.setText("¥" + jobDetailEntity.getHourly_pay() + "/小时");
			} else if ("2".equals(type)) {
				interset_paytype.setText("单结");
				m_number.setText("¥" + jobDetailEntity.getMoney() + "/单");
				work_start_time.setText("开始 " + jobDetailEntity.getTime_start());
				work_end_time.setText("结束 " + jobDetailEntity.getTime_end());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 发布时间create_time
		interset_time.setText(TextUtils.isEmpty(jobDetailEntity.getCreate_time()) ? ""
				: DateUtil.getStandardDate(DateUtil.parse(jobDetailEntity.getCreate_time())));
		// 浏览次数
		interset_review.setText(jobDetailEntity.getBrowse_count());

		ent_name.setText(jobDetailEntity.getEnt_name());
		work_place.setText(setPCA(jobDetailEntity.getProvince_id(), jobDetailEntity.getCity_id(),
				jobDetailEntity.getArea_id()));
		c_type.setText(jobDetailEntity.getCategory_name());
		// apply_people
		String num = jobDetailEntity.getReal_number() + "/" + jobDetailEntity.getNeed_number();
		SpannableStringBuilder style = new SpannableStringBuilder(num);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.b_select_color));
		ForegroundColorSpan foregroundColorSpanBlack = new ForegroundColorSpan(Color.BLACK);
		style.setSpan(foregroundColorSpan, 0, num.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(foregroundColorSpanBlack, num.indexOf("/"), num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		apply_people.setText(style);

		// e_type
		String educationStr = "";
		if (!TextUtils.isEmpty(jobDetailEntity.getNeed_education_id())) {
			// The education id is parsed as an int key into mEducationMap; a key with no entry
			// yields null, which is then shown as "未知".
			educationStr = BaseApplication.mEducationMap.get(Integer.parseInt(jobDetailEntity.getNeed_education_id()));

		}
		e_type.setText(TextUtils.isEmpty(educationStr) ? "未知" : educationStr);

		// word_duty
		word_duty.setText(TextUtils.isEmpty(jobDetailEntity.getContent()) ? "无" : jobDetailEntity.getContent());
		work_contact.setText(TextUtils.isEmpty(jobDetailEntity.getContacts()) ? "无" : jobDetailEntity.getContacts());
		// Since && binds tighter than ||, the phone is shown when is_apply is non-empty and not
		// "0", or whenever the screen was opened from corp. Otherwise the placeholder is shown.
		if (!TextUtils.isEmpty(jobDetailEntity.getIs_apply()) && !jobDetailEntity.getIs_apply().equals("0")
				|| isFromCorp) {
			work_contact_phone.setText(TextUtils.isEmpty(jobDetailEntity.getPhone()) ? "无" : jobDetailEntity.getPhone());
		} else {
			work_contact_phone.setText("报名后查看");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to the Tencent SDK with qqs's listener, so a QQ share result can
		// reach the respCode handler set in onClick.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqs.iUiListener);
	}

}
