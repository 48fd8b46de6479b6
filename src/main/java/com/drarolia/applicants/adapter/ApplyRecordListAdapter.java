/*
 * Renders a staff user's job records in a list, with one row per StaffMineApplyEntity. viewType,
 * fixed at construction, decides which action buttons a row shows: 0 shows agree and reject, 1
 * shows cancel-application and call, 2 shows cancel-interview and salary-received, and any other
 * value shows a review button. Button taps are forwarded with the job id and row position to the
 * ApplyInterface or SPaySalary callback that the host set. Taps are ignored while the callback is
 * null. The review button instead starts StaffToJudgeActivity for a result. Area ids are turned
 * into names through AreasHelper.
 */
package com.drarolia.applicants.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffToJudgeActivity;
import com.drarolia.applicants.entity.StaffMineApplyEntity;
import com.drarolia.applicants.view.ActionTipComfirmSheet;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.util.BitmapPicUtils;
import com.drarolia.common.util.ViewHolder;
import com.drarolia.common.util.db.AreasHelper;
import com.drarolia.common.view.timer.util.DateUtil;

import java.util.List;

public class ApplyRecordListAdapter extends BaseAdapter {

	private Activity act;
	private List<StaffMineApplyEntity> list;
	/**
	 * Built from the hosting activity's baseContext, so the constructor requires act to be a
	 * BaseActivity; any other Activity throws ClassCastException.
	 */
	private AreasHelper areasHelper; // 地址帮助类
	/**
	 * Also switches the icon style: 3 draws the category icon greyed out.
	 */
	private int viewType;
	private ApplyInterface applyInterface;
	private SPaySalary paySalary;
	
	public void setSPaySalary(SPaySalary paySalary){
		this.paySalary = paySalary;
	}
	public void setApplyInterface(ApplyInterface applyInterface){
		this.applyInterface = applyInterface;
	}

	@SuppressLint("UseSparseArrays")
	public ApplyRecordListAdapter(Activity act, List<StaffMineApplyEntity> list,int viewType) {
		this.act = act;
		this.list = list;
		this.viewType = viewType;
		areasHelper = new AreasHelper(((BaseActivity) act).baseContext);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public StaffMineApplyEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when there is no recycled view; child views are then looked up by
		// id through ViewHolder.get.
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_staff_applyrecord, null);
		}
		final StaffMineApplyEntity entity = getItem(position);

		ImageView j_head = ViewHolder.get(convertView, R.id.j_head); // 头像
		TextView j_title = ViewHolder.get(convertView, R.id.j_title); // 标题
		TextView j_pay = ViewHolder.get(convertView, R.id.j_pay); // 薪酬
		TextView j_location = ViewHolder.get(convertView, R.id.j_location); // 地址
		TextView j_sex = ViewHolder.get(convertView, R.id.j_sex); // 招聘性别
		TextView j_paytype = ViewHolder.get(convertView, R.id.j_paytype); // 薪酬结算
		TextView j_time = ViewHolder.get(convertView, R.id.j_time); // 时间
		TextView record_toreject = ViewHolder.get(convertView, R.id.record_toreject); // 拒绝
		TextView record_toagree = ViewHolder.get(convertView, R.id.record_toagree); // 同意
		TextView record_cancel_apply = ViewHolder.get(convertView, R.id.record_cancel_apply); // 取消申请
		TextView record_callphone = ViewHolder.get(convertView, R.id.record_callphone); // 电话联系
		TextView record_tojudge=ViewHolder.get(convertView, R.id.record_tojudge); //去评价
		TextView record_cancel_job = ViewHolder.get(convertView, R.id.record_cancel_job); // 取消面试
		TextView record_scanqrcode = ViewHolder.get(convertView, R.id.record_scanqrcode); // 工资领取
		j_title.setText(entity.getJob_name());
		
		// An empty area id is looked up as "0", and an empty name shows "未知". For example, area_id
		// "" gives getName("0"); if that returns "", the row shows 未知.
		String did = areasHelper.getName(TextUtils.isEmpty(entity.getArea_id()) ? "0" : entity.getArea_id());
		did = TextUtils.isEmpty(did) ? "未知" :did;		
		j_location.setText(did);
		
		// Codes "0", "1" and "2" map to any, male and female; any other value leaves the text as
		// it was.
		String sex = entity.getNeed_sex();
		if("0".equals(sex)){
			j_sex.setText("不限");
		}else if("1".equals(sex)){
			j_sex.setText("男");
		}else if("2".equals(sex)){
			j_sex.setText("女");
		}
		// Type "1" shows the hourly rate, so hourly_pay "15" gives "¥15/小时". Type "2" shows the
		// per-order money, so "80" gives "¥80/单". Other types set neither field.
		String type = entity.getSettlement_type();
		if("1".equals(type)){
			j_paytype.setText("时结");
			j_pay.setText("¥"+entity.getHourly_pay()+"/小时");
		}else if("2".equals(type)){
			j_paytype.setText("单结");
			j_pay.setText("¥"+entity.getMoney()+"/单");
		}
		
		// An empty time shows blank; otherwise the string is parsed and then reformatted for
		// display.
		j_time.setText(TextUtils.isEmpty(entity.getTime()) ? "" : DateUtil.getStandardDate(DateUtil.parse(entity.getTime())));
		// 未知分类时使用默认图标
		Integer iconRes = BaseApplication.mJobCategoryIconMap.get(entity.getCategory_name());
		int resId = iconRes == null ? 0 : iconRes.intValue();
		// The greyed icon is applied as the background, while the other types set the image
		// resource. The background is cleared first in every branch.
		if (3 == viewType) { // 工资领取页面，headIcon灰色
			if (resId == 0) {
				j_head.setBackground(null);
				j_head.setBackground(BitmapPicUtils.setDrawableToGrey(act.getResources().getDrawable(R.drawable.ic_temp_type)));
			} else {
				j_head.setBackground(null);
				j_head.setBackground(BitmapPicUtils.setDrawableToGrey(act.getResources().getDrawable(resId)));
			}
		} else {
			if (resId == 0) {
				j_head.setBackground(null);
				j_head.setImageResource(R.drawable.ic_temp_type);
			} else {
				j_head.setBackground(null);
				j_head.setImageResource(resId);
			}
		}
		// 申请记录
		if (viewType == 0) {
			record_toreject.setVisibility(View.VISIBLE); // 拒绝
			record_toagree.setVisibility(View.VISIBLE); // 同意
			record_toagree.setOnClickListener(new View.OnClickListener() { // 同意
						@Override
						public void onClick(View v) {
							if (applyInterface != null) {
								// The position goes back with the ids so the host can update or
								// remove that row after acting.
								applyInterface.onAgree(entity.getJob_id(), entity.getEnt_id(),position);
							}
						}
					});
			record_toreject.setOnClickListener(new View.OnClickListener() { // 拒绝
						@Override
						public void onClick(View v) {
							if (applyInterface != null) {
								applyInterface.onReject(entity.getJob_id(), entity.getEnt_id(),position);
							}
						}
					});
			// 录取记录
		} else if (1 == viewType) {
			record_cancel_apply.setVisibility(View.VISIBLE); // 取消申请
			record_callphone.setVisibility(View.VISIBLE); // 电话联系
			record_cancel_apply.setOnClickListener(new View.OnClickListener() { // 取消申请
						@Override
						public void onClick(View v) {
							if (applyInterface != null) {
								applyInterface.onCancelApply(entity.getJob_id(),position);
							}
						}
					});
			record_callphone.setOnClickListener(new View.OnClickListener() { // 电话联系
						@Override
						public void onClick(View v) {
							if (applyInterface != null) {
								applyInterface.onCallPhone(entity.getPhone(),position);
							}
						}
					});
			// 派工记录
		} else if (2 == viewType) {
			record_cancel_job.setVisibility(View.VISIBLE); // 取消面试
			record_scanqrcode.setVisibility(View.VISIBLE); // 工资领取
			record_cancel_job.setOnClickListener(new View.OnClickListener() { // 取消面试
						@Override
						public void onClick(View v) {
							if (applyInterface != null) {
								applyInterface.onCancelJob(entity.getJob_id(),position);
							}
						}
					});
			record_scanqrcode.setOnClickListener(new View.OnClickListener() { // 工资领取
						@Override
						public void onClick(View v) {
							// Salary receipt is reported only after confirmation: whichButton 1
							// with a non-null paySalary calls onPay with the job id; any other
							// outcome does nothing.
							ActionTipComfirmSheet.showSheet(act, 1,
									"确认收到工资？",
									new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
										@Override
										public void onConfirm(int whichButton,String message) {
											if (whichButton == 1 &&paySalary!= null){
												paySalary.onPay(entity.getJob_id());
											}
										}
									});
						}
					});
			// 领取记录
		} else {
			record_tojudge.setVisibility(View.VISIBLE);
			record_tojudge.setText("去评价");
			record_tojudge.setBackground(null);
			record_tojudge.setTextColor(act.getResources().getColor(R.color.b_select_color));
			record_tojudge.setBackgroundResource(R.drawable.applyrecord_tojuedge);
			record_tojudge.setOnClickListener(new View.OnClickListener() { //去评价
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(act,StaffToJudgeActivity.class);
					intent.putExtra("ent_id", entity.getEnt_id());
					intent.putExtra("job_id", entity.getJob_id());
					intent.putExtra("order_id", entity.getOrder_id());
					// Request code 100 lets the hosting activity recognise the review result in
					// its onActivityResult.
					act.startActivityForResult(intent, 100);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Replaces the backing list by reference and redraws; a null list shows no rows.
	 */
	public void setNewList(List<StaffMineApplyEntity> nlist) {
		list = nlist;
		notifyDataSetChanged();
	}
	
	/**
	 * 申请的操作
	 */
	public interface ApplyInterface{
		void onAgree(String job_id,String ent_id,int position);
		void onReject(String job_id,String ent_id,int position);
		void onCancelApply(String job_id,int position);
		void onCallPhone(String phone,int position);
		void onCancelJob(String job_id,int position);
	}
	
	/**
	 * 领取工资
	 */
	public interface SPaySalary{
		void onPay(String jobid);
	}
}
