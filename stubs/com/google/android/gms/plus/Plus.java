// Stand-in for Google Play services' Plus API: the current person is the signed-in Google account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public class Plus {
	public static final Object API = new Object();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");

	public static class PlusOptions {
		public static Builder builder() {
			return new Builder();
		}

		public static class Builder {
			public Builder addActivityTypes(String... activityTypes) {
				return this;
			}

			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}

	public static class PeopleApi {
		public static Person getCurrentPerson(GoogleApiClient client) {
			return client.isConnected() ? new Person(AccountApi.getAccountName(client)) : null;
		}
	}

	public static class AccountApi {
		public static String getAccountName(GoogleApiClient client) {
			return client.getAccount().name;
		}

		public static PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
			// Only marks the player signed out, unlike Google Play services, which also revokes
			// the app's granted access.
			client.signOut();
			return new PendingResult<Status>(new Status());
		}
	}
}
