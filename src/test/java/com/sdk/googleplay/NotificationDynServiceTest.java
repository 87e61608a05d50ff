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
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationDynServiceTest {
	@Test
	public void notifiStartPostsTheNotificationOnceTheClockReachesItsTime() throws Exception {
		Calendar clock = Calendar.getInstance();
		clock.set(2026, Calendar.DECEMBER, 16, 20, 59, 0);
		SystemClock.setCurrentTimeMillis(clock.getTimeInMillis());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).getNextStartedService(); // the one that app start starts
		activity.NotifiStart("Raid", "Tonight at nine. ", 21, 0);
		Intent started = shadowOf(activity).getNextStartedService();
		NotificationDynService service = Robolectric.buildService(NotificationDynService.class, started)
				.create().startCommand(0, 1).get();
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

		Thread.sleep(1500);
		assertEquals(0, notifications.size());

		SystemClock.setCurrentTimeMillis(clock.getTimeInMillis() + 60000);
		for (int i = 0; i < 50 && notifications.size() == 0; i++) {
			Thread.sleep(100);
		}
		Notification posted = notifications.getAllNotifications().get(0);
		assertEquals("Raid", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Tonight at nine. NEWS!", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		SharedPreferences stored = service.getSharedPreferences("NOTIFI", Context.MODE_PRIVATE);
		assertEquals(-1, stored.getInt("H", 0));
		assertEquals(-1, stored.getInt("M", 0));
	}
}
