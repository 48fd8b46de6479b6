/*
 * Shows one enterprise's profile and its user reviews to a staff member. onCreate reads ent_id
 * from the launching intent, registers the activity with ActivityStackControlUtil, starts the
 * staffEnterpriseInfo request and then binds the views. A success reply tagged StaffEnterpriseInfo
 * fills miniEntity from enterprise_info, renders it through setData and setLevel, and builds the
 * review list from evaluation_list. Error codes and failures only attach the empty view so that
 * the list shows its placeholder.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.adapter.StaffJudgeListAdapter;
import com.drarolia.applicants.entity.StaffCorpMiniEntity;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.net.NetConstants;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.NetUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.InnerListView;
import com.drarolia.common.view.circleimage.CircleBitmapDisplayer;
import com.drarolia.company.entity.CorpJudgeEntity;

import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 兼职企业详情(员工)
 */
@SuppressLint("NewApi")
public class StaffJobCompanyDeatilActivity extends BaseActivity implements View.OnClickListener{
	private Intent intent;
	//列表控件
	private InnerListView company_judge_listview;
	//列表页控件
	private TextView c_name,c_address,c_intro,c_judgecount,c_jobcount,empty_view;
	private ImageView c_level,c_head;
	private ScrollView sv_container;
	private LinearLayout lin_more_job;
	private StaffJudgeListAdapter companyJudgeListAdapter;
	//列表企业评论数据
	private List<CorpJudgeEntity>companyJudgeList;
	/**
	 * Taken from the "ent_id" intent extra, sent with the info request, and passed on to
	 * StaffMoreJobActivity.
	 */
	private String ent_id;
	/**
	 * Set only in the success callback; setData reads it, so setData must run after the parse.
	 */
	private StaffCorpMiniEntity miniEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_job_company_detail_activity);
		intent = getIntent();
		ent_id = intent.getStringExtra("ent_id");
		ActivityStackControlUtil.addTemp(this);
		HttpParams paramsa = new HttpParams();
		// The uid comes from shared preferences, or is an empty string when absent.
		paramsa.put("uid", (String)SharedPreferencesUtils.getParam(baseContext, "uid", ""));
		paramsa.put("ent_id", ent_id);
		MyHttpRequester.staffEnterpriseInfo(baseContext, paramsa, httpCallBack);
		initDatas();//初始化控件
	}
	/**
	 * 初始化控件
	 */
	private void initDatas() {
		c_head=(ImageView) findViewById(R.id.c_head);
		c_name=(TextView) findViewById(R.id.c_name);
		c_level=(ImageView) findViewById(R.id.c_level);
		c_address=(TextView) findViewById(R.id.c_address);
		c_intro=(TextView) findViewById(R.id.c_intro);
		c_jobcount=(TextView) findViewById(R.id.c_jobcount);
		c_judgecount=(TextView) findViewById(R.id.c_judgecount);
		lin_more_job=(LinearLayout) findViewById(R.id.lin_more_job);
		sv_container=(ScrollView) findViewById(R.id.sv_container);
		company_judge_listview=(InnerListView) findViewById(R.id.company_judge_listview);
		empty_view=(TextView) findViewById(R.id.empty_view);
		company_judge_listview.setParentScrollView(sv_container);//设置listview
		company_judge_listview.setMaxHeight(600);
		lin_more_job.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Opens the enterprise's further job list, keyed by the same ent_id.
		case R.id.lin_more_job://跳转到查看更多兼职
			intent=new Intent(this, StaffMoreJobActivity.class);
			intent.putExtra("ent_id", ent_id);
			startActivity(intent);
			break;
		case R.id.title_left_button:
			finish();
			break;
		}
	}
	//赋值
	@SuppressWarnings("deprecation")
	private void setData()
	{
		// The avatar is cached in memory and on disk, decoded as RGB_565, drawn with
		// CircleBitmapDisplayer(5), and falls back to gold_icon on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
		.showImageOnFail(R.drawable.gold_icon).cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new CircleBitmapDisplayer(5)).build();
		// An empty logo value leaves c_head untouched. Values "1" to "10" select a bundled
		// drawable at logoList index value-1 (for example, "3" gives index 2); any other value is
		// appended to the site host and loaded by mImageLoader.
		if (!TextUtils.isEmpty(miniEntity.getAttach_logo_ico())) {
			String value = miniEntity.getAttach_logo_ico();
			if (!value.equals("1")&&!value.equals("2")&&!value.equals("3")&&!value.equals("4")&&!value.equals("5")&&!value.equals("6")&&!value.equals("7")&&!value.equals("8")&&!value.equals("9")&&!value.equals("10"))
			{
				String avatarUrl = "http://www.jobsite.example/" + miniEntity.getAttach_logo_ico();
				// Clears the current image before the asynchronous load replaces it.
				c_head.setImageResource(0);
				BaseApplication.mImageLoader.displayImage(avatarUrl, c_head,options);
			}else{
				c_head.setImageResource(0);
				c_head.setImageResource(BaseApplication.logoList.get(Integer.parseInt(value)-1));
			}
		}
		c_name.setText(TextUtils.isEmpty(miniEntity.getEnt_name())?"暂无":miniEntity.getEnt_name());
		String star;
		// An empty star value defaults to level 1. A non-numeric value makes parseInt throw, and
		// the callback's catch then skips the remaining fields and the review list.
		if (TextUtils.isEmpty(miniEntity.getStar())) {
			star="1";
		}else {
			star=miniEntity.getStar();
		}
		setLevel(c_level, Integer.parseInt(star));
		c_address.setText(TextUtils.isEmpty(miniEntity.getEnt_address())?"暂无":miniEntity.getEnt_address());
		c_intro.setText(TextUtils.isEmpty(miniEntity.getIntro())?"暂无":miniEntity.getIntro());
		c_jobcount.setText(TextUtils.isEmpty(miniEntity.getJob_count())?"0":miniEntity.getJob_count());
		// The evaluation count is concatenated as it is, with no empty check like the other
		// fields.
		c_judgecount.setText("用户评价（"+miniEntity.getEvaluation_count()+"条)");
		
		
	}
	@SuppressWarnings("deprecation")
	private void setLevel(ImageView imageView,int level) {
		imageView.setBackground(null);
		if (level==1||level==0) {
			imageView.setImageResource(R.drawable.level_one);
		}else if (level==2) {
			imageView.setImageResource(R.drawable.level_two);
		}else if (level==3) {
			imageView.setImageResource(R.drawable.level_three);
		}else if (level==4) {
			imageView.setImageResource(R.drawable.leval_four);
		}else if (level==5) {
			imageView.setImageResource(R.drawable.level_five);
		}
	}
	private HttpCallBack httpCallBack=new HttpCallBack() {
		@Override
		public void onSuccess(String tag, String t) {
			super.onSuccess(tag, t);
			try {
				// The sentinel -999 makes a reply without errorNum and message fall into the error
				// branch.
				int errorNum=-999;
				String message="";
				JsonParser parser=new JsonParser();
				JsonObject rootObejct=parser.parse(t).getAsJsonObject();
				if (rootObejct.has("errorNum") && rootObejct.has("message")) {
					errorNum=rootObejct.get("errorNum").getAsInt();
					message=rootObejct.get("message").getAsString();
				}
				// The tips dialog is dismissed for every parsed reply, before success is checked.
				if (MyHttpRequester.getTipsDialog()!=null && MyHttpRequester.getTipsDialog().getDialog()!=null && MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
					MyHttpRequester.getTipsDialog().getDialog().dismiss();
				}
				if (errorNum==NetConstants.ErrorCode.SUCCESS_CODE) {
					if (tag.equals("StaffEnterpriseInfo") && rootObejct.has("data")) {
						Gson gson=new Gson();
						JsonObject dataElement=rootObejct.get("data").getAsJsonObject();
						JsonObject infoElement=dataElement.get("enterprise_info").getAsJsonObject();
						// setData runs before evaluation_list is read, so the header is filled
						// even if the list part later throws.
						miniEntity=gson.fromJson(infoElement, new TypeToken<StaffCorpMiniEntity>(){}.getType());
						setData();
						JsonArray listElement=dataElement.get("evaluation_list").getAsJsonArray();
						companyJudgeList=gson.fromJson(listElement, new TypeToken<List<CorpJudgeEntity>>(){}.getType());
						companyJudgeListAdapter = new StaffJudgeListAdapter(StaffJobCompanyDeatilActivity.this, companyJudgeList);
						company_judge_listview.setAdapter(companyJudgeListAdapter);
						// The empty view is attached after the adapter, so a reply with no reviews
						// shows the placeholder.
						company_judge_listview.setEmptyView(empty_view);
						// Returns the outer scroll view to the top once the inner list is filled.
						sv_container.smoothScrollTo(0, 0);
					}
				}else {
					// A server error code produces no toast here; it only shows the empty
					// placeholder.
					if (tag.equals("StaffEnterpriseInfo")) {
						company_judge_listview.setEmptyView(empty_view);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
			if (MyHttpRequester.getTipsDialog()!=null && MyHttpRequester.getTipsDialog().getDialog()!=null && MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
				MyHttpRequester.getTipsDialog().dismiss();
			}
			NetUtil.checkNet(baseContext, strMsg);
			// On a transport failure for this request, the review area falls back to the empty
			// placeholder.
			if (tag.equals("StaffEnterpriseInfo")) {
				company_judge_listview.setEmptyView(empty_view);
			}
		}
	};
}
