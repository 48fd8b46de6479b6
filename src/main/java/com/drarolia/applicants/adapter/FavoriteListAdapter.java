/*
 * Binds StaffFavoriteEntity items to item_favorite rows, one row per entry. Each row shows the
 * title, area name, required sex, pay, posting time and category icon. getView keeps the row's
 * child views in a Holder stored in the view's tag, so recycled rows skip the lookups. The delete
 * area reports the entry's id and row position to the listener set through setDelFav. The adapter
 * keeps the caller's list by reference and never removes rows itself.
 */
package com.drarolia.applicants.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.entity.StaffFavoriteEntity;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.util.db.AreasHelper;
import com.drarolia.common.view.timer.util.DateUtil;

import java.util.List;

public class FavoriteListAdapter extends BaseAdapter {

	private Activity act;
	private List<StaffFavoriteEntity> list;

	/**
	 * Resolves area ids to display names for the location text. It is built once from the
	 * activity's baseContext.
	 */
	private AreasHelper areasHelper;

	@SuppressLint("UseSparseArrays")
	public FavoriteListAdapter(Activity act, List<StaffFavoriteEntity> list) {

		this.act = act;
		this.list = list;

		// The cast requires act to be a BaseActivity; any other Activity throws ClassCastException
		// here.
		this.areasHelper = new AreasHelper(((BaseActivity) act).baseContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public StaffFavoriteEntity getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder item;
		// The eight child views are looked up only when a row is first inflated; later binds take
		// them from the tag.
		if (convertView == null) {
			item = new Holder();
			convertView = View.inflate(act, R.layout.item_favorite, null);
			item.interset_type = (ImageView) convertView.findViewById(R.id.interset_type);
			item.interset_title = (TextView) convertView.findViewById(R.id.interset_title);
			item.interset_pay = (TextView) convertView.findViewById(R.id.interset_pay);
			item.interset_location = (TextView) convertView.findViewById(R.id.interset_location);
			item.interset_sex = (TextView) convertView.findViewById(R.id.interset_sex);
			item.interset_paytype = (TextView) convertView.findViewById(R.id.interset_paytype);
			item.interset_time = (TextView) convertView.findViewById(R.id.interset_time);
			item.del_fav = (LinearLayout) convertView.findViewById(R.id.del_fav);
			convertView.setTag(item);
		} else {
			item = (Holder) convertView.getTag();
		}

		// entity is final because the click listener below reads its id after getView has
		// returned.
		final StaffFavoriteEntity entity = this.list.get(position);
		item.interset_title.setText(entity.getName());

		// 设置地区
		final String did = TextUtils.isEmpty(entity.getArea_id()) ? "0" : entity.getArea_id();
		// An empty area id is looked up as "0". When any lookup yields an empty name, the row
		// shows "未知".
		String areaName = areasHelper.getName(did);
		item.interset_location.setText(TextUtils.isEmpty(areaName) ? "未知" : areaName);

		// 设置性别
		String need_sex = entity.getNeed_sex();
		// Codes "0"/"1"/"2" map to 不限/男/女. Any other value shows no text.
		if ("0".equals(need_sex)) {
			item.interset_sex.setText("不限");
		} else if ("1".equals(need_sex)) {
			item.interset_sex.setText("男");
		} else if ("2".equals(need_sex)) {
			item.interset_sex.setText("女");
		} else {
			item.interset_sex.setText("");
		}

		// 设置工资
		String settlement_type = entity.getSettlement_type();

		// "1" is hourly settlement using hourly_pay, e.g. 15 gives "¥15/小时". "2" is per-order
		// using money. Other values empty both views.
		if ("1".equals(settlement_type)) {
			item.interset_paytype.setText("时结");
			item.interset_pay.setText("¥" + entity.getHourly_pay() + "/小时");
		} else if ("2".equals(settlement_type)) {
			item.interset_paytype.setText("单结");
			item.interset_pay.setText("¥" + entity.getMoney() + "/单");
		} else {
			item.interset_paytype.setText("");
			item.interset_pay.setText("");
		}

		// 设置日期
		item.interset_time.setText(TextUtils.isEmpty(entity.getCreate_time()) ? "" : DateUtil.getStandardDate(DateUtil.parse(entity.getCreate_time())));

		// 设置兼职图标
		int default_icon = BaseApplication.mJobCategoryIconMap.get(entity.getCategory_name());

		// The icon map is keyed by category name, and a value of 0 selects the ic_temp_type
		// placeholder. The background is cleared in both branches so only the image resource
		// shows.
		if (default_icon == 0) {
			item.interset_type.setBackground(null);
			item.interset_type.setImageResource(R.drawable.ic_temp_type);
		} else {
			item.interset_type.setBackground(null);
			item.interset_type.setImageResource(default_icon);
		}

		// A new listener is set on every bind, so a recycled row reports the entity and position
		// it shows now, not those of its earlier use.
		item.del_fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// While no DelFav is registered, taps on the delete area do nothing.
				if (FavoriteListAdapter.this.delFav != null) {
					FavoriteListAdapter.this.delFav.onDelFav(entity.getId(), position);
				}

			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views; one instance lives in each inflated row's tag.
	 */
	class Holder {
		private ImageView interset_type;
		private TextView interset_title;
		private TextView interset_pay;
		private TextView interset_location;
		private TextView interset_sex;
		private TextView interset_paytype;
		private TextView interset_time;
		private LinearLayout del_fav;
	}

	/**
	 * Optional delete callback; it stays null until setDelFav is called.
	 */
	private DelFav delFav;

	public void setDelFav(DelFav delFav) {
		this.delFav = delFav;
	}

	/**
	 * Receives the tapped entry's id as fid and its list position at bind time as index.
	 */
	public interface DelFav {
		public void onDelFav(String fid, int index);
	}

}
