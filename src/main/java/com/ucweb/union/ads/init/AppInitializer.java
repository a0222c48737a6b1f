package com.ucweb.union.ads.init;

import android.content.Context;

import com.ucweb.union.base.init.Initializer;

/**
 * Implements Initializer with an empty body; this module needs no setup.
 */
public final class AppInitializer implements Initializer {

    /**
     * Initializer for the library core module; it has nothing to set up.
     *
     * @param context Application context
     */
    @Override
    public final void initialize(Context context) {
    }
}
