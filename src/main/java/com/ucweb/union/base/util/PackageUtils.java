package com.ucweb.union.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ucweb.union.ads.AdSdkUtils;

/**
 * The host app's package facts.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    /**
     * @return the host app's package info, or null when it cannot be read.
     */
    public static PackageInfo getPackageInfo() {
        Context context = AdSdkUtils.context;
        // No context, no package manager: null.
        if (context == null) {
            return null;
        }
        try {
            // Flags 0: no extra details such as activities or signatures are asked for.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
