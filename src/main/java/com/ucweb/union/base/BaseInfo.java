package com.ucweb.union.base;

import android.os.Build;

/**
 * Facts about the device's platform.
 */
public final class BaseInfo {

    /** The Android API level the device runs. */
    public static final int sdkInt = Build.VERSION.SDK_INT;

    /**
     * Only constants; the private constructor keeps it from being instantiated.
     */
    private BaseInfo() {
    }
}
