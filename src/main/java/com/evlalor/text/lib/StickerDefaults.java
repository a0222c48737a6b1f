/*
 * Mutable static defaults for a sticker's position, size and rotation angle.
 */
package com.evlalor.text.lib;

public class StickerDefaults {
	public static int x1 = 50, y1 = 50, width1 = 250, height1 = 250;
	public static float angle = 90;

}
