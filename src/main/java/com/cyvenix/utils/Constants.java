/*
 * Instagram settings shared across the app: the cap that stops paging and the client's redirect
 * address.
 */
package com.cyvenix.utils;

public class Constants {

	// Paging stops once this many images are loaded.
	public static final int INSTAGRAM_NUM_LIMIT = 50;

	// Instagram redirect URI of the client.
	public static final String CALLBACKURL = "https://www.example.com/instagram/callback";
}
