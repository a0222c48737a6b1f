/*
 * Application subclass that only runs the default onCreate, and at class load joins four classes'
 * static strings into gh.
 */
package com.bravozo.json;

import android.app.Application;

import com.a.squre.star.myads.Firstone;
import com.a.squre.star.myads.Secondone;

public class Gh extends Application {

	public static final boolean DEVELOPER_MODE = false;
	public static String a = "k";      
    public	static String gh = Firstone.a + Secondone.a + Cd.a	+Dc.a ;

	@Override
	public void onCreate() {

		super.onCreate();
	}

}
