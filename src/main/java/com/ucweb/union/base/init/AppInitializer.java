package com.ucweb.union.base.init;

import android.content.Context;

/**
 * A module's set-up, run by the mediation start-up.
 */
public interface AppInitializer {
    /**
     * Receives a Context; implementations register their module's components.
     */
    void registerComponents(Context context);
}
