/*
 * Binds a list of FeedBackEntity messages to a chat-style list with two row layouts. Entries whose
 * type parses to 1 or 2 use the right-hand layout, and every other type uses the left-hand one.
 * getItemViewType picks the layout. getView inflates a row or reuses one, keeps its child views in
 * a holder stored as the view tag, then fills in the time and content. Left rows always show a
 * fixed icon. Right rows show the current user's picture, chosen by the "mode" value saved in
 * shared preferences. setNewList swaps the backing list and refreshes the list.
 */
package com.drarolia.applicants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.entity.MiniStaffVitaeEntity;
import com.drarolia.common.Constants;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.circleimage.CircleBitmapDisplayer;
import com.drarolia.company.entity.FeedBackEntity;
import com.drarolia.company.entity.MiniCorpInfo;

import java.util.List;

public class MsgKFListAdapter extends BaseAdapter {

	/**
	 * Row-type ids must run from 0 up to getViewTypeCount() - 1, so these two values pair with the
	 * count of 2 returned below.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	private List<FeedBackEntity> list;
	private Context context;
	private DisplayImageOptions options;

	public MsgKFListAdapter(Context context, List<FeedBackEntity> list) {
		this.context = context;
		this.list = list;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.gold_icon).showImageOnFail(R.drawable.gold_icon)
				.showImageOnLoading(R.drawable.gold_icon).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.displayer(new CircleBitmapDisplayer(6))
				.build();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, but getItem still needs a non-null list whenever a row is
		// shown.
		return list != null ? list.size() : 0;
	}

	@Override
	public FeedBackEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		int res = TYPE_1;
		// A non-numeric type throws NumberFormatException here. For example, "2" maps to TYPE_2,
		// while "0", "5" and "-1" all map to TYPE_1.
		int type = Integer.parseInt(getItem(position).getType());
		switch (type) {
		case 0:
			res = TYPE_1;
			break;
		case 1:
		case 2:
			res = TYPE_2;
			break;
		default:
			res = TYPE_1;
			break;
		}
		return res;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FeedBackEntity entity = getItem(position);
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		int type = getItemViewType(position);
		// The list only recycles a row into a position of the same view type, so the tag cast in
		// the else branch matches the holder class created here.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = View.inflate(context, R.layout.item_keft_left_msg, null);
				holder1 = new ViewHolder1();
				holder1.k_msg_icon = (ImageView) convertView.findViewById(R.id.k_msg_icon);
				holder1.k_msg_time = (TextView) convertView.findViewById(R.id.k_msg_time);
				holder1.k_msg = (TextView) convertView.findViewById(R.id.k_msg);
				convertView.setTag(holder1);
				break;
			case TYPE_2:
				convertView = View.inflate(context, R.layout.item_keft_right_msg, null);
				holder2 = new ViewHolder2();
				holder2.k_msg_icon = (ImageView) convertView.findViewById(R.id.k_msg_icon);
				holder2.k_msg_time = (TextView) convertView.findViewById(R.id.k_msg_time);
				holder2.k_msg = (TextView) convertView.findViewById(R.id.k_msg);
				convertView.setTag(holder2);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				holder1 = (MsgKFListAdapter.ViewHolder1) convertView.getTag();
				break;

			case TYPE_2:
				holder2 = (MsgKFListAdapter.ViewHolder2) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_1:
			// Left rows ignore any picture data and always use the built-in icon.
			holder1.k_msg_icon.setImageResource(R.drawable.ic_msg_kf);
			holder1.k_msg_time.setText(entity.getTime());
			holder1.k_msg.setText(entity.getContent());
			break;
		case TYPE_2:
			String icon = "";
			// A missing "mode" value defaults to 0. When it equals CORP_SYSTEM_CODE the corporate
			// logo is used, otherwise the staff member's picture. If the saved object is absent,
			// icon stays empty.
			if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(context, "mode", 0)) {
				MiniCorpInfo corpInfo = (MiniCorpInfo) SharedPreferencesUtils.getObj(context, "corp_mini_user_info", MiniCorpInfo.class);
				if (corpInfo != null) {
					icon = corpInfo.getAttach_logo_ico();
				}
			} else {
				MiniStaffVitaeEntity staffVitae = (MiniStaffVitaeEntity)SharedPreferencesUtils.getObj(context, "mini_user_info", MiniStaffVitaeEntity.class);
				if (staffVitae != null) {
					icon = staffVitae.getHalf_body();
				}
			}
			// If no icon is found, the image view keeps whatever image the layout or the recycled
			// row already had.
			if (!TextUtils.isEmpty(icon)) {
				// "1".."10" select a built-in logo, anything else is a server path
				if (icon.equals("1") || icon.equals("2") || icon.equals("3") || icon.equals("4")
						|| icon.equals("5") || icon.equals("6") || icon.equals("7") || icon.equals("8")
						|| icon.equals("9") || icon.equals("10")) {
					holder2.k_msg_icon.setImageResource(0);
					// The number is a 1-based index into logoList, so "3" selects logoList.get(2).
					holder2.k_msg_icon.setImageResource(BaseApplication.logoList.get(Integer.parseInt(icon)-1));
				} else {
					icon = "http://www.app-host.example/" + icon;
					if(!TextUtils.isEmpty(icon)){
						// Clearing the image first stops a recycled row from briefly showing the
						// previous row's picture while the loader fetches this one.
						holder2.k_msg_icon.setImageResource(0);
						BaseApplication.mImageLoader.displayImage(icon, holder2.k_msg_icon, options);
					}
				}
			}
			
			holder2.k_msg_time.setText(entity.getTime());
			holder2.k_msg.setText(entity.getContent());
			
			break;
		}

		return convertView;
	}
	
	/**
	 * Replaces the reference rather than copying it, so later changes to nlist show up on the next
	 * redraw.
	 */
	public void setNewList(List<FeedBackEntity> nlist){
		this.list = nlist;
		this.notifyDataSetChanged();
	}

	/**
	 * Built once per inflated row and held in the view tag, so findViewById runs only when a row
	 * is first created.
	 */
	public class ViewHolder1 {
		ImageView k_msg_icon;
		TextView k_msg_time;
		TextView k_msg;
	}

	public class ViewHolder2 {
		ImageView k_msg_icon;
		TextView k_msg_time;
		TextView k_msg;
	}
}
