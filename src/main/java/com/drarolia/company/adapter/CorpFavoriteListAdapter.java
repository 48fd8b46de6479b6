/*
 * Lists an employer's saved candidates, one row each with a circular avatar, a star badge,
 * job-category chips, name, hourly pay, sex, age and saved time. Rows are recycled through a
 * Holder stored in the view tag, so getView rebinds every field of a reused row for the entry at
 * position. Removing a favourite is not done here: the row's remove button passes the user id and
 * position to the DelFav listener set through setDelFav.
 */
package com.drarolia.company.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.common.view.MyTextView;
import com.drarolia.common.view.XCFlowLayout;
import com.drarolia.common.view.circleimage.CircleBitmapDisplayer;
import com.drarolia.common.view.timer.util.DateUtil;
import com.drarolia.company.entity.CorpFavoriteEntity;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class CorpFavoriteListAdapter extends BaseAdapter {

	private Activity act;
	private List<CorpFavoriteEntity> list;
	private DisplayImageOptions options;
	/**
	 * The receiver for remove clicks. It may stay null, and clicks are then ignored.
	 */
	private DelFav delFav;

	public CorpFavoriteListAdapter(Activity act, List<CorpFavoriteEntity> list) {
		this.act = act;
		this.list = list;
		// Avatars are cached in memory and on disk, decoded as RGB_565, and replaced by gold_icon
		// when loading fails; an empty path shows the layout's staff_icon.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.gold_icon).showImageForEmptyUri(R.drawable.staff_icon).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).displayer(new CircleBitmapDisplayer(5)).build();
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public CorpFavoriteEntity getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// On a row's first use, the layout is inflated and its children are looked up once; later
		// calls take them back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_corp_favorite, null);
			holder.s_head = (ImageView) convertView.findViewById(R.id.s_head);
			holder.s_level = (ImageView) convertView.findViewById(R.id.s_level);
			holder.s_name = (TextView) convertView.findViewById(R.id.s_name);
			holder.m_layout = (XCFlowLayout) convertView.findViewById(R.id.m_layout);
			holder.s_pay = (TextView) convertView.findViewById(R.id.s_pay);
			holder.s_sex = (TextView) convertView.findViewById(R.id.s_sex);
			holder.s_age = (TextView) convertView.findViewById(R.id.s_age);
			holder.s_time = (TextView) convertView.findViewById(R.id.s_time);
			holder.del_fav = (LinearLayout) convertView.findViewById(R.id.del_fav);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final CorpFavoriteEntity entity = list.get(position);

		// 头像
		if (!TextUtils.isEmpty(entity.getHalf_body())) {
			final String avatarUrl = "http://www.jobsite.example/" + entity.getHalf_body();
			// Clearing the image first keeps a recycled row from showing the previous person's
			// avatar while the new one loads.
			holder.s_head.setImageResource(0);
			BaseApplication.mImageLoader.displayImage(avatarUrl, holder.s_head, options);
		} else {
			// No path: the placeholder replaces the previous person's avatar and its pending load.
			BaseApplication.mImageLoader.displayImage(null, holder.s_head, options);
		}

		// 等级
		setLevel(holder.s_level, TextUtils.isEmpty(entity.getStar()) ? 0 : Integer.parseInt(entity.getStar()));

		// 工作
		if (!TextUtils.isEmpty(entity.getJob_category_ids())) {
			// The flow layout's tag remembers the id string its chips were built from. If a
			// recycled row gets the same ids again, for example "3,5" then "3,5", the rebuild is
			// skipped; any difference removes all chips and builds them again.
			if (holder.m_layout.getTag() == null || !holder.m_layout.getTag().toString().equals(entity.getJob_category_ids())) {
				// Empty pieces from stray commas, such as the first piece of ",3", are skipped
				// below. Every other piece must parse as an integer, and its label comes from
				// BaseApplication.mJobCategoryMap.
				String[] jobs = entity.getJob_category_ids().split(",");
				ViewGroup.MarginLayoutParams mLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				holder.m_layout.removeAllViews();
				for (int i = 0; i < jobs.length; i++) {
					if (!TextUtils.isEmpty(jobs[i])) {
						MyTextView mytxt = new MyTextView(act);
						// 服务类型
						mytxt.setText(BaseApplication.mJobCategoryMap.get(Integer.parseInt(jobs[i])));
						mytxt.setBackgroundResource(R.drawable.tip_crop_staff);
						mytxt.setTextColor(act.getResources().getColor(R.color.white));
						mytxt.setGravity(Gravity.CENTER);
						mytxt.setTextSize(8);
						holder.m_layout.addView(mytxt, mLayoutParams);
					}
				}
				// Set only after the chips exist, so the cache check above matches what is on
				// screen.
				holder.m_layout.setTag(entity.getJob_category_ids());
			}
		} else {
			// No categories: the previous person's chips and ids go.
			holder.m_layout.removeAllViews();
			holder.m_layout.setTag(null);
		}

		// 名字
		holder.s_name.setText(TextUtils.isEmpty(entity.getTrue_name()) ? "未知" : entity.getTrue_name());

		// 薪水
		holder.s_pay.setText(TextUtils.isEmpty(entity.getExpected_salary()) ? "¥0/小时" : "¥" + entity.getExpected_salary() + "/小时");

		// 性别
		setSex(holder.s_sex, entity.getSex());

		// 年龄
		holder.s_age.setText(TextUtils.isEmpty(entity.getBirthday()) ? "0岁" : DateUtil.getAge(entity.getBirthday()) + "岁");

		// 时间
		holder.s_time.setText(TextUtils.isEmpty(entity.getTime()) ? "" : DateUtil.getStandardDate(DateUtil.parse(entity.getTime())));
		
		// 收藏
		holder.del_fav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind and captures this call's entity and
				// position, so a recycled row reports the person it now shows.
				if (delFav != null) {
					delFav.onDelFav(entity.getUser_id(), position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views so that findViewById runs only once per inflated row.
	 */
	class Holder {
		private ImageView s_head;
		private ImageView s_level;
		private TextView s_name;
		private XCFlowLayout m_layout;
		private TextView s_pay;
		private TextView s_sex;
		private TextView s_age;
		private TextView s_time;
		private LinearLayout del_fav;
	}

	public void setDelFav(DelFav delFav) {
		this.delFav = delFav;
	}

	/**
	 * Empty or "1" shows 男 and "2" shows 女; any other value leaves the text the row already had.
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
	 * Levels 0 and 1 share the first badge, and 2 to 5 each have their own; any other value sets
	 * no image.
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
	 * Callback for the remove button. Position is the row's adapter index at the time it was
	 * bound.
	 */
	public interface DelFav {
		void onDelFav(String user_id, int position);
	}
}
