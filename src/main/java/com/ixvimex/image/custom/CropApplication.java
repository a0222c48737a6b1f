package com.ixvimex.image.custom;

import android.graphics.Bitmap;

import com.bravozo.json.AdsApplication;

/**
 * Application piece of the gallery crop: holds the bitmap that ResultActivity shows.
 */
public class CropApplication extends AdsApplication {

	/**
	 * Stays null until a crop is confirmed in ImageCropActivity; each new crop replaces the last
	 * one.
	 */
	public Bitmap cropped;
}
