/*
 * Binds each of the company's open recruitments to a row of item_corp_jobing, showing the title,
 * the hired/needed count, area name, required sex, pay, settlement type, creation time and a
 * category icon. The count is a spanned string whose colours depend on whether the hired number
 * equals the needed number. When it does, the cancel button becomes a "full" badge with no
 * listener; otherwise a tap reports the job id and position to the CancelJob listener. Area names
 * come from an AreasHelper built once from the host activity's baseContext, and setNewList swaps
 * the data and refreshes.
 */
package com.drarolia.company.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.util.ViewHolder;
import com.drarolia.common.util.db.AreasHelper;
import com.drarolia.common.view.timer.util.DateUtil;
import com.drarolia.company.entity.CorpJobingEntity;

import java.util.List;

public class CorpJobManageJobingAdapter extends BaseAdapter {

	private Activity act;
	private List<CorpJobingEntity> list;
	private AreasHelper areasHelper;

	private CancelJob cancelJob;
	public void setCancelJob(CancelJob cancelJob) {
		this.cancelJob = cancelJob;
	}

	@SuppressLint("UseSparseArrays")
	public CorpJobManageJobingAdapter(Activity act, List<CorpJobingEntity> list) {
		super();
		this.act = act;
		this.list = list;
		// act must be a BaseActivity because its baseContext field is read here; any other
		// Activity throws ClassCastException.
		areasHelper = new AreasHelper(((BaseActivity) act).baseContext);
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public CorpJobingEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_corp_jobing, null);
		}
		final CorpJobingEntity entity = getItem(position);
		ImageView job_icon = ViewHolder.get(convertView, R.id.job_icon);
		TextView job_title = ViewHolder.get(convertView, R.id.job_title);
		TextView job_number = ViewHolder.get(convertView, R.id.job_number);
		TextView job_money = ViewHolder.get(convertView, R.id.job_money);
		TextView job_location = ViewHolder.get(convertView,
				R.id.job_location);
		TextView job_sex = ViewHolder.get(convertView, R.id.job_sex);
		TextView job_paytype = ViewHolder.get(convertView, R.id.job_paytype);
		TextView job_time = ViewHolder.get(convertView, R.id.job_time);
		TextView job_cancel = ViewHolder.get(convertView, R.id.job_cancel);

		job_title.setText(entity.getJob_name());
		// The fixed prefix 招聘人数（ is five characters long, which is why the spans below start at
		// index 5.
		String num = "招聘人数（" + entity.getReal_number() + "/"
				+ entity.getNeed_number() + "）";
		SpannableStringBuilder builder = new SpannableStringBuilder(num);
		
		
		
		// When the hired count equals the needed count, the job is shown as full.
		if(entity.getReal_number().equals( entity.getNeed_number())){
			
			ForegroundColorSpan redSpan = new ForegroundColorSpan(act
					.getResources().getColor(R.color.b_select_color));
			// Colours everything between the prefix and the closing bracket, e.g. 招聘人数（5/5） gets
			// span 5 to 8, covering "5/5".
			builder.setSpan(redSpan, 5, num.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			job_cancel.setBackground(null);
			job_cancel.setBackgroundResource(R.drawable.ic_job_fall);
			job_cancel.setText("招聘已满");
			job_cancel.setTextColor(act.getResources().getColor(R.color.white));
			// Removing the listener keeps a recycled row from still cancelling the job it showed
			// before.
			job_cancel.setOnClickListener(null);
			
		}else{
			ForegroundColorSpan redSpan = new ForegroundColorSpan(act
					.getResources().getColor(R.color.b_select_color));
			ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);

			// For 招聘人数（3/5）, the red span covers index 5 to 6 (the "3") and the black span covers
			// 6 to 8 ("/5"), leaving the closing bracket at 8 unstyled.
			builder.setSpan(redSpan, 5, num.indexOf("/"),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			builder.setSpan(blackSpan, num.indexOf("/"),
					num.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			job_cancel.setBackground(null);
			job_cancel.setBackgroundResource(R.drawable.applyrecord_reject);
			job_cancel.setText("取消招聘");
			job_cancel.setTextColor(act.getResources().getColor(R.color.b_normal_color));
			job_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(cancelJob != null){
						cancelJob.onCancel(entity.getJob_id() , position);
					}
				}
			});
		}
		
		
		job_number.setText(builder);
		
		// An empty area id is looked up as "0", and an empty name from the lookup shows as 未知.
		String areaName = areasHelper.getName(TextUtils.isEmpty(entity
				.getArea_id()) ? "0" : entity.getArea_id());
		if (TextUtils.isEmpty(areaName)) {
			areaName="未知";
		}
		job_location.setText(areaName);

		String sex = entity.getNeed_sex();
		if("0".equals(sex)){
			job_sex.setText("不限");
		}else if("1".equals(sex)){
			job_sex.setText("男");
		}else if("2".equals(sex)){
			job_sex.setText("女");
		}

		// Hourly jobs show hourly pay per hour and per-job ones show the single amount per job;
		// other types set neither field.
		String type = entity.getSettlement_type();
		if("1".equals(type)){
			job_paytype.setText("时结");
			job_money.setText("¥" + entity.getHourly_pay() + "/小时");
		}else if("2".equals(type)){
			job_paytype.setText("单结");
			job_money.setText("¥" + entity.getMoney() + "/单");
		}
		job_time.setText(TextUtils.isEmpty(entity.getCreate_time()) ? ""
				: DateUtil.getStandardDate(DateUtil.parse(entity
						.getCreate_time())));

		
		// A lookup result of 0 means this category name has no icon, so the generic ic_temp_type
		// icon is shown.
		int resId = BaseApplication.mJobCategoryIconMap.get(entity.getCategory_name());
		if(resId == 0){
			job_icon.setBackground(null);
			job_icon.setImageResource(R.drawable.ic_temp_type);
		}else{
			job_icon.setBackground(null);
			job_icon.setImageResource(resId);
		}
		
		
		return convertView;
	}

	public void setNewList(List<CorpJobingEntity> nlist) {
		// Keeps the caller's list object itself, then redraws the visible rows.
		this.list = nlist;
		notifyDataSetChanged();
	}

	/**
	 * Receives the job id and row position when the cancel button of a job that is not yet full is
	 * tapped.
	 */
	public interface CancelJob{
		public void onCancel(String job_id, int position);
	}
	
}
