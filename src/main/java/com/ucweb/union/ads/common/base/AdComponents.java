/*
 * Holds one static AdSettings instance that every subclass shares.
 */
package com.ucweb.union.ads.common.base;

import com.ucweb.union.ads.common.prefs.AdSettings;

public abstract class AdComponents {

    public static final AdSettings SETTINGS = new AdSettings();
}
