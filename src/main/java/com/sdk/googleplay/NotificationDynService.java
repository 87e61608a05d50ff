/*
 * Posts one local notification at a stored hour and minute. onStartCommand saves a new time from
 * intent extras into the NOTIFI preferences, then replaces any running MessageThread. The thread
 * polls once a second and asks getDueMessage whether the clock matches; after posting it sets the
 * stored time to -1 and ends. onDestroy starts the service again so polling continues.
 */
package com.sdk.googleplay;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.format.Time;

public class NotificationDynService extends Service {
	public NotificationDynService() {
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	/**
	 * Incremented after each post so every notification gets its own ID, starting at 2000.
	 */
	private int messageNotificationID = 2000;
	private Notification messageNotification = null;
	private NotificationManager messageNotificationManager = null;
	public String mTitle = "SWAR2: Come back！Hero";
	public String mContent = "Hell Lord will invading at 9pm, please be prepared!";
	public void saveNotification(String Title, String Content,int H,int M) {
		SharedPreferences sp = getSharedPreferences("NOTIFI", MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("TITLE", Title);
		ed.putString("CONTENT", Content);
		ed.putInt("H", H);
		ed.putInt("M", M);
		ed.commit();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent.hasExtra("H")) { // a restart keeps the time set before
			saveNotification(intent.getStringExtra("Title"),intent.getStringExtra("Content"),intent.getIntExtra("H", -1),intent.getIntExtra("M", -1));
		}

		messageNotification = new Notification();
		messageNotification.tickerText = "Come back！Hero";
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		messageNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		messageIntent = new Intent(this, MainActivity.class);
		messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
		// The old thread is stopped first so only the newest one keeps polling.
		stopMessageThread();
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();
		// After a restart the last intent is delivered again, and its extras, if any, are saved
		// again.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		stopMessageThread();
		Intent localIntent = new Intent();
		localIntent.setClass(this, NotificationDynService.class);
		// The restart carries no extras, so the saved time is kept.
		this.startService(localIntent);
		super.onDestroy();
	}
	
	private void stopMessageThread() {
		if (messageThread != null) {
			messageThread.isRunning = false;
			messageThread.interrupt();
		}
	}

	class MessageThread extends Thread {
		public boolean isRunning = true;
		public int mMs = 1000;
		public void run() {
			while (isRunning) {
				try {
					SharedPreferences sp = getSharedPreferences("NOTIFI", MODE_PRIVATE);
					// -1 means a notification was already posted and waits 604800000 ms, seven
					// days, unless stopMessageThread interrupts it; the -2 default when nothing is
					// saved keeps one-second polling.
					int savedHour = sp.getInt("H", -2);
					if(savedHour == -1){
						Thread.sleep(604800000); // 没有设定时间，暂停7天再查
					}
					Thread.sleep(mMs); // sleep for 1 second
					String message = getDueMessage();
					if (message != null && !"".equals(message)) {
						messageNotification.setLatestEventInfo(getApplicationContext(),
								mTitle, mContent + message, messagePendingIntent);
						messageNotificationManager.notify(messageNotificationID,
								messageNotification);
						messageNotificationID++;
						SharedPreferences.Editor ed = sp.edit();
						// Clearing the time makes later checks in getDueMessage fail and sends
						// later loops into the long wait.
						ed.putInt("H", -1);
						ed.putInt("M", -1);
						ed.commit();
						isRunning = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * For example, with a saved time of 21 and 0, a check at 21:00 loads the saved title and
	 * content and returns "NEWS!", which is appended to the content; at any other time it returns
	 * null.
	 */
	public String getDueMessage() {
		Time t=new Time();
		t.setToNow(); // 取得系统时间。
		int hour = t.hour;
		int min = t.minute;
		String string = null;
		SharedPreferences sp = getSharedPreferences("NOTIFI", MODE_PRIVATE);
		int savedHour = sp.getInt("H", -1);
		if(savedHour == hour){
			if(min == sp.getInt("M", -1)){
				mTitle = sp.getString("TITLE", "None");
				mContent = sp.getString("CONTENT", "None");
				string = "NEWS!";
			}
		}
		return string;
	}
}
