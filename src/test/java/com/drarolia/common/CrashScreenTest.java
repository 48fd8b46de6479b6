/*
 * Checks the crash path end to end. An exception thrown on a plain background thread must start
 * the error screen with an event listener attached and end the process. That error screen then
 * offers a restart, which opens the launcher screen in a cleared task, or a close, which finishes
 * the screen and ends the process again. Robolectric's process shadow records the kills, so its
 * record is cleared before each step it checks.
 */
package com.drarolia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.drarolia.AppTest;
import com.drarolia.R;
import com.drarolia.applicants.activity.GuideActivity;
import com.drarolia.common.crash.CustomActivityOnCrash;
import com.drarolia.common.crash.activity.CustomErrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * Job 25: an uncaught error anywhere in the app opens the crash screen (installed by
 * BaseApplication), which restarts the app from its launcher screen or closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashScreenTest extends AppTest {

	@Test
	public void uncaughtErrorOpensCrashScreenThatRestartsOrCloses() throws Exception {
		// The kill record is cleared at the start so that only a kill caused by this test's crash
		// is counted.
		ShadowProcess.clearKilledProcesses();
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("boom in the background");
			}
		});
		worker.start();
		// Joining ensures the thread's uncaught-exception handler has finished before its effects
		// are checked.
		worker.join();
		Intent error = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CustomErrorActivity.class.getName(), error.getComponent().getClassName());
		assertNotNull(CustomActivityOnCrash.getEventListenerFromIntent(error));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		CustomErrorActivity screen = Robolectric.buildActivity(CustomErrorActivity.class, error).setup().get();
		String details = ((TextView) screen.findViewById(R.id.error_details)).getText().toString();
		// The details text must carry the app version and the thrown message; it is also the
		// assertion message, so a failure shows what was rendered.
		assertTrue(details, details.contains("版本: 1.0") && details.contains("boom in the background"));
		screen.findViewById(R.id.restart_button).performClick();
		Intent restart = shadowOf(screen).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), restart.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK makes the restarted launcher screen replace the whole old task.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(screen.isFinishing());

		// Cleared again so that the next kill check reflects only the close button.
		ShadowProcess.clearKilledProcesses();
		screen = Robolectric.buildActivity(CustomErrorActivity.class, error).setup().get();
		screen.findViewById(R.id.close_button).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
