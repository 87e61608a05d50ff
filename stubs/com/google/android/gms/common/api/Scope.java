// Stand-in for Google Play services' Scope: an OAuth scope that nothing here reads.
package com.google.android.gms.common.api;

public class Scope {
	public Scope(String uri) {
	}
}
