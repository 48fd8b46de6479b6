/*
 * Lists the applicants for an employer's jobs, and each row's actions depend on the viewType
 * passed to the constructor. With viewType 0, a row offers call, résumé, hire and reject buttons,
 * and its job number uses the J_id and J_no fields. Any other viewType shows the Job_id and Job_no
 * fields and a review button instead. Hire, reject and call are handed to the AgreeOrReject
 * listener, while résumé, job detail and review start activities directly; setNewList swaps the
 * data and redraws.
 */
package com.drarolia.company.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffJobDeatilActivity;
import com.drarolia.applicants.activity.StaffToJudgeActivity;
import com.drarolia.common.util.ViewHolder;
import com.drarolia.common.view.MyTextView;
import com.drarolia.common.view.XCFlowLayout;
import com.drarolia.common.view.circleimage.CircleBitmapDisplayer;
import com.drarolia.common.view.timer.util.DateUtil;
import com.drarolia.company.activity.CorpMakeJobActivity;
import com.drarolia.company.activity.CorpStaffDetailActivity;
import com.drarolia.company.entity.CorpJobEmployEntity;
import com.drarolia.company.view.ActionCorpJobFallComfirmSheet;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class CorpJobManageCalledAdapter extends BaseAdapter {

	private Activity act;
	private List<CorpJobEmployEntity> list;
	private DisplayImageOptions options;
	/**
	 * Set only in the constructor, so every row of one adapter takes the same branch in getView.
	 * The visibility calls there only ever turn buttons on and leave the others as the layout
	 * inflated them.
	 */
	private int viewType;
	/**
	 * Set through setAgreeOrReject. While it is null, hire, reject and call clicks do nothing once
	 * their checks pass.
	 */
	private AgreeOrReject agreeOrReject;

	public CorpJobManageCalledAdapter(Activity act, List<CorpJobEmployEntity> list, int viewType) {
		this.act = act;
		this.list = list;
		this.viewType = viewType;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.gold_icon).showImageForEmptyUri(R.drawable.staff_icon).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).displayer(new CircleBitmapDisplayer(5)).build();
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public CorpJobEmployEntity getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView's layout when one is given but looks up every child on each call. All
	 * listeners are set again so they capture this call's entity and position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_corp_jobcalled, null);
		}

		ImageView s_head = (ImageView) convertView.findViewById(R.id.s_head);
		ImageView s_level = (ImageView) convertView.findViewById(R.id.s_level);
		TextView s_name = (TextView) convertView.findViewById(R.id.s_name);
		XCFlowLayout m_layout = (XCFlowLayout) convertView.findViewById(R.id.m_layout);
		TextView s_pay = (TextView) convertView.findViewById(R.id.s_pay);
		TextView s_sex = (TextView) convertView.findViewById(R.id.s_sex);
		TextView s_age = (TextView) convertView.findViewById(R.id.s_age);

		final TextView job_no = (TextView) convertView.findViewById(R.id.job_no);
		TextView job_time = (TextView) convertView.findViewById(R.id.job_time);

		TextView job_callphone = ViewHolder.get(convertView, R.id.job_callphone); //电话
		TextView job_vitae = ViewHolder.get(convertView, R.id.job_vitae);
		TextView job_reject = ViewHolder.get(convertView, R.id.job_reject);
		TextView job_call = ViewHolder.get(convertView, R.id.job_call);
		TextView job_judge = ViewHolder.get(convertView, R.id.job_judge);

		// 数据填充
		final CorpJobEmployEntity entity = getItem(position);

		// 时间
		job_time.setText(TextUtils.isEmpty(entity.getCreate_time()) ? "" : DateUtil.getStandardDate(DateUtil
				.parse(entity.getCreate_time())));

		// 头像
		if (!TextUtils.isEmpty(entity.getHalf_body())) {
			final String avatarUrl = "http://www.jobsite.example/" + entity.getHalf_body();
			// Clearing first hides the previous applicant's avatar on a recycled row until the new
			// one loads.
			s_head.setImageResource(0);
			BaseApplication.mImageLoader.displayImage(avatarUrl, s_head, options);
		} else {
			// No path: the placeholder replaces the previous applicant's avatar and its pending load.
			BaseApplication.mImageLoader.displayImage(null, s_head, options);
		}

		// 等级
		setLevel(s_level, TextUtils.isEmpty(entity.getStar()) ? 0 : Integer.parseInt(entity.getStar()));

		// 工作
		if (!TextUtils.isEmpty(entity.getJob_category_ids())) {
			// The tag holds the id string the chips were built from. Equal strings skip the
			// rebuild, for example "2,7" bound twice, and different ones clear and rebuild. Empty
			// split pieces are skipped, and the others must parse as integers.
			if (m_layout.getTag() == null || !m_layout.getTag().toString().equals(entity.getJob_category_ids())) {
				String[] jobs = entity.getJob_category_ids().split(",");
				ViewGroup.MarginLayoutParams mLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				m_layout.removeAllViews();
				for (int i = 0; i < jobs.length; i++) {
					if (!TextUtils.isEmpty(jobs[i])) {
						MyTextView mytxt = new MyTextView(act);
						// 服务类型
						mytxt.setText(BaseApplication.mJobCategoryMap.get(Integer.parseInt(jobs[i])));
						mytxt.setBackgroundResource(R.drawable.tip_crop_staff);
						mytxt.setTextColor(act.getResources().getColor(R.color.white));
						mytxt.setGravity(Gravity.CENTER);
						mytxt.setTextSize(8);
						m_layout.addView(mytxt, mLayoutParams);
					}
				}
				m_layout.setTag(entity.getJob_category_ids());
			}
		} else {
			// No categories: the previous applicant's chips and ids go.
			m_layout.removeAllViews();
			m_layout.setTag(null);
		}

		// 名字
		s_name.setText(TextUtils.isEmpty(entity.getName()) ? "未知" : entity.getName());

		// 薪水
		s_pay.setText(TextUtils.isEmpty(entity.getExpected_salary()) ? "¥0/小时" : "¥" + entity.getExpected_salary() + "/小时");

		// 性别
		setSex(s_sex, entity.getSex());

		// 年龄
		String old = TextUtils.isEmpty(entity.getBirthday()) ? "0" : DateUtil.getAge(entity.getBirthday()) + "";
		s_age.setText(TextUtils.isEmpty(old) ? "0岁" : old + "岁");

		if (viewType == 0) {
			// 编号
			job_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(act, StaffJobDeatilActivity.class);
					intent.putExtra("fromcorp", true);
					intent.putExtra("job_id", entity.getJ_id());
					act.startActivity(intent);
				}
			});
			// "空" is shown when the job number is empty. The hire confirmation sheet later reads
			// this label's text.
			job_no.setText(TextUtils.isEmpty(entity.getJ_no()) ? "空" : entity.getJ_no());
			job_callphone.setVisibility(View.VISIBLE);
			job_vitae.setVisibility(View.VISIBLE);
			job_reject.setVisibility(View.VISIBLE);
			job_call.setVisibility(View.VISIBLE);

			// 电话
			job_callphone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty mobile number only shows a toast; otherwise the number and position
					// go to onCallPhone.
					if (TextUtils.isEmpty(entity.getMobile())) {
						Toast.makeText(act, "电话信息为空", Toast.LENGTH_SHORT).show();
					}else{
						if (agreeOrReject != null) {
							agreeOrReject.onCallPhone(entity.getMobile(), position);
						}
					}
				}
			});
			
			// 简历
			job_vitae.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The résumé screen opens only when both ids are present. Each missing id gets
					// its own toast, and the user id is checked first.
					if(TextUtils.isEmpty(entity.getUser_id())){
						Toast.makeText(act, "用户id为空", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(entity.getJ_id())){
						Toast.makeText(act, "兼职id为空", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(act, CorpStaffDetailActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("user_id", entity.getUser_id());
						intent.putExtra("job_id", entity.getJ_id());
						act.startActivity(intent);
					}
				}
			});

			// 录取
			job_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The checks run in order and the first that applies wins: missing needed
					// count, missing hired count, a full job, missing user id, missing job id, and
					// only then onAgree. A job counts as full when the two count strings are
					// equal, for example "3" and "3"; they are compared as text, not as numbers.
					if(TextUtils.isEmpty(entity.getNeed_number())){
						Toast.makeText(act, "兼职需要人数为空", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(entity.getReal_number())){
						Toast.makeText(act, "兼职已招人数为空", Toast.LENGTH_SHORT).show();
					}else if(entity.getNeed_number().equals(entity.getReal_number())){
						// Instead of hiring, a full job shows a confirmation sheet that is given
						// the row's job number text.
						ActionCorpJobFallComfirmSheet.showSheet(act, job_no.getText().toString(), new ActionCorpJobFallComfirmSheet.OnConfirmActionSheetSelected() {

									@Override
									public void onConfirm(int whichButton, String message) {
										switch (whichButton) {
										// Button 1 opens CorpMakeJobActivity and finishes the host
										// activity; any other button does nothing here.
										case 1:
											act.startActivity(new Intent(act, CorpMakeJobActivity.class));
											act.finish();
											break;
										default:
											break;
										}
									}
								});
					}else if(TextUtils.isEmpty(entity.getUser_id())){
						Toast.makeText(act, "用户id为空", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(entity.getJ_id())){
						Toast.makeText(act, "兼职id为空", Toast.LENGTH_SHORT).show();
					}else{
						if (agreeOrReject != null) {
							agreeOrReject.onAgree(entity.getUser_id(), entity.getJ_id(), position);
						}
					}
				}
			});

			// 拒绝
			job_reject.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reject needs both ids, with the user id checked first. Only then is onReject
					// called with the row's position.
					if(TextUtils.isEmpty(entity.getUser_id())){
						Toast.makeText(act, "用户id为空", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(entity.getJ_id())){
						Toast.makeText(act, "兼职id为空", Toast.LENGTH_SHORT).show();
					}else{
						if (agreeOrReject != null) {
							agreeOrReject.onReject(entity.getUser_id(), entity.getJ_id(), position);
						}
					}
				}
			});

		} else {
			// 编号
			job_no.setText(TextUtils.isEmpty(entity.getJob_no()) ? "空" : entity.getJob_no());
			
			// 编号
			job_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(act, StaffJobDeatilActivity.class);
					intent.putExtra("fromcorp", true);
					intent.putExtra("job_id", entity.getJob_id());
					act.startActivity(intent);
				}
			});

			// 评价
			job_judge.setVisibility(View.VISIBLE);
			// The review button is turned on and styled here, and its background ends up as the
			// applyrecord_tojuedge drawable.
			job_judge.setText("去评价");
			job_judge.setBackground(null);
			job_judge.setTextColor(act.getResources().getColor(R.color.b_select_color));
			job_judge.setBackgroundResource(R.drawable.applyrecord_tojuedge);
			job_judge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(act, StaffToJudgeActivity.class);
					intent.putExtra("uid", entity.getUser_id());
					intent.putExtra("job_id", entity.getJob_id());
					intent.putExtra("order_id", entity.getOrder_id());
					// Request code 100 lets the host activity recognise the review screen's result
					// in its onActivityResult.
					act.startActivityForResult(intent, 100);
				}
			});
		}
		return convertView;
	}

	/**
	 * Empty or "1" shows 男 and "2" shows 女; any other value leaves the recycled row's previous
	 * text.
	 */
	private void setSex(TextView sex, String value) {
		if (TextUtils.isEmpty(value)) {
			sex.setText("男");
		} else if (value.equals("1")) {
			sex.setText("男");
		} else if (value.equals("2")) {
			sex.setText("女");
		}
	}

	/**
	 * Levels 0 and 1 share the first badge, and 2 to 5 have one each. The star string must be
	 * empty or an integer, since it is parsed before this call.
	 */
	private void setLevel(ImageView imageView, int level) {
		imageView.setBackground(null);
		if (level == 1 || level == 0) {
			imageView.setImageResource(R.drawable.level_one);
		} else if (level == 2) {
			imageView.setImageResource(R.drawable.level_two);
		} else if (level == 3) {
			imageView.setImageResource(R.drawable.level_three);
		} else if (level == 4) {
			imageView.setImageResource(R.drawable.leval_four);
		} else if (level == 5) {
			imageView.setImageResource(R.drawable.level_five);
		}
	}

	/**
	 * Replaces the list reference without copying it and redraws; the listener and viewType stay
	 * as they were.
	 */
	public void setNewList(List<CorpJobEmployEntity> nlist) {
		this.list = nlist;
		notifyDataSetChanged();
	}

	public void setAgreeOrReject(AgreeOrReject agreeOrReject) {
		this.agreeOrReject = agreeOrReject;
	}

	/**
	 * Row actions handed to the host. Position is the row's adapter index when it was last bound.
	 */
	public interface AgreeOrReject {
		void onAgree(String user_id, String job_id, int position);
		void onReject(String user_id, String job_id, int position);
		void onCallPhone(String phone,int position);
	}
}
