package com.ucweb.union.ads.init;

import android.content.Context;

/**
 * Implements the base AppInitializer with an empty body; this module needs no setup.
 */
public final class AppInitializer implements com.ucweb.union.base.init.AppInitializer {

    /**
     * Initializer for the library core module; it has nothing to set up.
     *
     * @param context Application context
     */
    @Override
    public final void registerComponents(Context context) {
    }
}
