// Stand-in for Google Play services' Drive API: values that the client builder takes and nothing reads.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public class Drive {
	public static final Object API = new Object();
	public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
}
