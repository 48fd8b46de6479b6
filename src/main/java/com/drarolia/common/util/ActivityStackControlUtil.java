/*
 * Static registry of open activities in three lists, each emptied as a group by finishAll. An
 * activity is closed by these methods only if it was registered with add, addRegister or addTemp,
 * and no method removes a single entry.
 */
package com.drarolia.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens in three groups so each group can be closed at once: the screens of the
 * signed-in app (add), the start, login and register screens (addRegister) and the screens opened
 * on the way to an application (addTemp).
 */
public class ActivityStackControlUtil {
	/**
	 * These static lists are shared by every caller for the life of the process.
	 */
	private static List<Activity> activityList = new ArrayList<Activity>();
	private static List<Activity> registerList = new ArrayList<Activity>();
	private static List<Activity> tempList = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activityList.add(activity);
	}

	public static void addRegister(Activity activity) {
		registerList.add(activity);
	}

	public static void addTemp(Activity activity) {
		tempList.add(activity);
	}

	/**
	 * Closes the start, login and register screens, once the main screen is up.
	 */
	public static void finishRegister() {
		finishAll(registerList);
	}

	/**
	 * Closes the screens opened on the way to an application.
	 */
	public static void finishTemp() {
		finishAll(tempList);
	}

	/**
	 * Closes every screen of the signed-in app. The start, login and register screens stay, so a
	 * login screen opened just before remains.
	 */
	public static void logout() {
		finishAll(activityList);
		finishAll(tempList);
	}

	private static void finishAll(List<Activity> list) {
		for (Activity activity : list) {
			// Activities that are already finishing are skipped, so none gets a second finish
			// call.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is cleared after the loop so the group can be filled again; an activity added
		// twice is finished once.
		list.clear();
	}
}
