/*
 * Tracks every activity a test creates through lifecycle callbacks. After the test, it waits until
 * the KJHttp request threads have finished, then tears down each activity still alive, starting
 * from the state that activity is in.
 */
package com.drarolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: after each test its requests are answered and the screens it opened
 * are closed, so that no late reply or countdown timer of theirs runs into the next test.
 */
public abstract class AppTest {
	/**
	 * Activities created and not yet destroyed; started and resumed mirror those states, so
	 * teardown runs only the steps still due.
	 */
	private final List<Activity> opened = new ArrayList<Activity>();
	private final List<Activity> started = new ArrayList<Activity>();
	private final List<Activity> resumed = new ArrayList<Activity>();

	@Before
	public void watchScreens() {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				opened.add(a);
			}

			public void onActivityDestroyed(Activity a) {
				opened.remove(a);
			}

			public void onActivityStarted(Activity a) {
				started.add(a);
			}

			public void onActivityResumed(Activity a) {
				resumed.add(a);
			}

			public void onActivityPaused(Activity a) {
				resumed.remove(a);
			}

			public void onActivityStopped(Activity a) {
				started.remove(a);
			}

			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}
		});
	}

	@After
	public void closeScreens() {
		Backend.await(() -> {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Request threads are recognised by the "KJHttp " name prefix; await keeps idling
				// the main looper, so their replies are delivered while it waits.
				if (t.getName().startsWith("KJHttp ") && t.isAlive()) {
					return false;
				}
			}
			return true;
		});
		Instrumentation lifecycle = new Instrumentation();
		// Iterates over a copy because callActivityOnDestroy triggers onActivityDestroyed, which
		// removes the activity from opened.
		for (Activity a : new ArrayList<Activity>(opened)) {
			if (resumed.contains(a)) {
				lifecycle.callActivityOnPause(a);
			}
			if (started.contains(a)) {
				lifecycle.callActivityOnStop(a);
			}
			lifecycle.callActivityOnDestroy(a);
			// Removes a decor view still attached after destroy, so no window of this test stays
			// in the window manager.
			if (a.getWindow().getDecorView().isAttachedToWindow()) {
				a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
