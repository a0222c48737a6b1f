/*
 * Holds two static string lists, both null until assigned, and a one-letter static string.
 */
package com.bravozo.json;

import java.util.ArrayList;

public class Dc
{
    public static ArrayList<String> ap_icon;

    public static ArrayList<String> ap_link;

    public static String a = "u";
}
