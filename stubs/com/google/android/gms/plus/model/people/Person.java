// Stand-in for Google Play services' Person: a Google account, known by its name alone.
package com.google.android.gms.plus.model.people;

public class Person {
	private final String mAccountName;

	public Person(String accountName) {
		mAccountName = accountName;
	}

	public String getId() {
		return mAccountName;
	}

	public String getDisplayName() {
		return mAccountName;
	}

	public String getUrl() {
		return null;
	}

	public Image getImage() {
		return new Image();
	}

	public static class Image {
		public String getUrl() {
			return null;
		}
	}
}
