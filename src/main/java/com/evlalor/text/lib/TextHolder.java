/*
 * Wraps one string, set at construction and never changed.
 */
package com.evlalor.text.lib;

public class TextHolder {
	private String text;

	public TextHolder(String txt) {
		this.text = txt;
	}

	public String getText() {
		return text;
	}
}
