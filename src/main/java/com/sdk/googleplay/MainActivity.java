/*
 * Bridges a Unity game to Google sign-in (a GoogleApiClient with the Drive and Plus APIs), Google
 * Play in-app billing through IabHelper, Plus sharing and a scheduled local notification run by
 * NotificationDynService. Each public entry point first stores the Unity object and method names
 * in mTaget and mCallName, and the asynchronous callbacks later report results there with
 * UnityPlayer.UnitySendMessage. Billing needs InitPay, or LinkGooglePlay which calls it, before
 * any store call. startMherlper then sets up the helper and queries inventory, and
 * mGotInventoryListener either reports an owned item, reports a failed query, or launches a
 * purchase. PaySuccess consumes the stored purchase afterwards.
 */
package com.sdk.googleplay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.GoogleApiClient.ServerAuthCodeCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.ServerAuthCodeCallbacks.CheckResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends UnityPlayerActivity implements
		View.OnClickListener, ConnectionCallbacks, OnConnectionFailedListener,
		ServerAuthCodeCallbacks {

	/* Request code used to invoke sign in user interactions. */
	private static final int REQUEST_CODE_SIGN_IN = 1;

	/**
	 * Request code handed to the Play services error dialog built in onCreateDialog.
	 */
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;

	/**
	 * Bundle key under which mServerAuthCodeRequired is saved in onSaveInstanceState and read back
	 * in restoreState.
	 */
	private static final String KEY_NEW_CODE_REQUIRED = "codeRequired";

	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;

	/* Client used to interact with Google APIs. */
	private GoogleApiClient mGoogleApiClient;

	/*
	 * A flag indicating that a PendingIntent is in progress and prevents us
	 * from starting further intents.
	 */
	private boolean mIntentInProgress;

	/**
	 * Read by resolveSignInError, which needs it non-null; onCreate and resetConnect set it to
	 * null.
	 */
	private ConnectionResult mConnectionResult;

	/**
	 * Null until InitPay runs, so buymall, CompleteOder and PaySuccess with a pending purchase all
	 * depend on InitPay having been called; disposed in onDestroy and before each re-creation.
	 */
	private IabHelper mHelper;
	private Context mContext;

	private static final String TAG = "GooglePlay sdk";

	private boolean iap_is_ok = true;
	/**
	 * SKU currently being bought or queried; the purchase listener only accepts a purchase with
	 * this SKU and the inventory listener looks it up.
	 */
	private String ItemId = "";
	boolean mIsPremium = false;
	/**
	 * Developer payload given to launchPurchaseFlow when the inventory query finds the item not
	 * owned.
	 */
	private String mOderId = null;
	/**
	 * Unity receiver names, overwritten by every public entry point, so a late callback reports to
	 * whichever caller ran most recently.
	 */
	private String mTaget = null;
	private String mCallName = null;
	/**
	 * Purchase waiting to be consumed; set by the purchase and inventory listeners and cleared
	 * only after a successful consume.
	 */
	private Purchase mPurchase = null;
	/**
	 * True while CompleteOder's query-only check runs, so a not-owned result is reported instead
	 * of starting a purchase.
	 */
	private boolean is_Query = false;
	/**
	 * Set by buymall and cleared by a successful purchase; if still set, onActivityResult reports
	 * J2CPayDisConnect.
	 */
	private boolean is_pay = false;
	private boolean isLogin = false;
	/**
	 * While true, onConnectionFailed and the sign-in branch of onActivityResult do nothing; Login
	 * sets it false, onConnected and LoginOut set it true.
	 */
	private boolean isLoginOut = false;
	/**
	 * Order id echoed back in the "error^" message when the query finds the item not owned.
	 */
	private String mBackId = "";

	/**
	 * True on a fresh launch; onCheckServerAuthorization reads it, onUploadServerAuthCode clears
	 * it, and it survives activity re-creation through the saved bundle.
	 */
	private final AtomicBoolean mServerAuthCodeRequired = new AtomicBoolean(false);
	/**
	 * Chooses the Plus setup onCreate builds: true gives the profile scope, false the login scope
	 * with activity types.
	 */
	private boolean mState = false;
	private int mLoginTime = 0;
	private boolean mLoginState = false;
	/**
	 * Set after a share is launched, so the next handled connection failure sends "Exit" once.
	 */
	private boolean mShareState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConnectionResult = null;
		mContext = getApplicationContext();
		// Must run before any connection so onCheckServerAuthorization sees the right flag.
		restoreState(savedInstanceState);

		if (mState) {
			mGoogleApiClient = buildGoogleApiClient(true);
		} else {
			mGoogleApiClient = buildGoogleApiClient(false);
		}
		// Started without extras, so the service keeps whatever notification time it stored
		// before.
		Intent i = new Intent();
		i.setClass(this, NotificationDynService.class);
		startService(i);
	}

	/**
	 * Builds the client for the Drive and Plus APIs.
	 */
	private GoogleApiClient buildGoogleApiClient(boolean plusState) {
		// Registers this activity for connection and failure callbacks; the Plus setup is added
		// below according to plusState.
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
				.addApi(Drive.API).addApi(Plus.API).addScope(Drive.SCOPE_FILE)
				.addScope(new Scope(Scopes.PROFILE)).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this);
		String serverClientId = "";
		if (!TextUtils.isEmpty(serverClientId)) {
			builder.requestServerAuthCode(serverClientId, this);
		}
		// True adds the Plus profile scope; false adds Plus with the MomentUtil activity types and
		// the login scope.
		if (plusState) {
			builder.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_PROFILE);
		} else {
			builder.addApi(
					Plus.API,
					Plus.PlusOptions.builder()
							.addActivityTypes(MomentUtil.ACTIONS).build())
					.addScope(Plus.SCOPE_PLUS_LOGIN);
		}
		return builder.build();
	}

	/*
	 * Initialize a dialog to use with GooglePlayServicesUtil.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Returns null when Play services are available, the Play services dialog for a
		// user-recoverable error, and otherwise a cancellable alert.
		switch (id) {
		case DIALOG_GET_GOOGLE_PLAY_SERVICES:
			int available = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			if (available != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(available)) {
					return GooglePlayServicesUtil.getErrorDialog(available,
							this, REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
				}
				return new AlertDialog.Builder(this)
						.setMessage("Sign in with Google is not available.")
						.setCancelable(true).create();
			} else {
				dialog = null;
			}
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * Rebuilds the client with plusState true before connecting, so every login after the first
	 * uses the profile-scope setup.
	 */
	public void resetConnect() {
		mGoogleApiClient.disconnect();
		mConnectionResult = null;

		mGoogleApiClient = buildGoogleApiClient(true);
		mGoogleApiClient.connect();
	}

	/*
	 * Restores the state of server authorization from the specified savedInstanceState
	 * bundle.
	 */
	private void restoreState(Bundle savedInstanceState) {
		// A null bundle means a fresh launch, so a server code is required; after re-creation the
		// saved flag is used, defaulting to false.
		if (savedInstanceState == null) {
			mServerAuthCodeRequired.set(true);
		} else {
			mServerAuthCodeRequired.set(savedInstanceState.getBoolean(
					KEY_NEW_CODE_REQUIRED, false));
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		Log.d(TAG, "Activity onStart, starting connecting GoogleApiClient");
	}

	@Override
	public void onStop() {
		Log.d(TAG, "Activity onStop, disconnecting GoogleApiClient");
		// Nothing in onStart connects, so once disconnected here the client reconnects only
		// through Login or the failure and suspension callbacks.
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	/*
	 * Stores a snapshot of the server authorization state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_NEW_CODE_REQUIRED,
				mServerAuthCodeRequired.get());
	}

	/**
	 * Clears isLoginOut so failures are handled again; the result reaches Unity as the person id
	 * from onConnected, or as an empty string from onActivityResult.
	 */
	public void Login(String Taget, String CallName) {
		isLoginOut = false;
		mLoginState = false;
		mTaget = Taget;
		mCallName = CallName;
		if (isLogin) {
			resetConnect();
		} else {
			mGoogleApiClient.connect();
		}
	}

	/**
	 * For example NotifiStart("t", "c", 21, 0) makes the service save 21:00 and notify when the
	 * clock reads 21:00; the extra keys must match those read in onStartCommand.
	 */
	public void NotifiStart(String Title, String Content, int H, int M) {
		Intent it = new Intent();
		it.setClass(this, NotificationDynService.class);
		it.putExtra("Title", Title);
		it.putExtra("Content", Content);
		it.putExtra("H", H);
		it.putExtra("M", M);

		startService(it);
	}

	/*
	 * Integrate with Drive and G+ APIs. If the server auth code is required,
	 * return {@code newAuthRequiredResult} with the scopes. Otherwise, return
	 * {@code newAuthNotRequiredResult}.
	 * @see com.google.android.gms.common.api.GoogleApiClient.ServerAuthCodeCallbacks
	 */
	@Override
	public CheckResult onCheckServerAuthorization(String idToken, Set<Scope> scopeSet) {
		CheckResult checkResult;

		// Asks for the Plus login scope and the Drive app-data scope until onUploadServerAuthCode
		// clears the flag.
		if (mServerAuthCodeRequired.get()) {
			Set<Scope> requestedScopes = new HashSet<Scope>();
			requestedScopes.add(Plus.SCOPE_PLUS_LOGIN);
			requestedScopes.add(new Scope("https://www.googleapis.com/auth/drive.appdata"));
			checkResult = CheckResult.newAuthRequiredResult(requestedScopes);
		} else {
			checkResult = CheckResult.newAuthNotRequiredResult();
		}

		return checkResult;
	}

	/*
	 * 拿到token
	 */
	@Override
	public boolean onUploadServerAuthCode(String id, String serverAuthCode) {
		Log.d(TAG, "upload server auth code requested, faking success");
		// Clear the required flag once the code has been handled
		mServerAuthCodeRequired.set(false);
		return true;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Setting isLoginOut makes later failures and sign-in results be ignored until Login runs
		// again; Unity gets nothing when there is no current person.
		Log.d(TAG, "onConnected success");
		mLoginState = true;
		mLoginTime = 0;
		isLoginOut = true;
		isLogin = true;
		if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
			Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
			UnityPlayer.UnitySendMessage(mTaget, mCallName, person.getId());
		}
	}

	@SuppressWarnings("deprecation")
	private void getProfileInformation() {
		try {
			// Any exception, for example from a missing image, is caught and only printed.
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				String personName = currentPerson.getDisplayName();
				String personPhotoUrl = currentPerson.getImage().getUrl();
				String personGooglePlusProfile = currentPerson.getUrl();
				String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
				Log.e(TAG, "Name: " + personName + ", plusProfile: "
						+ personGooglePlusProfile + ", email: " + email
						+ ", Image: " + personPhotoUrl);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unity is told "LoginOut" only when the client is connected; isLoginOut makes failures during
	 * the reconnect be ignored.
	 */
	public void LoginOut(String Taget, String CallName) {
		mTaget = Taget;
		mCallName = CallName;
		mLoginState = true;
		isLoginOut = true;
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.clearDefaultAccountAndReconnect();
			UnityPlayer.UnitySendMessage(mTaget, mCallName, "LoginOut");
		}
	}

	// 分享
	public void ShareGames(String Taget, String CallName, String content,
			String url) {
		mTaget = Taget;
		mCallName = CallName;
		Intent shareIntent = new PlusShare.Builder(this).setType("text/plain")
				.setText(content).setContentUrl(Uri.parse(url)).getIntent();

		// Request code 0 keeps onActivityResult from passing this result to IabHelper.
		startActivityForResult(shareIntent, 0);
		mShareState = true;
	}

	private void revokeAccess() {
		Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
				.setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
						// The revoke result is only logged; Unity is not told.
						Log.d(TAG, "state");
					}

				});
	}

	/**
	 * Reconnects whenever the connection gets suspended.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		mGoogleApiClient.connect();
	}

	/**
	 * Showing error dialog
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, String
				.format("GoogleApiClient onConnectionFailed, error code: %d, with resolution: %b",
						result.getErrorCode(), result.hasResolution()));
		// Ignored while isLoginOut is true. INTERNAL_ERROR goes to the Unity method
		// J2CPayDisConnect as "error"; other errors try to reconnect, report a pending share as
		// "Exit", then show an error dialog or start a resolution.
		if (!isLoginOut) {
			if (result.getErrorCode() == ConnectionResult.INTERNAL_ERROR) {
				UnityPlayer.UnitySendMessage(mTaget, "J2CPayDisConnect",
						"error");
			} else {
				if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED) {
					mLoginState = true;
				}
				if (!mIntentInProgress && !mGoogleApiClient.isConnected()) {
					mGoogleApiClient.connect();
				}
				if (mShareState) {
					mShareState = false;
					UnityPlayer.UnitySendMessage(mTaget, mCallName, "Exit");
				}
				// A resolution already under way, or one the result lacks, gives the error dialog;
				// otherwise the resolution is started and its result arrives in onActivityResult
				// as REQUEST_CODE_SIGN_IN.
				if (mIntentInProgress || !result.hasResolution()) {
					GooglePlayServicesUtil.getErrorDialog(
							result.getErrorCode(), this, 0).show();
				} else {

					try {
						// Set before sending the intent and reset if sending fails, so a later
						// failure can start a resolution again.
						mIntentInProgress = true;
						result.startResolutionForResult(this,
								REQUEST_CODE_SIGN_IN);
					} catch (IntentSender.SendIntentException e) {
						// The resolution intent could not be sent.
						mIntentInProgress = false;
					}
				}
			}
		}
	}

	private void resolveSignInError() {
		if (mConnectionResult.hasResolution()) {
			try {
				// The intent is started using startIntentSenderForResult,
				// passing the PendingIntent and a request code, which allows
				// onActivityResult to be called with this request code when the
				// operation completes and the user has taken action.
				mIntentInProgress = true;
				Log.d(TAG,
						"Start the resolution intent, flipping the intent-in-progress bit.");
				mConnectionResult.startResolutionForResult(this,
						REQUEST_CODE_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent. Attempt to
				// connect to get an updated ConnectionResult.
				mIntentInProgress = false;
				mGoogleApiClient.connect();
				Log.d(TAG,
						"Error sending the resolution Intent, connect() again.");
			}
		}
	}

	/**
	 * With no pending purchase nothing happens and Unity gets no reply.
	 */
	public void PaySuccess(String Taget, String CallName) {
		mTaget = Taget;
		mCallName = CallName;
		if (mPurchase != null) {
			Log.d(TAG, "com store id");
			gotoVersionPay();
		}
	}

	private void gotoVersionPay() {
		// Setup runs again before consuming; a failure reports "link error" and leaves mPurchase
		// in place for a retry.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					Log.d(TAG, "" + result);
					UnityPlayer.UnitySendMessage(mTaget, mCallName, "link error");
					return;
				}

				Log.d(TAG, result + "__conect googleplay");
				mHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
			}
		});
	}

	/**
	 * Request code for purchase flows; onActivityResult passes every code other than 0 and 1 to
	 * IabHelper, so this one reaches it.
	 */
	private static final int RC_REQUEST = 10001;
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// A failure reports J2CPayDisConnect and leaves is_pay set.
			if (result.isFailure()) {
				Log.d(TAG, "Error purchasing: " + result);
				UnityPlayer.UnitySendMessage(mTaget, "J2CPayDisConnect", "error");
				Log.d(TAG, "Error purchasing: send to unity error");
				return;
			} else {
				Log.d(TAG, "pay games " + result);

				is_pay = false;
				// A purchase for a different SKU is neither stored nor reported; a match is sent
				// as token^package^payload, for example "tok^com.game^order42".
				if (purchase.getSku().equals(ItemId)) {
					mPurchase = purchase;
					Log.d(TAG, "pay games send to servers");
					Log.d(TAG, "pay games send to servers14124"
							+ purchase.getToken() + "^"
							+ purchase.getPackageName() + "^"
							+ purchase.getDeveloperPayload());
					UnityPlayer.UnitySendMessage(mTaget, mCallName,
							purchase.getToken() + "^" + purchase.getPackageName() + "^" + purchase.getDeveloperPayload());
				}
			}
		}
	};
	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// Do we already own the item?
			Log.d(TAG, "show goods");
			// Owned items are reported in the same token^package^payload format as a new purchase
			// and kept in mPurchase for PaySuccess to consume.
			mIsPremium = inventory.hasPurchase(ItemId);
			Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

			if (mIsPremium) {
				mPurchase = inventory.getPurchase(ItemId);
				is_Query = false;
				iap_is_ok = false;
				UnityPlayer.UnitySendMessage(
						mTaget,
						mCallName,
						mPurchase.getToken() + "^" + mPurchase.getPackageName()
								+ "^" + mPurchase.getDeveloperPayload());
				return;
			}
			// In query mode a missing item is reported, for example mBackId "A1" gives "error^A1";
			// in buy mode the purchase flow starts with mOderId as payload.
			if (is_Query) {
				is_Query = false;
				UnityPlayer.UnitySendMessage(mTaget, mCallName, "error^" + mBackId);
			} else {
				mHelper.launchPurchaseFlow(MainActivity.this, ItemId,
						RC_REQUEST, mPurchaseFinishedListener, mOderId);
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			is_Query = false;
			// Success clears mPurchase so a repeated PaySuccess does nothing and sends
			// "true^payload"; failure keeps it so PaySuccess can retry and sends "false^payload".
			if (result.isSuccess()) {
				Log.d(TAG, "pay success: " + result + "price／／／／／／true／"
						+ purchase.getDeveloperPayload());
				mPurchase = null;
				UnityPlayer.UnitySendMessage(mTaget, mCallName,
						"true" + "^" + purchase.getDeveloperPayload());
			} else {
				Log.d(TAG, "pay success: " + result + "price／／／／／／false／"
						+ purchase.getDeveloperPayload());

				UnityPlayer.UnitySendMessage(mTaget, mCallName,
						"false^" + purchase.getDeveloperPayload());
			}
		}
	};

	/**
	 * Uses the existing mHelper, so InitPay must have run; is_Query makes the inventory listener
	 * report instead of buying.
	 */
	public void CompleteOder(String Taget, String CallName, String id, String oderid) {
		mTaget = Taget;
		mCallName = CallName;
		ItemId = id;
		is_Query = true;
		mBackId = oderid;
		Log.d(TAG, "CompleteOder order");
		startMherlper();
	}

	/*
	 * Handle result of Google Sign in.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {

		Log.d(TAG, "onActivityResult(" + requestCode + "," + responseCode + ","
				+ data);
		if (mHelper != null) {
			// Request codes 0 (share) and 1 (sign-in) are kept from IabHelper; other codes go to
			// it, and a false return passes them to the superclass.
			if (requestCode == 0 || requestCode == 1) {

			} else if (!mHelper.handleActivityResult(requestCode, responseCode,
					data)) {
				Log.d(TAG, "onActivityResult handled by IABUtil.success");
				super.onActivityResult(requestCode, responseCode, data);
			} else {
				Log.d(TAG, "onActivityResult handled by IABUtil.error");
			}
		} else {
			Log.d(TAG, "onActivityResult(+ error");
		}

		if (!isLoginOut) {

			// After a sign-in resolution, a non-cancelled result reconnects; if the client is not
			// yet connected, Unity is sent an empty string once and isLoginOut blocks repeats.
			if (requestCode == REQUEST_CODE_SIGN_IN) {
				// If the error resolution was not successful we should not
				// resolve further errors.
				mIntentInProgress = false;

				if (responseCode != RESULT_CANCELED) {
					mGoogleApiClient.connect();
				}
				if (!mGoogleApiClient.isConnected()) {
					if (!isLoginOut) {
						isLoginOut = true;
						UnityPlayer.UnitySendMessage(mTaget, mCallName, "");
					}
				}
			}

			// A buymall purchase still flagged here is reported to Unity as a disconnect.
			if (is_pay) {
				Log.d(TAG, "J2CPayDisConnect(" + mTaget + ItemId);
				is_pay = false;
				UnityPlayer
						.UnitySendMessage(mTaget, "J2CPayDisConnect", "error");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the field makes onActivityResult skip IabHelper after destruction.
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

	@Override
	public void onClick(View view) {
	}

	// 购买unity传过来的商品
	public void buymall(String name, String oderId) {
		// Goes straight to the purchase flow without an inventory query, passing oderId as
		// payload; mHelper must already be set up.
		ItemId = name;
		is_pay = true;
		mHelper.launchPurchaseFlow(MainActivity.this, name, RC_REQUEST,
				mPurchaseFinishedListener, oderId);
	}

	// 初始化支付商店
	public void InitPay(String appid) {

		// The argument is the base64 public key IabHelper uses; an earlier helper is disposed so
		// only the new one stays in use.
		String base64EncodedPublicKey = appid;
		if (mHelper != null)
			mHelper.dispose();
		mHelper = new IabHelper(this, base64EncodedPublicKey);
	}

	// 开始商店准备付款
	private void startMherlper() {
		// Setup then an inventory query whose listener decides, through is_Query, between
		// reporting and buying.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					Log.d(TAG, "" + result);
					UnityPlayer.UnitySendMessage(mTaget, mCallName, "link error");
					return;
				}

				Log.d(TAG, result + "__conect googleplay");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	// 连接商店准备付款
	// AppId = 你要购买的产品的ID userpayId = 你游戏中的流水号
	public void LinkGooglePlay(String Taget, String CallName, String appid,
			String AppId, String userpayId) {
		// Buy mode: the inventory listener will launch a purchase of AppId with userpayId as
		// payload unless the item is already owned.
		mTaget = Taget;
		mCallName = CallName;
		ItemId = AppId;
		mOderId = userpayId;
		InitPay(appid);
		Log.d(TAG, "Starting setup." + mHelper);
		startMherlper();
	}

	// 重启应用
	public void Reboots() {

		// Relaunches the package's launcher activity with CLEAR_TOP.
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

	}
}
