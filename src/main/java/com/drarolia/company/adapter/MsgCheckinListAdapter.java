/*
 * Check-in messages shown through MsgSystemAdapter unchanged; only the item type CheckinMsgEntity
 * is fixed here.
 */
package com.drarolia.company.adapter;

import android.content.Context;

import com.drarolia.applicants.adapter.MsgSystemAdapter;
import com.drarolia.company.entity.CheckinMsgEntity;

import java.util.List;

/**
 * 企业签到消息列表：每条显示时间和内容
 */
public class MsgCheckinListAdapter extends MsgSystemAdapter<CheckinMsgEntity> {

	public MsgCheckinListAdapter(Context context, List<CheckinMsgEntity> list) {
		super(context, list);
	}
}
