/*
 * Binds each hired-employee record of a corporate job to a row of item_corp_jobemploy. Each row
 * shows the avatar, star level, category tags, name, sex, age, salary, settlement type, job number
 * and creation time. getView reuses a recycled row when one is given, rebinds its fields and
 * reattaches every click listener so the listeners act on the current entity and position. Taps
 * open the job detail screen, a QR-code window or the check-in screen, or show a confirm sheet
 * that, once accepted, reports the user id, job id and position to the PaySalary listener set
 * through setPaySalary. setNewList swaps the backing list and refreshes the view.
 */
package com.drarolia.company.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.drarolia.applicants.activity.StaffJobDeatilActivity;
import com.drarolia.applicants.view.ActionTipComfirmSheet;
import com.drarolia.common.util.ViewHolder;
import com.drarolia.common.view.MyTextView;
import com.drarolia.common.view.XCFlowLayout;
import com.drarolia.common.view.circleimage.CircleBitmapDisplayer;
import com.drarolia.common.view.timer.util.DateUtil;
import com.drarolia.company.activity.CorpCheckinActivity;
import com.drarolia.company.entity.CorpJobEmployEntity;
import com.drarolia.company.view.ScaQrCodeWindow;

import java.util.List;

public class CorpJobManageEmployAdapter extends BaseAdapter {

	private Activity act;
	private List<CorpJobEmployEntity> list;
	private DisplayImageOptions options;

	/**
	 * Optional receiver of confirmed wage payments; while it is null, accepting the pay sheet does
	 * nothing.
	 */
	private PaySalary paySalary;

	public void setPaySalary(PaySalary paySalary) {
		this.paySalary = paySalary;
	}

	@SuppressLint("UseSparseArrays")
	public CorpJobManageEmployAdapter(Activity act,
			List<CorpJobEmployEntity> list) {
		super();
		this.act = act;
		this.list = list;
		// One options object is shared by every row: gold_icon stands in while loading, on failure
		// and for an empty URI, and images are cached in memory and on disk and drawn through
		// CircleBitmapDisplayer.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.showImageOnFail(R.drawable.gold_icon)
				.showImageForEmptyUri(R.drawable.gold_icon)
				.showImageOnLoading(R.drawable.gold_icon).cacheInMemory(true)
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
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
	public CorpJobEmployEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled one is given; otherwise the recycled row is
			// rebound in place below.
			convertView = View.inflate(act, R.layout.item_corp_jobemploy, null);
		}
		final CorpJobEmployEntity entity = getItem(position);
		ImageView s_head = (ImageView) convertView.findViewById(R.id.s_head);
		ImageView s_level = (ImageView) convertView.findViewById(R.id.s_level);
		TextView s_name = (TextView) convertView.findViewById(R.id.s_name);
		XCFlowLayout m_layout = (XCFlowLayout) convertView
				.findViewById(R.id.m_layout);
		TextView s_pay = (TextView) convertView.findViewById(R.id.s_pay);
		TextView s_sex = (TextView) convertView.findViewById(R.id.s_sex);
		TextView s_age = (TextView) convertView.findViewById(R.id.s_age);
		TextView job_no = (TextView) convertView.findViewById(R.id.job_no);
		TextView job_time = (TextView) convertView.findViewById(R.id.job_time);
		TextView job_paytype = (TextView) convertView.findViewById(R.id.job_paytype);
		TextView job_money = (TextView) convertView.findViewById(R.id.job_money);
		ImageView job_qrcode = ViewHolder.get(convertView, R.id.job_qrcode);
		TextView job_checkin = ViewHolder.get(convertView, R.id.job_checkin);
		TextView job_pay = ViewHolder.get(convertView, R.id.job_pay);

		job_no.setText(entity.getJob_no());
		// Opens the job detail screen, passing fromcorp=true along with this entity's job id.
		job_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, StaffJobDeatilActivity.class);
				intent.putExtra("fromcorp", true);
				intent.putExtra("job_id", entity.getJob_id());
				act.startActivity(intent);
			}
		});
		// An empty expected salary shows as zero, e.g. "" gives ¥0/小时 and "25" gives ¥25/小时.
		s_pay.setText("¥"
				+ (TextUtils.isEmpty(entity.getExpected_salary()) ? "0"
						: entity.getExpected_salary()) + "/小时");
		// DateUtil parses and reformats the creation time, and an empty value leaves the field
		// blank.
		job_time.setText(TextUtils.isEmpty(entity.getCreate_time()) ? ""
				: DateUtil.getStandardDate(DateUtil.parse(entity
						.getCreate_time())));
		String type = entity.getSettlement_type();
		// Settlement type "1" is labelled hourly and "2" per job; any other value sets no text.
		if("1".equals(type)){
			job_paytype.setText("时结");
		}else if("2".equals(type)){
			job_paytype.setText("单结");
		}
		job_money.setText("¥" + entity.getExpected_salary() + "/小时");
		if (!TextUtils.isEmpty(entity.getHalf_body())) {
			String avatarUrl = "http://www.media-host.example/" + entity.getHalf_body();
			// Clears whatever image the recycled row held before the loader starts on this
			// employee's URL.
			s_head.setImageResource(0);
			BaseApplication.mImageLoader.displayImage(avatarUrl, s_head,
					options);
		} else {
			// No path: the empty-URI placeholder replaces the previous employee's avatar and its
			// pending load.
			BaseApplication.mImageLoader.displayImage(null, s_head, options);
		}

		// 头像下面评级
		setLevel(
				s_level,
				TextUtils.isEmpty(entity.getStar()) ? 0 : Integer
						.parseInt(entity.getStar()));

		// The flow layout's tag holds the comma-separated id string its tags were built from, so
		// the tags are rebuilt only when that string changes and a recycled row with the same
		// categories keeps its child views.
		if (!TextUtils.isEmpty(entity.getJob_category_ids())) {
			if (m_layout.getTag() == null
					|| !m_layout.getTag().toString()
							.equals(entity.getJob_category_ids())) {
				// Empty pieces are skipped, e.g. "3,,7" yields tags for ids 3 and 7 only; every
				// other piece must be a decimal integer or parseInt throws.
				String jobs[] = entity.getJob_category_ids().split(",");
				// A single layout-params instance is shared by all the tags added in this pass.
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
				// Recorded only after all the tags are added, so the next bind compares against
				// the set actually shown.
				m_layout.setTag(entity.getJob_category_ids());
			}
		} else {
			// No categories: the previous employee's tags and ids go.
			m_layout.removeAllViews();
			m_layout.setTag(null);
		}
		s_name.setText(TextUtils.isEmpty(entity.getName()) ? "未知" : entity
				.getName());
		setSex(s_sex, entity.getSex());
		
		// With no birthday the age is "0", otherwise it is the value DateUtil.getAge gives, and 岁
		// is appended, e.g. "0岁".
		String old = "";
		if(TextUtils.isEmpty(entity.getBirthday())){
			old = "0";
		}else{
			old = DateUtil.getAge(entity.getBirthday()) +"";
		}
		s_age.setText(TextUtils.isEmpty(old) ? "0岁" : old + "岁");
		// Listeners are reattached on every bind, so a recycled row acts on the entity it now
		// shows and not on the one it held before.
		job_qrcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ScaQrCodeWindow().showSheet(act, entity.getUser_id(),
						entity.getJob_id());
			}
		});

		job_checkin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, CorpCheckinActivity.class);
				intent.putExtra("uid", entity.getUser_id());
				intent.putExtra("job_id", entity.getJob_id());
				act.startActivity(intent);
			}
		});

		job_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only button 1 counts as confirmation, and the position is passed along so the
				// listener can find the row.
				ActionTipComfirmSheet.showSheet(act, 1, "确认完成发放工资？",
						new ActionTipComfirmSheet.OnConfirmActionSheetSelected() {
							@Override
							public void onConfirm(int whichButton, String other) {
								if (whichButton == 1) {
									if (paySalary != null) {
										paySalary.onPay(entity.getUser_id(),
												entity.getJob_id(), position);
									}
								}
							}
						});
			}
		});

		return convertView;
	}

	private void setSex(TextView sex, String value) {
		// An empty code or "1" shows male and "2" shows female; any other code sets nothing.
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
		// Levels 0 and 1 share the first badge, 2 to 5 each have their own image, and other levels
		// set none.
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
	 * Keeps the caller's list object itself rather than a copy, then redraws the visible rows.
	 */
	public void setNewList(List<CorpJobEmployEntity> nlist) {
		this.list = nlist;
		notifyDataSetChanged();
	}
	
	/**
	 * Receives the user id, job id and row position once the pay sheet is accepted.
	 */
	public interface PaySalary {
		public void onPay(String uid, String job_id , int p);
	}

}
