/*
 * Loads a classic ad: parse keeps the first object of the response array as AdData, loadAd picks
 * an image or web creative by creative type, and the creative reports back through a
 * CreativeListener bound to this ad. Errors go straight to the inherited callback, while
 * impressions and destruction are posted through ThreadUtils.
 */
package com.ucweb.union.ads.union.classic;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.ads.union.AdCallback;
import com.ucweb.union.ads.union.AdEvents;
import com.ucweb.union.ads.union.AdLoaderBase;
import com.ucweb.union.ads.union.AdSource;
import com.ucweb.union.ads.union.tracking.ImpressionTracker;
import com.ucweb.union.base.component.ThreadUtils;

import org.json.JSONArray;

public abstract class UnionAd extends AdLoaderBase implements AdCallback {
    public AdData adData;
    public Creative creative;
    private final Creative.CreativeListener creativeListener = new Creative.CreativeListener(this);
    public final AdEvents events = new AdEvents(this);

    public UnionAd(PlacementEntry placement, AdSource dataSource) {
        super(dataSource, placement);
    }

    @Override
    public final boolean parse(JSONArray data) {
        // Only the first element is used; an empty array returns false and leaves adData
        // unchanged.
        if (data.length() > 0) {
            adData = AdDataMap.create(data.optJSONObject(0));
            return true;
        }
        return false;
    }

    @Override
    public void loadAd() {
        if (this.adData == null) {
            onError(new AdError(1002, "No ad data"));
            return;
        }

        AdSdkUtils.log("ClassicAd", "AdLoaded[%s]", this.adData.getCampaignId());
        this.placement.getString("placement_id");
        // create creative by creative type.
        Creative created;
        // A creative's constructor may already report loaded or an error through the listener
        // before creative is assigned here.
        switch (this.adData.getCreativeType()) {
        case 1:
            created = new ImageCreative(this.adData, this.creativeListener);
            break;
        case 2:
            created = new WebCreative(this.adData, this.creativeListener);
            break;
        default:
            created = null;
            break;
        }
        this.creative = created;
        if (this.creative == null) {
            onError(new AdError(1002, "Invalid creative type"));
        }
    }

    @Override
    public final void onError(AdError error) {
        this.callback.onError(error);
    }

    @Override
    public void onImpression() {
        // Without ad data neither the impression tracks nor onShown fire.
        if (this.adData != null) {
            ImpressionTracker.track(this.adData.getImpressionTracks());
            ThreadUtils.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onShown();
                }
            });
        }
    }

    /**
     * The creative is released first, then onDestroy is posted; with no ad data nothing happens,
     * not even the release.
     */
    public void destroy() {
        if (this.adData != null) {
            if (this.creative != null) {
                this.creative.release();
            }
            ThreadUtils.post(new Runnable() {
                public final void run() {
                    callback.onDestroy();
                }
            });
        }
    }
}
