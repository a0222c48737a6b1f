package com.bravozo.json;

/**
 * Application piece between Gh and the app's own application class.
 */
public class AdsApplication extends Gh {

	/**
	 * Pieces of RatePromptHelper.baseUrl and BitmapGridAdapter.fullUrl.
	 */
	public static String keyPart = "";
	/**
	 * Both start empty, so a read before any assignment gets an empty string.
	 */
	public static String combinedKey = "";
}
