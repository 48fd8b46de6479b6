/*
 * Sends every uncaught exception to CustomErrorActivity. The handler set by install packs three
 * extras into the intent: the stack trace, the launcher activity class and the current static
 * listener. It then starts the screen in a new, cleared task and kills the crashed process. The
 * error screen reads the extras back with the getters here. It ends through
 * restartApplicationWithIntent or closeApplication, and both also kill their process.
 * setEventListener has to run before a crash for the listener to be packed.
 */
package com.drarolia.common.crash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drarolia.common.crash.activity.CustomErrorActivity;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

/**
 * Shows CustomErrorActivity instead of the system's crash dialog. install(...) sets an uncaught
 * exception handler that starts the error screen with the stack trace, the screen to restart
 * with (the app's launcher screen) and the event listener, then ends the process.
 */
public class CustomActivityOnCrash {
	/**
	 * These extra keys are shared by the crash handler and the getters below, so both sides must
	 * use the same strings.
	 */
	private static final String EXTRA_STACK_TRACE = "com.drarolia.common.crash.EXTRA_STACK_TRACE";
	private static final String EXTRA_RESTART_ACTIVITY_CLASS = "com.drarolia.common.crash.EXTRA_RESTART_ACTIVITY_CLASS";
	private static final String EXTRA_EVENT_LISTENER = "com.drarolia.common.crash.EXTRA_EVENT_LISTENER";

	/**
	 * Static, so the handler installed once reads whichever listener is current at the moment of a
	 * crash. Null means no events are sent.
	 */
	private static EventListener eventListener;

	/**
	 * Told when the error screen opens and when the user restarts or closes the app from it.
	 */
	public interface EventListener extends Serializable {
		void onLaunchErrorActivity();

		void onRestartAppFromErrorActivity();

		void onCloseAppFromErrorActivity();
	}

	/**
	 * Sets the handler for uncaught exceptions of every thread of the app.
	 */
	public static void install(Context context) {
		// The application context is used because the handler outlives any activity and must start
		// the error screen without one.
		final Context application = context.getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				StringWriter stackTrace = new StringWriter();
				// Prints the whole trace, causes included, into one string for the intent extra.
				throwable.printStackTrace(new PrintWriter(stackTrace));

				Intent intent = new Intent(application, CustomErrorActivity.class);
				intent.putExtra(EXTRA_STACK_TRACE, stackTrace.toString());
				intent.putExtra(EXTRA_RESTART_ACTIVITY_CLASS, getLauncherActivity(application));
				intent.putExtra(EXTRA_EVENT_LISTENER, eventListener);
				// NEW_TASK is required to start an activity from a non-activity context.
				// CLEAR_TASK drops the crashed app's back stack, so only the error screen remains.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				if (eventListener != null) {
					eventListener.onLaunchErrorActivity();
				}
				application.startActivity(intent);
				// The start of the error screen has already been requested, so it comes up after
				// this crashed process is gone.
				killCurrentProcess();
			}
		});
	}

	/**
	 * The listener that the error screen is handed, told of its events.
	 */
	public static void setEventListener(EventListener listener) {
		eventListener = listener;
	}

	/**
	 * The app's version, the device and the stack trace, as text.
	 */
	public static String getAllErrorDetailsFromIntent(Context context, Intent intent) {
		String versionName = "";
		try {
			// A failed lookup leaves versionName empty instead of breaking the report.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Produces lines for version, maker and model, and Android release, then a blank line and
		// the trace. A missing trace extra prints as "null".
		return "版本: " + versionName + "\n"
				+ "设备: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
				+ "Android: " + Build.VERSION.RELEASE + "\n\n"
				+ "错误信息:\n" + intent.getStringExtra(EXTRA_STACK_TRACE);
	}

	@SuppressWarnings("unchecked")
	public static Class<? extends Activity> getRestartActivityClassFromIntent(Intent intent) {
		// The cast is unchecked: the extra holds whatever the crash handler stored, which is the
		// launcher activity's Class.
		return (Class<? extends Activity>) intent.getSerializableExtra(EXTRA_RESTART_ACTIVITY_CLASS);
	}

	public static EventListener getEventListenerFromIntent(Intent intent) {
		return (EventListener) intent.getSerializableExtra(EXTRA_EVENT_LISTENER);
	}

	/**
	 * Starts the app again with intent and ends this process.
	 */
	public static void restartApplicationWithIntent(Activity activity, Intent intent, EventListener eventListener) {
		// The restart starts as a new task with the old one cleared, the same way the error screen
		// was started.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The listener hears of the restart before the screen finishes and the process dies, since
		// nothing runs after the kill.
		if (eventListener != null) {
			eventListener.onRestartAppFromErrorActivity();
		}
		activity.finish();
		activity.startActivity(intent);
		killCurrentProcess();
	}

	/**
	 * Closes the error screen and ends this process.
	 */
	public static void closeApplication(Activity activity, EventListener eventListener) {
		// Notified first, for the same reason as the restart: nothing after killCurrentProcess
		// gets to run.
		if (eventListener != null) {
			eventListener.onCloseAppFromErrorActivity();
		}
		activity.finish();
		killCurrentProcess();
	}

	/**
	 * The activity that the app's launcher intent opens.
	 */
	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> getLauncherActivity(Context context) {
		// Resolves the launcher intent's component to a Class so it can travel in the intent as a
		// Serializable. A class that cannot be loaded is rethrown as IllegalStateException.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void killCurrentProcess() {
		// Kills this process by its own id, which ends all its threads at once.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
