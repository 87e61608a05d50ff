package com.sdk.googleplay;

public class MomentUtil {
	/* Google+ app-activity types of what the game does: it shares and it buys. */
	public static final String[] ACTIONS = {
			"http://schemas.google.com/AddActivity",
			"http://schemas.google.com/BuyActivity" };
}
