/*
 * Drives MainActivity under Robolectric by calling its public methods the way the game's scripts
 * would. Each test then checks the services and screens it starts and the messages it sends to
 * Unity, which the UnityPlayer stub writes to the log under the tag "Unity". A screen opened for
 * result waits until answer or pay plays the player finishing it. Sign-in and billing run against
 * stubs that keep their state in the app's preferences, so a purchase or sign-out is still seen by
 * later calls in the same test.
 */
package com.sdk.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.google.android.gms.plus.PlusShare;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The login tests expect this name as the player id, because the stub client takes the
	 * device's first Google account as the player.
	 */
	private static final String PLAYER = "player@gmail.com";

	private MainActivity activity;
	private ShadowActivity screens;

	@Before
	public void launch() {
		// setup() takes the activity through create, start and resume, so whatever it starts at
		// launch is already queued on its shadow.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		screens = shadowOf(activity);
	}

	/* The last message that reached Unity. */
	private static String unity() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		// Returns null when nothing has been logged. ShadowLog.clear() empties the list, so a
		// later check sees only newer messages.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	private void addGoogleAccount() {
		// The stub client reads the accounts when it connects, not when it is built, so adding one
		// while the sign-in screen is open still lets that sign-in succeed.
		shadowOf(AccountManager.get(activity)).addAccount(new Account(PLAYER, "com.google"));
	}

	/**
	 * Takes the oldest screen opened for result that has not been answered yet and delivers the
	 * result to the activity's onActivityResult. If no screen was opened, the call throws instead
	 * of returning null.
	 */
	private IntentForResult answer(int resultCode, Intent data) {
		IntentForResult screen = screens.getNextStartedActivityForResult();
		screens.receiveResult(screen.intent, resultCode, data);
		return screen;
	}

	/**
	 * Plays the store's buy screen paying with token T; the billing stub records a purchase only
	 * for RESULT_OK with a token.
	 */
	private IntentForResult pay(String token) {
		return answer(Activity.RESULT_OK, new Intent().putExtra(IabHelper.EXTRA_TOKEN, token));
	}

	@Test
	public void appStartStartsTheNotificationService() {
		assertEquals(NotificationDynService.class.getName(),
				screens.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void rebootsRelaunchesTheLauncherActivity() {
		activity.Reboots();
		Intent restart = screens.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		// Clearing the top makes the relaunch reuse MainActivity instead of stacking a second
		// copy.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void loginSendsTheAccountIdAndAgainThroughResetConnect() {
		addGoogleAccount();
		activity.Login("Game", "OnLogin");
		assertEquals("Game.OnLogin(" + PLAYER + ")", unity());
		ShadowLog.clear();
		activity.Login("Game", "OnLogin");
		// A second Login reports the same id again instead of staying silent.
		assertEquals("Game.OnLogin(" + PLAYER + ")", unity());
	}

	@Test
	public void loginWithoutAccountOpensSignInAndAnswersItsResult() {
		activity.Login("Game", "OnLogin");
		// Request code 1 is the sign-in screen. Cancelling it still answers the game, with an
		// empty id.
		assertEquals(1, answer(Activity.RESULT_CANCELED, null).requestCode);
		assertEquals("Game.OnLogin()", unity());

		activity.Login("Game", "OnLogin");
		addGoogleAccount();
		answer(Activity.RESULT_OK, null);
		// The id arrives only after the result, so the activity connects again once sign-in
		// returns RESULT_OK.
		assertEquals("Game.OnLogin(" + PLAYER + ")", unity());
	}

	@Test
	public void loginOutSignsOutUntilTheNextSignIn() {
		addGoogleAccount();
		activity.Login("Game", "OnLogin");
		activity.LoginOut("Game", "OnLoginOut");
		assertEquals("Game.OnLoginOut(LoginOut)", unity());

		activity.Login("Game", "OnLogin");
		// The stub's signed-out flag now hides the account, so Login has to open sign-in again.
		assertEquals(1, screens.getNextStartedActivityForResult().requestCode);
		// Unity still shows the logout message, so Login sent nothing while sign-in was open.
		assertEquals("Game.OnLoginOut(LoginOut)", unity());
	}

	@Test
	public void shareGamesOpensTheShareScreenWithContentAndUrl() {
		activity.ShareGames("Game", "OnShare", "Level 10!", "https://example.com/game");
		IntentForResult share = screens.getNextStartedActivityForResult();
		// Sharing uses request code 0, so its result cannot be taken for a sign-in result (1).
		assertEquals(0, share.requestCode);
		assertEquals(Intent.ACTION_SEND, share.intent.getAction());
		assertEquals("Level 10!", share.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("https://example.com/game", share.intent.getStringExtra(PlusShare.EXTRA_CONTENT_URL));
	}

	@Test
	public void linkGooglePlayBuysTheSkuAndThenFindsItOwned() {
		activity.LinkGooglePlay("Game", "OnPay", "key", "gem", "order1");
		Intent buy = pay("T").intent;
		assertEquals("gem", buy.getStringExtra(IabHelper.EXTRA_SKU));
		assertEquals("order1", buy.getStringExtra(IabHelper.EXTRA_PAYLOAD));
		// The reply has the form token^package^payload. The package comes from the stub Purchase,
		// which is given the app's package name.
		assertEquals("Game.OnPay(T^com.sdk.googleplay^order1)", unity());

		ShadowLog.clear();
		activity.LinkGooglePlay("Game", "OnPay", "key", "gem", "order2");
		// Because gem is still owned, the purchase already made is reported again, with its stored
		// payload order1 rather than order2.
		assertEquals("Game.OnPay(T^com.sdk.googleplay^order1)", unity());
		// No buy screen opens.
		assertNull(screens.getNextStartedActivityForResult());
	}

	@Test
	public void cancelledPurchaseSendsErrorToPayDisConnect() {
		activity.LinkGooglePlay("Game", "OnPay", "key", "gem", "order1");
		answer(Activity.RESULT_CANCELED, null);
		// A cancelled purchase is reported to the same object under the fixed method
		// J2CPayDisConnect, not to the method passed in.
		assertEquals("Game.J2CPayDisConnect(error)", unity());
	}

	@Test
	public void buymallGoesStraightToTheBuyScreen() {
		activity.InitPay("key");
		activity.buymall("gem", "order1");
		assertEquals("gem", pay("T").intent.getStringExtra(IabHelper.EXTRA_SKU));
		// Only the end of the message is checked, because buymall is given no object or method to
		// answer.
		assertTrue(unity().endsWith("(T^com.sdk.googleplay^order1)"));
	}

	@Test
	public void completeOderAnswersTheOwnedReceiptOrAnError() {
		activity.InitPay("key");
		activity.CompleteOder("Game", "OnCheck", "gem", "order1");
		// Before any purchase, CompleteOder answers with error^ followed by the order id.
		assertEquals("Game.OnCheck(error^order1)", unity());

		activity.LinkGooglePlay("Game", "OnPay", "key", "gem", "order1");
		pay("T");
		activity.CompleteOder("Game", "OnCheck", "gem", "order1");
		assertEquals("Game.OnCheck(T^com.sdk.googleplay^order1)", unity());
	}

	@Test
	public void paySuccessConsumesThePurchase() {
		activity.LinkGooglePlay("Game", "OnPay", "key", "gem", "order1");
		pay("T");
		activity.PaySuccess("Game", "OnConsume");
		assertEquals("Game.OnConsume(true^order1)", unity());

		activity.CompleteOder("Game", "OnCheck", "gem", "order1");
		// Consuming removed gem from the stub's owned purchases, so the check finds nothing again.
		assertEquals("Game.OnCheck(error^order1)", unity());
	}
}
