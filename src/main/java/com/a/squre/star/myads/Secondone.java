/*
 * Holds one public static string field, empty until something assigns it.
 */
package com.a.squre.star.myads;

public class Secondone {

	public static String a = "";
}
