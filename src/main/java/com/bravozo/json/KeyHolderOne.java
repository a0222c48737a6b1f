package com.bravozo.json;

/**
 * Static holder only; the field stays empty until something assigns it.
 */
public class KeyHolderOne {

	/**
	 * One piece of RatePromptHelper.baseUrl.
	 */
	public static String keyPartOne = "";
}
