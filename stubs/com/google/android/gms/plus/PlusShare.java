// Stand-in for Google Play services' PlusShare: the share screen is the system's ACTION_SEND.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
	public static final String EXTRA_CONTENT_URL = "contentUrl";

	public static class Builder {
		/**
		 * The intent names no target app, unlike Google Play services, whose builder points it at
		 * the Google+ app.
		 */
		private final Intent mIntent = new Intent(Intent.ACTION_SEND);

		public Builder(Activity activity) {
		}

		public Builder setType(String type) {
			mIntent.setType(type);
			return this;
		}

		public Builder setText(CharSequence text) {
			mIntent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setContentUrl(Uri url) {
			mIntent.putExtra(EXTRA_CONTENT_URL, url.toString());
			return this;
		}

		public Intent getIntent() {
			return mIntent;
		}
	}
}
