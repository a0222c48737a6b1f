/*
 * Initializes the shared VunglePub instance with the placement id from the config, then sets its
 * global ad options. VungleAdapter.load calls run directly, before it registers itself as the
 * event listener.
 */
package com.ucweb.union.ads.mediation.vungleadapter;

import android.content.Context;

import com.ucweb.union.ads.mediation.adapter.RewardAdapter;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

/**
 * Initial task of vungle ad SDK.
 */
public final class VungleInitTask implements RewardAdapter
{
    private final Context context;
    private final PlacementEntry config;

    public VungleInitTask(Context context, PlacementEntry config) {
        this.context = context;
        this.config = config;
    }

    // implements RewardAdapter
    @Override
    public final void run() {
        VunglePub.getInstance().init(context, config.getString("placement_id"));

        // The options go to the global config obtained after init, so they apply to ads played
        // through the shared instance, not to one request.
        AdConfig globalConfig = VunglePub.getInstance().getGlobalAdConfig();
        globalConfig.setOrientation(Orientation.matchVideo);
        globalConfig.setSoundEnabled(true);
        globalConfig.setImmersiveMode(true);
    }

}
