// Stand-in for Google Play services' Status: the result of a call that succeeded.
package com.google.android.gms.common.api;

public class Status {
}
