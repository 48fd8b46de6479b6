/*
 * Shows the check-in records of the member given by the intent's uid for the job given by job_id,
 * alongside that job's details, and lets the logged-in company pay that member's wages. initDatas
 * reads the two ids, binds the views and sends the member check request at once; httpCallBack then
 * parses the job into mineJobEntity, fills the header through setData and binds checkList to the
 * list. The detail link stays inert until that response has set mineJobEntity. Paying wages goes
 * through a confirmation sheet, and a pay error about insufficient frozen funds offers a jump to
 * the recharge screen.
 */
package com.drarolia.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.view.ActionTipComfirmSheet;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.AreasHelper;
import com.drarolia.common.view.ListViewForScrollView;
import com.drarolia.common.view.timer.util.DateUtil;
import com.drarolia.common.view.timer.util.TextUtil;
import com.drarolia.company.adapter.CorpJobCheckinAdapter;
import com.drarolia.company.entity.CheckinEntity;
import com.drarolia.company.entity.CorpMineJobEntity;

import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 
 * 指定岗位的签到详情
 * 
 *
 */
public class CorpCheckinActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Parsed from the response's "checkList" array; null until the first CorpMemberCheck response
	 * arrives.
	 */
	private List<CheckinEntity> checkList;

	/**
	 * 采用ListView展示签到记录
	 */
	private ListViewForScrollView checkin_listview;

	private Button action_bottom;

	private TextView checkin_detail;

	private CorpJobCheckinAdapter corpJobCheckinAdapter;

	private String uid;

	private String job_id;

	/**
	 * Parsed from the response's "jobInfo" object; while it is null, tapping checkin_detail does
	 * nothing.
	 */
	private CorpMineJobEntity mineJobEntity;

	private ImageView interset_type;
	// 职位的标题
	private TextView job_name;

	// 职位标号
	private TextView job_no;

	// 职位的工作地点
	private TextView job_location;

	// 性别
	private TextView job_sex;

	// 该职位的结算方式
	private TextView job_paytype;

	// 职位的类别
	private TextView job_ctype;

	// 该职位需要的人数
	private TextView job_number;

	// 需要学历
	private TextView job_education;

	// 该公司的工资
	private TextView job_money;

	// 该公司的工作时间
	private TextView job_worktime;

	// 该公司的详细信息
	private TextView job_content;

	private AreasHelper areasHelper;
	/**
	 * The launching intent, kept after uid and job_id have been read from it.
	 */
	private Intent intent;

	private TextView empty_view;

	private ScrollView sv_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.corp_checkin_detail_activity);
		ActivityStackControlUtil.add(this);

		initDatas();
		// setData reads areasHelper when the check-in response is handled, so it must be assigned
		// before that callback runs.
		areasHelper = new AreasHelper(baseContext);
	}

	private void initDatas() {
		intent = getIntent();
		uid = intent.getStringExtra("uid");
		job_id = intent.getStringExtra("job_id");

		sv_container = (ScrollView) findViewById(R.id.sv_container);
		checkin_listview = (ListViewForScrollView) findViewById(R.id.checkin_listview);
		action_bottom = (Button) findViewById(R.id.btn_modify);
		checkin_detail = (TextView) findViewById(R.id.checkin_detail);

		interset_type = (ImageView) findViewById(R.id.interset_type);
		// 职位的标题
		job_name = (TextView) findViewById(R.id.job_name);

		// 职位标号
		job_no = (TextView) findViewById(R.id.job_no);

		// 职位的工作地点
		job_location = (TextView) findViewById(R.id.job_location);

		// 性别
		job_sex = (TextView) findViewById(R.id.job_sex);

		// 该职位的结算方式
		job_paytype = (TextView) findViewById(R.id.job_paytype);

		// 职位的类别
		job_ctype = (TextView) findViewById(R.id.job_ctype);

		// 该职位需要的人数
		job_number = (TextView) findViewById(R.id.job_number);

		// 需要学历
		job_education = (TextView) findViewById(R.id.job_education);

		// 该公司的工资
		job_money = (TextView) findViewById(R.id.job_money);

		// 该公司的工作时间
		job_worktime = (TextView) findViewById(R.id.job_worktime);

		// 该公司的详细信息
		job_content = (TextView) findViewById(R.id.job_content);

		empty_view = (TextView) findViewById(R.id.empty_view);

		action_bottom.setOnClickListener(this);
		checkin_detail.setOnClickListener(this);

		// ent_id is the logged-in company's uid from shared preferences, or an empty string when
		// none is stored; uid and job_id come from the intent, and filter_date is sent empty.
		HttpParams p = new HttpParams();
		p.put("ent_id", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
		p.put("uid", uid);
		p.put("job_id", job_id);
		p.put("filter_date", "");
		MyHttpRequester.doCorpMemberCheck(baseContext, p, httpCallBack);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_left_button:
			finish();
			break;
		case R.id.checkin_detail:
			// 签到详情

			if (mineJobEntity != null && !TextUtils.isEmpty(mineJobEntity.getTime_start()) && !TextUtils.isEmpty(mineJobEntity.getTime_end()) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(job_id)) {
				Intent intent2 = new Intent(this, CheckinDetailActivity.class);

				intent2.putExtra("uid", uid);
				intent2.putExtra("job_id", job_id);

				intent2.putExtra("startTime", mineJobEntity.getTime_start());
				intent2.putExtra("endTime", mineJobEntity.getTime_end());
				startActivity(intent2);
			}
			break;

		case R.id.btn_modify:
			// The salary request goes out only when the sheet reports button 1; its errors reach
			// httpCallBack.onError under "CorpPaySalary".
			ActionTipComfirmSheet.showSheet(baseContext, 1, "确认发放工资？", new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {

				@Override
				public void onConfirm(int whichButton, String message) {
					switch (whichButton) {
					case 1:
						HttpParams p = new HttpParams();
						p.put("ent_id", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
						p.put("uid", uid);
						p.put("job_id", job_id);
						MyHttpRequester.doCorpPaySalary(baseContext, p, httpCallBack);
						break;
					}
				}
			});
			break;

		default:
			break;
		}

	}

	/**
	 * 请求服务器回调
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

		// Only "CorpMemberCheck" responses are parsed here, and both "jobInfo" and "checkList" are
		// expected in them; other success types are ignored.
		public void onCallback(String type, JsonObject jsonObject) {
			if (type.equals("CorpMemberCheck")) {
				JsonObject object = jsonObject.get("jobInfo").getAsJsonObject();
				Gson gson = new Gson();
				mineJobEntity = gson.fromJson(object, new TypeToken<CorpMineJobEntity>() {
				}.getType());
				setData(mineJobEntity);

				JsonArray array = jsonObject.get("checkList").getAsJsonArray();
				checkList = gson.fromJson(array, new TypeToken<List<CheckinEntity>>() {
				}.getType());

				// A fresh adapter is built for each response; setEmptyView makes empty_view appear
				// when checkList has no entries, and the scroll resets to the top once the list
				// has been filled.
				corpJobCheckinAdapter = new CorpJobCheckinAdapter(CorpCheckinActivity.this, checkList);
				checkin_listview.setAdapter(corpJobCheckinAdapter);
				checkin_listview.setEmptyView(empty_view);
				sv_container.smoothScrollTo(0, 0);
			}

		};

		// Array responses are ignored on this screen.
		public void onCallback(String type, JsonArray jsonArray) {

		};

		@Override
		public void onError(String type, String resultCode) {
			super.onError(type, resultCode);
			// Only wage payment errors get extra handling, matched by substring in resultCode;
			// other types go through the base onError alone, and choosing button 1 on the sheet
			// opens CorpRechargeActivity.
			if (type.equals("CorpPaySalary")) {
				if (resultCode.contains("冻结金额不足，无法支付工资")) {
					ActionTipComfirmSheet.showSheet(baseContext, 1, "冻结金额不足，无法支付工资", new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {

						@Override
						public void onConfirm(int whichButton, String message) {
							switch (whichButton) {
							case 1:
								startActivity(new Intent(baseContext, CorpRechargeActivity.class));
								break;
							}
						}
					});

				}
			}

		};

	};

	/**
	 * category_id is parsed as an int to get the category name, which keys the icon map; an icon
	 * value of 0 falls back to ic_temp_type.
	 */
	private void setData(CorpMineJobEntity jobEntity) {

		// 设置类型
		String c_name = BaseApplication.mJobCategoryMap.get(Integer.parseInt(jobEntity.getCategory_id()));
		int iconType = BaseApplication.mJobCategoryIconMap.get(c_name);
		if (iconType == 0) {
			interset_type.setBackground(null);
			interset_type.setImageResource(R.drawable.ic_temp_type);
		} else {
			interset_type.setBackground(null);
			interset_type.setImageResource(iconType);
		}

		// 设置职位的标题
		job_name.setText(jobEntity.getJob_name());
		// The job number is wrapped in parentheses after a space, so "A12" shows as " (A12)".
		job_no.setText(" (" + jobEntity.getJob_no() + ")");
		// 设置职位的工作地点
		String did = areasHelper.getName(TextUtils.isEmpty(jobEntity.getArea_id()) ? "0" : jobEntity.getArea_id());
		job_location.setText(TextUtils.isEmpty(did) ? "未知" : did);

		// 性别
		String sex = jobEntity.getNeed_sex();
		// Need_sex codes 0, 1 and 2 map to any, male and female; any other value leaves the text
		// as laid out.
		if ("0".equals(sex)) {
			job_sex.setText("不限");
		} else if ("1".equals(sex)) {
			job_sex.setText("男");
		} else if ("2".equals(sex)) {
			job_sex.setText("女");
		}

		// Settlement type 1 shows the start–end range and the hourly pay; type 2 shows pay per job
		// and the day count. An exception here, for example a time_start with no space, which
		// makes indexOf return -1 and subSequence throw, is only printed, and the fields below are
		// still filled.
		try {
			// 结算方式 1:时结 2:单结
			String type = jobEntity.getSettlement_type();
			if ("1".equals(type)) {

				job_paytype.setText("时结");
				job_worktime.setText(jobEntity.getTime_start() + " ~ " + jobEntity.getTime_end());
				job_money.setText("¥" + jobEntity.getHourly_pay() + "/小时");
			} else if ("2".equals(type)) {
				job_paytype.setText("单结");
				job_money.setText("¥" + jobEntity.getMoney() + "/单");
				// The count is the helper's result plus one, so a result of 2 shows 共3天.
				int dayByTwoDays = DateUtil.getDayByTwoDays(jobEntity.getTime_end(), jobEntity.getTime_start());
				String day = "共" + (dayByTwoDays + 1) + "天";
				// Only the text before the first space of time_start is shown, so a start of "day
				// time" shows "day".
				job_worktime.setText("从" + jobEntity.getTime_start().subSequence(0, jobEntity.getTime_start().indexOf(" ")) + "开始，" + day);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置类型的类别
		job_ctype.setText(c_name);
		// 设置该职位需要的人数
		job_number.setText(jobEntity.getNeed_number());

		// 设置需要的学历
		String education = BaseApplication.mEducationMap.get(TextUtil.isEmpty(jobEntity.getNeed_education_id()) ? 0 : Integer.parseInt(jobEntity.getNeed_education_id()));
		job_education.setText(TextUtils.isEmpty(education) ? "未知" : education);
		// 设置该公司的详细信息
		job_content.setText(jobEntity.getContent());
	}

}
