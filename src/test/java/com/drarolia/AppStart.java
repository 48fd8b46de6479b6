/*
 * Starts the server replacement, then launches the manifest's launcher activity in Robolectric and
 * prints the visible text and images of its view tree. If the first screen has a ViewPager with id
 * viewpager, it jumps to each later page in turn, lets the main looper settle and prints just the
 * page on screen.
 */
package com.drarolia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of the README's start command (mvn -B -q test -Dtest=AppStart): the server
 * replacement on loopback with the proxy setting pointing at it, then the manifest's launcher
 * through BaseApplication; prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		System.out.println("server replacement on 127.0.0.1:" + Backend.start().port());
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher named in the manifest is not an
		// Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume to a visible window before
		// anything is printed.
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("app " + app.getClass().getSimpleName() + ", first screen " + launcher.getSimpleName());
		print(screen.getWindow().getDecorView(), "");
		ViewPager pager = screen.findViewById(R.id.viewpager);
		for (int i = 1; pager != null && i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("swiped to the next page:");
			print(pager, "");
		}
	}

	/**
	 * Skips hidden views with their subtrees; ordinary groups add no indent, so indentation marks
	 * only pager pages.
	 */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		} else if (v instanceof ImageView) {
			System.out.println(indent + "ImageView");
		}
		if (v instanceof ViewPager) {
			ViewPager pager = (ViewPager) v;
			System.out.println(indent + "page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount() + ":");
			for (int i = 0; i < pager.getChildCount(); i++) {
				// Only the child whose left edge equals the scroll offset is printed: on a
				// 480-pixel pager showing page 2, scrollX is 480 and so is that page's left.
				if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
					print(pager.getChildAt(i), indent + "  ");
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
