/*
 * Shows wallet account log entries, each row giving the note, time and event name plus an amount
 * whose sign and color come from the numeric event code.
 */
package com.drarolia.applicants.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.applicants.entity.AccountLogEntity;

import java.util.List;

/**
 * @描述 钱包流水列表的Adapter
 */
public class WalletListAdapter extends BaseAdapter {
	private List<AccountLogEntity> list;
	private Context act;

	@SuppressLint("UseSparseArrays")
	public WalletListAdapter(Context act, List<AccountLogEntity> list) {
		this.act = act;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, which is why getView reads the list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The first time a row is built, its four text views are cached in a Holder set as the
		// tag. Reused rows read them back from that tag.
		if(convertView == null){
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_wallet_journal, null);
			holder.w_name = (TextView) convertView.findViewById(R.id.w_name);
			holder.w_time = (TextView) convertView.findViewById(R.id.w_time);
			holder.w_type = (TextView) convertView.findViewById(R.id.w_type);
			holder.w_amount = (TextView) convertView.findViewById(R.id.w_amount);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		AccountLogEntity entity = list.get(position);
		holder.w_name.setText(entity.getNote());
		holder.w_time.setText(entity.getTime());
		holder.w_type.setText(entity.getEvent_name());
		// A non-numeric event throws NumberFormatException. For example, event "2" with amount
		// "15" shows "-15" in b_select_color. Codes other than 1 to 3 leave the amount view as it
		// was on the recycled row.
		int event_id = Integer.parseInt(entity.getEvent());
		if(1 == event_id){
			holder.w_amount.setTextColor(act.getResources().getColor(android.R.color.holo_green_light));
			holder.w_amount.setText("+" + entity.getAmount());
		}else if(2 == event_id){
			holder.w_amount.setTextColor(act.getResources().getColor(R.color.b_select_color));
			holder.w_amount.setText("-" + entity.getAmount());
		}else if(3 == event_id){
			holder.w_amount.setTextColor(act.getResources().getColor(R.color.b_select_color));
			holder.w_amount.setText("-" + entity.getAmount());
		}
		return convertView;
	}
	
	/**
	 * Per-row cache of the four text views, reached through the row's tag.
	 */
	class Holder{
		private TextView w_name;
		private TextView w_time;
		private TextView w_type;
		private TextView w_amount;
	}

}
