// Stand-in for the in-app billing helper's Purchase: an item that the store has sold to this app.
package com.example.android.trivialdrivesample.util;

public class Purchase {
	private final String mSku;
	private final String mToken;
	private final String mPackageName;
	private final String mDeveloperPayload;

	public Purchase(String sku, String token, String packageName, String developerPayload) {
		mSku = sku;
		mToken = token;
		mPackageName = packageName;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
