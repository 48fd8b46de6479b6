/*
 * Shows a list of CorpJudgeEntity evaluations, each row with an avatar, name, job, time, star
 * level and text. getView keeps a Holder in the view's tag, so the child lookups run once per
 * inflated row, and then fills it from the entry at that position. setLevel maps the star count to
 * an image, and setNewList swaps in a whole new list and redraws.
 */
package com.drarolia.company.adapter;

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
import com.drarolia.common.view.circleimage.CircleBitmapDisplayer;
import com.drarolia.common.view.timer.util.DateUtil;
import com.drarolia.company.entity.CorpJudgeEntity;

import java.util.List;

/**
 * 项目名称:com.drarolia.company.adapter<br>
 * 类名称:StaffJudgeListAdapter<br>
 */
@SuppressLint("UseSparseArrays")
public class StaffJudgeListAdapter extends BaseAdapter {

	private Activity act;
	private List<CorpJudgeEntity> list;
	private DisplayImageOptions options;

	@SuppressLint("UseSparseArrays")
	public StaffJudgeListAdapter(Activity act, List<CorpJudgeEntity> list) {
		this.act = act;
		this.list = list;
		// Images are cached in memory and on disk and decoded as RGB_565, which uses half the
		// memory per pixel of ARGB_8888. They are scaled exactly to the view, drawn through
		// CircleBitmapDisplayer, and replaced by gold_icon if loading fails.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.gold_icon).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new CircleBitmapDisplayer(5)).build();
	}

	@Override
	public int getCount() {
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A Holder is built only for newly inflated rows; recycled rows already carry theirs in
		// the tag, which is read back just below in both cases.
		if (null == convertView) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_judge_manage, null);
			holder.ic_company = (ImageView) convertView
					.findViewById(R.id.ic_company);
			holder.txt_company_name = (TextView) convertView
					.findViewById(R.id.txt_company_name);
			holder.txt_company_job = (TextView) convertView
					.findViewById(R.id.txt_company_job);
			holder.txt_company_job_time = (TextView) convertView
					.findViewById(R.id.txt_company_job_time);
			holder.txt_company_level = (ImageView) convertView
					.findViewById(R.id.txt_company_level);
			holder.txt_judge = (TextView) convertView
					.findViewById(R.id.txt_judge);
			convertView.setTag(holder);
		}
		holder =(Holder)convertView.getTag();
		CorpJudgeEntity entity = list.get(position);
		if (!TextUtils.isEmpty(entity.getHalf_body())) {
			String avatarUrl = "http://www.jobsite.example/"+entity.getHalf_body();
			// Clears the recycled row's old picture before the asynchronous load starts, so the
			// previous avatar does not stay visible while the new one loads.
			holder.ic_company.setImageResource(0);
			BaseApplication.mImageLoader.displayImage(avatarUrl,
					holder.ic_company, options);
		} else {
			// No path: clears the previous entry's avatar and drops its pending load.
			BaseApplication.mImageLoader.displayImage(null, holder.ic_company, options);
		}
		
		holder.txt_company_name.setText(entity.getTrue_name());
		holder.txt_company_job.setText(entity.getJob_name());
		// An empty time shows as blank; otherwise the parsed date is turned back into a string and
		// handed to DateUtil.getStandardDate for display.
		holder.txt_company_job_time.setText(TextUtils.isEmpty(entity.getTime())?"":DateUtil.getStandardDate(DateUtil.parse(entity.getTime()).toString()));
		// An empty star counts as 0, so "" becomes 0 and setLevel shows level_one; a non-numeric
		// star makes parseInt throw NumberFormatException.
		setLevel(holder.txt_company_level, Integer.parseInt(TextUtils.isEmpty(entity.getStar())?"0":entity.getStar()));
		holder.txt_judge.setText(entity.getContent());
		return convertView;
	}
	
	/**
	 * Clears any background, then picks one drawable for levels 0 to 5, with 0 and 1 both using
	 * level_one; any other level sets no image.
	 */
	private void setLevel(ImageView imageView , int level){
		imageView.setBackground(null);
		if (level == 1 || level == 0) {
			imageView.setImageResource(R.drawable.level_one);
		}else if (level == 2) {
			imageView.setImageResource(R.drawable.level_two);
		}else if (level == 3) {
			imageView.setImageResource(R.drawable.level_three);
		}else if (level == 4) {
			imageView.setImageResource(R.drawable.leval_four);
		}else if (level == 5) {
			imageView.setImageResource(R.drawable.level_five);
		}
	}

	/**
	 * 刷新
	 * 
	 * @param nlist
	 */
	public void setNewList(List<CorpJudgeEntity> nlist) {
		// Stores the given list itself, not a copy, so later changes to it appear on the next
		// redraw.
		list = nlist;
		notifyDataSetChanged();
	}

	/**
	 * holder属性
	 */
	class Holder {
		private ImageView ic_company; 
		private TextView txt_company_name;
		private TextView txt_company_job;
		private TextView txt_company_job_time;
		private ImageView txt_company_level; 
		private TextView txt_judge;
	}
}
