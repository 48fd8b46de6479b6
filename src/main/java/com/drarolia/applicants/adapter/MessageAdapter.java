/*
 * Binds MessageEntity items to item_content_msg rows showing a type icon, unread badge, title,
 * body and time. getView reads the entity and hands the icon, badge and time to small setters.
 * refresh swaps the backing list and redraws.
 */
package com.drarolia.applicants.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.common.entity.MessageEntity;
import com.drarolia.common.util.ViewHolder;
import com.drarolia.common.view.timer.util.DateUtil;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Activity act;
	private List<MessageEntity> list;

	public MessageAdapter(Activity act, List<MessageEntity> list) {
		this.act = act;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list, including one passed to refresh, gives zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public MessageEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only new rows are inflated; children are then resolved by id through ViewHolder.get.
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_content_msg, null);
		}

		ImageView m_icon = ViewHolder.get(convertView, R.id.m_icon);
		TextView m_message = ViewHolder.get(convertView, R.id.m_message);
		TextView m_unread = ViewHolder.get(convertView, R.id.m_unread);
		TextView m_time = ViewHolder.get(convertView, R.id.m_time);
		TextView m_title = ViewHolder.get(convertView, R.id.m_title);

		MessageEntity entity = getItem(position);
		setIcon(m_icon, entity.getType());
		setUnread(m_unread, entity.getUnread());
		m_title.setText(entity.getTitle());
		m_message.setText(entity.getMessage());
		setTime(m_time, entity.getTime());

		return convertView;
	}

	// 设置图标
	private void setIcon(ImageView m_icon, int type) {
		m_icon.setBackground(null);
		// Types 1 to 4 each select their own icon; any other type sets no image.
		switch (type) {
		case 1:// 客服消息
			m_icon.setImageResource(R.drawable.ic_msg_kf);
			break;
		case 2:// 兼职消息
			m_icon.setImageResource(R.drawable.ic_msg_job);
			break;
		case 3:// 系统消息
			m_icon.setImageResource(R.drawable.ic_msg_system);
			break;
		case 4:
			m_icon.setImageResource(R.drawable.ic_checkin);
			break;
		default:
			break;
		}
	}

	// 设置未读状态
	private void setUnread(TextView m_unread, int unread) {
		// Any nonzero count shows the badge with that number (3 shows "3"); zero hides it.
		if (unread != 0) {
			m_unread.setVisibility(View.VISIBLE);
			m_unread.setText(String.valueOf(unread));
		} else {
			m_unread.setVisibility(View.GONE);
		}
	}

	// 设置时间显示
	private void setTime(TextView m_time, String time) {
		// A time of "0" hides the view. An empty time shows blank. Otherwise the text is set only
		// when DateUtil.parse returns something non-empty, which getStandardDate then formats.
		if ("0".equals(time)) {
			m_time.setVisibility(View.GONE);
		} else {
			m_time.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(time)) {
				m_time.setText("");
			} else {
				String timeFormatter = DateUtil.parse(time);
				if (!TextUtils.isEmpty(timeFormatter)) {
					m_time.setText(DateUtil.getStandardDate(timeFormatter));
				}
			}
		}
	}

	/**
	 * Replaces the list reference and redraws; a null list shows nothing.
	 */
	public void refresh(List<MessageEntity> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

}
