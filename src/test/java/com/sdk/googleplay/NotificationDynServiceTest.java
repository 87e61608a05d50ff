/*
 * Runs NotificationDynService under Robolectric with a clock the test controls. startReminder sets
 * the time to 20:59 and launches the activity. It then asks for a 21:00 reminder through
 * NotifiStart and starts the service with the intent that call produced. One test checks that the
 * notification appears only after the clock is moved to 21:00, and what is left in the NOTIFI
 * preferences afterwards. The other destroys the service, starts it again from the intent it
 * leaves behind, and waits for its MessageThread to end.
 */
package com.sdk.googleplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationDynServiceTest {
	/**
	 * Kept in a field so a test can move the clock relative to the time startReminder set.
	 */
	private final Calendar clock = Calendar.getInstance();

	/* At 20:59 the game asks for a reminder at 21:00. */
	private ServiceController<NotificationDynService> startReminder() {
		clock.set(2026, Calendar.DECEMBER, 16, 20, 59, 0);
		SystemClock.setCurrentTimeMillis(clock.getTimeInMillis());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drains the service that the app starts at launch, so the next call returns the one from
		// NotifiStart.
		shadowOf(activity).getNextStartedService(); // the one that app start starts
		activity.NotifiStart("Raid", "Tonight at nine. ", 21, 0);
		Intent started = shadowOf(activity).getNextStartedService();
		// startCommand(0, 1) delivers the intent with no flags and start id 1.
		return Robolectric.buildService(NotificationDynService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void notifiStartPostsTheNotificationOnceTheClockReachesItsTime() throws Exception {
		NotificationDynService service = startReminder().get();
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

		// Real time passes but the test clock stays at 20:59, so no notification is expected yet.
		Thread.sleep(1500);
		assertEquals(0, notifications.size());

		SystemClock.setCurrentTimeMillis(clock.getTimeInMillis() + 60000);
		// Polls for up to 50 × 100 ms = 5 s, so the service's own thread has time to post.
		for (int i = 0; i < 50 && notifications.size() == 0; i++) {
			Thread.sleep(100);
		}
		Notification posted = notifications.getAllNotifications().get(0);
		assertEquals("Raid", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The posted text is the text given to NotifiStart with NEWS! appended.
		assertEquals("Tonight at nine. NEWS!", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		SharedPreferences stored = service.getSharedPreferences("NOTIFI", Context.MODE_PRIVATE);
		// After posting, H and M read -1. The default is 0, so a missing key would fail here.
		assertEquals(-1, stored.getInt("H", 0));
		assertEquals(-1, stored.getInt("M", 0));
	}

	@Test
	public void aDestroyedServiceRestartsWithItsReminderAndLeavesNoThreadBehind() throws Exception {
		ServiceController<NotificationDynService> first = startReminder();
		first.destroy();
		// When destroyed, the service starts itself again; the test builds a new one from that
		// intent with start id 2.
		Intent restart = shadowOf(first.get()).getNextStartedService();
		ServiceController<NotificationDynService> second = Robolectric
				.buildService(NotificationDynService.class, restart).create().startCommand(0, 2);
		SharedPreferences stored = second.get().getSharedPreferences("NOTIFI", Context.MODE_PRIVATE);
		assertEquals("Raid", stored.getString("TITLE", null));
		assertEquals(21, stored.getInt("H", 0));

		second.destroy();
		// Gives the destroyed service's thread up to 5 s to stop.
		for (int i = 0; i < 50 && messageThreads() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, messageThreads());
	}

	/**
	 * Counts live threads of the nested MessageThread class across the whole JVM, not just those
	 * of one service.
	 */
	private static int messageThreads() {
		int running = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof NotificationDynService.MessageThread && thread.isAlive()) {
				running++;
			}
		}
		return running;
	}
}
