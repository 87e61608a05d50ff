// Stand-in for the in-app billing helper and Google Play billing behind it. Listeners are called on the
// calling thread. It answers unpaid: a purchase is made only when the store's buy screen answers RESULT_OK
// with a purchase token. Owned purchases are kept in the app's preferences, so they outlive one helper.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class IabHelper {
	public static final String ACTION_BUY = "com.android.vending.billing.BUY";
	public static final String EXTRA_SKU = "sku";
	public static final String EXTRA_PAYLOAD = "payload";
	public static final String EXTRA_TOKEN = "token";

	private final Context mContext;
	private int mRequestCode;
	private String mSku;
	private String mPayload;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		// The key is ignored, unlike the sample's helper, which checks each purchase's signature
		// against it.
		mContext = context.getApplicationContext();
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private SharedPreferences owned(String field) {
		return mContext.getSharedPreferences("iab_" + field, Context.MODE_PRIVATE);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Reports success at once without binding to a billing service, unlike the sample's
		// helper, which binds first and fails when billing is unavailable.
		listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}

	public void dispose() {
		// Only forgets the pending listener; the sample's helper also unbinds from the billing
		// service.
		mPurchaseListener = null;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (String sku : owned("token").getAll().keySet()) {
			inventory.mPurchases.put(sku, new Purchase(sku, owned("token").getString(sku, null),
					mContext.getPackageName(), owned("payload").getString(sku, null)));
		}
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String payload) {
		mRequestCode = requestCode;
		mSku = sku;
		mPayload = payload;
		mPurchaseListener = listener;
		activity.startActivityForResult(new Intent(ACTION_BUY).putExtra(EXTRA_SKU, sku)
				.putExtra(EXTRA_PAYLOAD, payload), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
		if (resultCode != Activity.RESULT_OK || token == null) {
			listener.onIabPurchaseFinished(new IabResult(false, "Purchase not paid."), null);
			return true;
		}
		owned("token").edit().putString(mSku, token).commit();
		owned("payload").edit().putString(mSku, mPayload).commit();
		listener.onIabPurchaseFinished(new IabResult(true, "Success"),
				new Purchase(mSku, token, mContext.getPackageName(), mPayload));
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (!owned("token").contains(purchase.getSku())) {
			listener.onConsumeFinished(purchase, new IabResult(false, "Item not owned."));
			return;
		}
		owned("token").edit().remove(purchase.getSku()).commit();
		owned("payload").edit().remove(purchase.getSku()).commit();
		listener.onConsumeFinished(purchase, new IabResult(true, "Successful consume of sku " + purchase.getSku()));
	}
}
