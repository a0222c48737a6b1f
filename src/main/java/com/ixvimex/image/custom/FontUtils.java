package com.ixvimex.image.custom;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Puts one typeface on every text view of a view group, nested groups included.
 */
public class FontUtils {

	/**
	 * A null group does nothing; Buttons and EditTexts are TextViews, so they change too.
	 */
	public static void setFont(ViewGroup group) {
		if (group == null) {
			return;
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(Typeface.SANS_SERIF);
			} else if (child instanceof ViewGroup) {
				setFont((ViewGroup) child);
			}
		}
	}
}
