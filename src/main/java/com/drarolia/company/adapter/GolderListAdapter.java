/*
 * Binds each final member of a company job to a row of item_staff_gold, showing the avatar, star
 * level, category tags, name, expected hourly pay, sex and age, with the time field left blank. It
 * rebinds recycled rows in place the same way the employ adapter does, and its flow layout's tag
 * caches the category ids the tags were built from. It attaches no click listeners and reports
 * nothing back. setNewList swaps the data and refreshes.
 */
package com.drarolia.company.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.common.util.ViewHolder;
import com.drarolia.common.view.MyTextView;
import com.drarolia.common.view.XCFlowLayout;
import com.drarolia.common.view.circleimage.CircleBitmapDisplayer;
import com.drarolia.common.view.timer.util.DateUtil;
import com.drarolia.company.entity.CorpFinalMemberEntity;

import java.util.List;

public class GolderListAdapter extends BaseAdapter {

	private Activity act;
	private List<CorpFinalMemberEntity> list;
	private DisplayImageOptions options;

	@SuppressLint("UseSparseArrays")
	public GolderListAdapter(Activity act, List<CorpFinalMemberEntity> list) {
		super();
		this.act = act;
		this.list = list;
		// No loading image is set, so the avatar stays blank while loading; an empty path shows
		// staff_icon. RGB_565 uses half the bitmap memory of ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.showImageOnFail(R.drawable.staff_icon).showImageForEmptyUri(R.drawable.staff_icon)
				.cacheInMemory(true).cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new CircleBitmapDisplayer(5)).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data arrives.
		return null == list ? 0 : list.size();
	}

	@Override
	public CorpFinalMemberEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_staff_gold, null);
		}
		CorpFinalMemberEntity entity = getItem(position);
		ImageView s_head = ViewHolder.get(convertView, R.id.s_head);
		ImageView s_level = ViewHolder.get(convertView, R.id.s_level);
		TextView s_name = ViewHolder.get(convertView, R.id.s_name);
		XCFlowLayout m_layout = ViewHolder.get(convertView, R.id.m_layout);
		TextView s_pay = ViewHolder.get(convertView, R.id.s_pay);
		TextView s_sex = ViewHolder.get(convertView, R.id.s_sex);
		TextView s_age = ViewHolder.get(convertView, R.id.s_age);
		TextView s_time = ViewHolder.get(convertView, R.id.s_time);

		if (!TextUtils.isEmpty(entity.getHalf_body())) {
			String avatarUrl = "http://www.media-host.example/" + entity.getHalf_body();
			// Clears any avatar left by a recycled row before the new load begins.
			s_head.setImageResource(0);
			BaseApplication.mImageLoader.displayImage(avatarUrl, s_head,
					options);
		} else {
			// No path: the placeholder replaces the previous member's avatar and its pending load.
			BaseApplication.mImageLoader.displayImage(null, s_head, options);
		}

		// 头像下面评级
		setLevel(
				s_level,
				TextUtils.isEmpty(entity.getStar()) ? 0 : Integer
						.parseInt(entity.getStar()));

		// The tag holds the id string the current tags were built from, so they are rebuilt only
		// when it differs; e.g. a recycled row already showing "2,5" keeps its child views for
		// another "2,5".
		if (!TextUtils.isEmpty(entity.getJob_category_ids())) {
			if (m_layout.getTag() == null
					|| !m_layout.getTag().toString()
							.equals(entity.getJob_category_ids())) {
				// Empty pieces are skipped, e.g. "3,,7" adds tags for 3 and 7 only, and every
				// other piece must parse as an integer id.
				String jobs[] = entity.getJob_category_ids().split(",");
				// A single params object is reused for every tag added in this pass.
				MarginLayoutParams lp = new MarginLayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				m_layout.removeAllViews();
				for (int i = 0; i < jobs.length; i++) {
					if (!TextUtils.isEmpty(jobs[i])) {
						MyTextView view = new MyTextView(act);
						view.setText(BaseApplication.mJobCategoryMap.get(Integer
								.parseInt(jobs[i])));
						view.setBackgroundResource(R.drawable.tip_crop_staff);
						view.setTextColor(act.getResources().getColor(
								R.color.white));
						view.setGravity(Gravity.CENTER);
						view.setTextSize(8);
						m_layout.addView(view, lp);
					}
				}
				// Stored only after the rebuild, so later binds compare against the tags actually
				// shown.
				m_layout.setTag(entity.getJob_category_ids());
			}
		} else {
			// Clears tags and their cached ids left by a recycled row when this member has no
			// categories.
			m_layout.removeAllViews();
			m_layout.setTag(null);
		}
		s_name.setText(TextUtils.isEmpty(entity.getName()) ? "未知" : entity
				.getName());
		// An empty expected salary shows ¥0/小时; otherwise, e.g., "30" shows ¥30/小时.
		s_pay.setText(TextUtils.isEmpty(entity.getExpected_salary()) ? "¥0/小时"
				: "¥" + entity.getExpected_salary() + "/小时");
		setSex(s_sex, entity.getSex());
		// With no birthday the age is "0", otherwise DateUtil.getAge computes it, and 岁 is
		// appended, e.g. "0岁".
		String age = TextUtils.isEmpty(entity.getBirthday()) ? "0" : DateUtil.getAge(entity.getBirthday())+"";
		s_age.setText(age+"岁");
		// Always cleared, so a recycled row shows no earlier time.
		s_time.setText("");

		return convertView;
	}

	private void setSex(TextView sex, String value) {
		// An empty code or "1" shows male and "2" shows female; other codes set nothing.
		if (TextUtils.isEmpty(value)) {
			sex.setText("男");
		} else if (value.equals("1")) {
			sex.setText("男");
		} else if (value.equals("2")) {
			sex.setText("女");
		}
	}

	// 设置头像背景和等级
	private void setLevel(ImageView imageView, int level) {
		imageView.setBackground(null);
		// Levels 0 and 1 share the first badge, 2 to 5 each have their own image, and other levels
		// set none.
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

	public void setNewList(List<CorpFinalMemberEntity> nlist) {
		// Keeps the caller's list object itself, then redraws the visible rows.
		this.list = nlist;
		notifyDataSetChanged();
	}
}
