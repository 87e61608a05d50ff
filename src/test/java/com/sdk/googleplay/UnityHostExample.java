/*
 * Runs one walk-through, play(), that registers a Google account, launches MainActivity and calls
 * the plug-in's methods in the order a game would. After each call, report prints what that call
 * caused: the services started, the screens opened for result with their request codes, and the
 * new Unity messages. Nothing is asserted and no screen is answered, so the share and buy screens
 * stay open.
 */
package com.sdk.googleplay;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/* Plays Unity's part: Android launches MainActivity, then the game's scripts call it.
 * Run: mvn -B test -Dtest=UnityHostExample */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	private ShadowActivity screens;
	/**
	 * Index of the first Unity log entry not yet printed. The log only grows, so this keeps each
	 * report to new messages.
	 */
	private int unitySeen;

	@Test
	public void play() {
		// The account exists before launch, so Login connects at once instead of opening the
		// sign-in screen.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("player@gmail.com", "com.google"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		screens = shadowOf(activity);
		report("Android launched MainActivity");
		activity.Login("GameManager", "OnLogin");
		report("Login");
		activity.ShareGames("GameManager", "OnShare", "I reached level 10!", "https://example.com/game");
		report("ShareGames");
		activity.NotifiStart("Come back, hero", "The raid starts at nine. ", 21, 0);
		report("NotifiStart");
		activity.LinkGooglePlay("GameManager", "OnPay", "publicKey", "gem_pack", "order-1");
		report("LinkGooglePlay");
	}

	private void report(String call) {
		System.out.println(call + ":");
		// Draining the queue here leaves the next report only the services started after this
		// call.
		for (Intent service; (service = screens.getNextStartedService()) != null;) {
			System.out.println("  service started: " + service.toUri(0));
		}
		for (IntentForResult screen; (screen = screens.getNextStartedActivityForResult()) != null;) {
			System.out.println("  screen opened for result " + screen.requestCode + ": " + screen.intent.toUri(0));
		}
		List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
		for (; unitySeen < unity.size(); unitySeen++) {
			System.out.println("  Unity received: " + unity.get(unitySeen).msg);
		}
	}
}
