/*
 * Fetches the advertising id by calling the Play services advertising-id client through
 * reflection, so this code compiles and loads without that library. getAdvertisingIdOrNull wraps
 * getAdvertisingId and turns each failure into null.
 */
package com.ucweb.union.ads.common.adid;

import android.content.Context;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.base.app.AppInfo;

import java.lang.reflect.Method;

public class AdvertisingIds {

    private static final String TAG = AdvertisingIds.class.getSimpleName();

    public static String getAdvertisingId() throws Exception {
        AppInfo.isMainThread();
        try {
            Class<? extends Object> clientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method infoMethod = clientClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            infoMethod.setAccessible(true);
            // getAdvertisingIdInfo is static, so the receiver is null; the returned Info object is
            // then read through its getId method.
            Object oAdInfo = infoMethod.invoke(null, AdSdkUtils.context);
            Class<? extends Object> infoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
            Method idMethod = infoClass.getDeclaredMethod("getId");
            return (String) idMethod.invoke(oAdInfo);
        } catch (ClassNotFoundException e) {
            // A missing client class gives "no_gms_sdk"; this catch has to stay before the
            // Throwable one, which would otherwise cover it.
            throw new Exception("no_gms_sdk");
        } catch (Throwable e) {
            // Any other failure, including one thrown inside the invoked methods, becomes
            // "no_gms".
            throw new Exception("no_gms");
        }
    }

    public static String getAdvertisingIdOrNull() {
        try {
            return getAdvertisingId();
        } catch (Exception e) {
            return null;
        }
    }

}
