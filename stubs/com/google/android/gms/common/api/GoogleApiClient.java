// Stand-in for Google Play services' GoogleApiClient: the player is the device's first Google account,
// and connecting runs on the calling thread. APIs, scopes and options are kept by no one.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.Set;

public class GoogleApiClient {
	private static final String ACCOUNT_TYPE = "com.google";

	private final Context mContext;
	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private boolean mConnected;
	private boolean mConnecting;

	private GoogleApiClient(Builder builder) {
		mContext = builder.mContext;
		mCallbacks = builder.mCallbacks;
		mFailedListener = builder.mFailedListener;
	}

	/* Signed out, the app sees no account until the player signs in again. */
	public static void setSignedOut(Context context, boolean signedOut) {
		context.getSharedPreferences("gms", Context.MODE_PRIVATE).edit()
				.putBoolean("signedOut", signedOut).commit();
	}

	public Account getAccount() {
		if (mContext.getSharedPreferences("gms", Context.MODE_PRIVATE).getBoolean("signedOut", false)) {
			return null;
		}
		Account[] accounts = AccountManager.get(mContext).getAccountsByType(ACCOUNT_TYPE);
		return accounts.length > 0 ? accounts[0] : null;
	}

	/**
	 * Connects on the calling thread and calls onConnected or onConnectionFailed before returning,
	 * unlike Google Play services, which connects asynchronously and reports later.
	 */
	public void connect() {
		if (mConnected || mConnecting) {
			return;
		}
		mConnecting = true;
		if (getAccount() != null) {
			mConnected = true;
			mCallbacks.onConnected(null);
		} else {
			Intent chooser = AccountManager.newChooseAccountIntent(null, null,
					new String[] { ACCOUNT_TYPE }, null, null, null, null);
			mFailedListener.onConnectionFailed(new ConnectionResult(
					ConnectionResult.SIGN_IN_REQUIRED, chooser));
		}
		mConnecting = false;
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void signOut() {
		setSignedOut(mContext, true);
		disconnect();
	}

	public void clearDefaultAccountAndReconnect() {
		signOut();
		connect();
	}

	public static class Builder {
		private final Context mContext;
		private ConnectionCallbacks mCallbacks;
		private OnConnectionFailedListener mFailedListener;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Ignores the API, unlike Google Play services, whose client connects only the APIs added
		 * to its builder.
		 */
		public Builder addApi(Object api) {
			return this;
		}

		public Builder addApi(Object api, Object options) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public Builder requestServerAuthCode(String serverClientId, ServerAuthCodeCallbacks callbacks) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mFailedListener = listener;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public interface ServerAuthCodeCallbacks {
		CheckResult onCheckServerAuthorization(String idToken, Set<Scope> scopeSet);

		boolean onUploadServerAuthCode(String idToken, String serverAuthCode);

		class CheckResult {
			public static CheckResult newAuthRequiredResult(Set<Scope> requiredScopes) {
				return new CheckResult();
			}

			public static CheckResult newAuthNotRequiredResult() {
				return new CheckResult();
			}
		}
	}
}
