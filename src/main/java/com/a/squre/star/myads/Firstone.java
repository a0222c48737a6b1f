/*
 * Holds a single public static string field that starts out empty.
 */
package com.a.squre.star.myads;

public class Firstone {

	public static String a = "";
}
