/*
 * Static helpers that read connectivity from ConnectivityManager and use it to choose the Toast
 * shown after a failed request, or to open the system settings.
 */
package com.drarolia.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Network state checks.
 */
public class NetUtil {

	/**
	 * True when a network connection is up.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	/**
	 * After a failed request: says that the network is down when it is, otherwise shows the
	 * failure message.
	 */
	public static void checkNet(Context context, String msg) {
		if (!isNetworkConnected(context)) {
			Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the system's wireless and network settings.
	 */
	public static void startToSettings(Context context) {
		// No flags are added, so context must be an Activity; Android refuses to start an activity
		// from other contexts without FLAG_ACTIVITY_NEW_TASK.
		context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
