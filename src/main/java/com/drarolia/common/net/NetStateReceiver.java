/*
 * Accepts only the connectivity broadcast and ignores any other action delivered here. It asks
 * NetUtil for the current state instead of reading the broadcast's extras, then posts the result
 * as a NetEvent on the default EventBus.
 */
package com.drarolia.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.drarolia.common.util.NetUtil;

import de.greenrobot.event.EventBus;

/**
 * Receives the system's connectivity changes and posts each as a NetEvent, which the main pages
 * take in onEventMainThread(NetEvent).
 */
public class NetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			EventBus.getDefault().post(new NetEvent(NetUtil.isNetworkConnected(context)));
		}
	}
}
