/*
 * Binds StaffJudgeEntity reviews to item_judge_manage rows. Each row shows a company logo, the
 * company and job names, the review time, a star-level image and the review text. Logos load
 * through the application's shared image loader, using display options built once in the
 * constructor. Each row's Holder sits in its view's tag. setNewList replaces the list and redraws.
 */
package com.drarolia.applicants.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.entity.StaffJudgeEntity;
import com.drarolia.common.view.circleimage.CircleBitmapDisplayer;
import com.drarolia.common.view.timer.util.DateUtil;

import java.util.List;

public class JudgeListAdapter extends BaseAdapter {

	private Activity act;
	private List<StaffJudgeEntity> list;

	/**
	 * Shared by every logo load. It caches in memory and on disk, decodes to RGB_565, scales
	 * exactly, draws through CircleBitmapDisplayer, and shows gold_icon when a load fails.
	 */
	private DisplayImageOptions options;

	@SuppressLint("UseSparseArrays")
	public JudgeListAdapter(Activity act, List<StaffJudgeEntity> list) {

		this.act = act;
		this.list = list;

		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.gold_icon).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).displayer(new CircleBitmapDisplayer(5)).build();

	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so callers must read reviews from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder item;
		if (convertView == null) {
			item = new Holder();
			convertView = View.inflate(act, R.layout.item_judge_manage, null);
			item.ic_company = (ImageView) convertView.findViewById(R.id.ic_company);
			item.txt_company_name = (TextView) convertView.findViewById(R.id.txt_company_name);
			item.txt_company_job = (TextView) convertView.findViewById(R.id.txt_company_job);
			item.txt_company_job_time = (TextView) convertView.findViewById(R.id.txt_company_job_time);
			item.txt_company_level = (ImageView) convertView.findViewById(R.id.txt_company_level);
			item.txt_judge = (TextView) convertView.findViewById(R.id.txt_judge);
			convertView.setTag(item);
		} else {
			item = (Holder) convertView.getTag();
		}

		StaffJudgeEntity staffJudgeEntity = list.get(position);
		// The logo path is appended to a fixed site prefix to form the image address.
		if (!TextUtils.isEmpty(staffJudgeEntity.getAttach_logo_ico())) {
			String avatarUrl = "http://www.jobsite.example/" + staffJudgeEntity.getAttach_logo_ico();
			// Clearing the image first keeps a recycled row from showing the previous company's
			// logo until the new one arrives.
			item.ic_company.setImageResource(0);
			BaseApplication.mImageLoader.displayImage(avatarUrl, item.ic_company, options);
		} else {
			// Without a logo a recycled row drops the previous logo and any load still running for it.
			BaseApplication.mImageLoader.cancelDisplayTask(item.ic_company);
			item.ic_company.setImageResource(0);
		}
		item.txt_company_name.setText(staffJudgeEntity.getEnt_name());
		item.txt_company_job.setText(staffJudgeEntity.getJob_name());

		item.txt_company_job_time.setText(TextUtils.isEmpty(staffJudgeEntity.getTime()) ? "" : DateUtil.getStandardDate(DateUtil.parse(staffJudgeEntity
				.getTime())));

		// getStar must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException. For example, "4" parses to 4 and shows leval_four.
		setLevel(item.txt_company_level, Integer.parseInt(staffJudgeEntity.getStar()));

		item.txt_judge.setText(staffJudgeEntity.getContent());
		return convertView;
	}

	class Holder {
		private ImageView ic_company;
		private TextView txt_company_name;
		private TextView txt_company_job;
		private TextView txt_company_job_time;
		private ImageView txt_company_level;
		private TextView txt_judge;
	}

	/**
	 * Clears the background, then maps levels 1 through 5 onto the level_one … level_five
	 * drawables; other levels set no image.
	 */
	private void setLevel(ImageView imageView, int level) {
		imageView.setBackground(null);
		if (level == 1) {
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

	public void setNewList(List<StaffJudgeEntity> nlist) {
		this.list = nlist;
		this.notifyDataSetChanged();
	}
}
