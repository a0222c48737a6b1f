package com.evlalor.text.lib;

public class Abcstrb {
	private String title;

	/**
	 * The text is kept exactly as passed, including null.
	 */
	public Abcstrb(String txt) {
		this.title = txt;
	}

	public String getText() {
		return title;
	}
}
