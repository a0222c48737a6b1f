/*
 * Copies a classic ad's JSON fields into the integer-keyed slots of AdDataMap and turns the type
 * strings into the numeric codes that UnionAd and the creatives switch on.
 */
package com.ucweb.union.ads.union.classic;

import com.ucweb.union.ads.NativeAdAssets;

import org.json.JSONObject;

public final class AdData extends AdDataMap {
    AdData(JSONObject jsonObject) {
        // optString stores an empty string for an absent field, so a missing type name falls to
        // the -1 codes below.
        data.put(3006, jsonObject.optString("ad_type"));
        data.put(2001, jsonObject.optString("click_url"));
        data.put(2002, parseUrls(jsonObject.optJSONArray("beacon_urls")));
        data.put(3004, jsonObject.optString("content"));
        data.put(3005, jsonObject.optString("creative_type"));
        data.put(3003, jsonObject.optString("campaign_id"));
        NativeAdAssets.Image image = new NativeAdAssets.Image(jsonObject.optString("img_url"));
        data.put(3001, image);
    }

    /**
     * Maps ad_type to a layout template: banner gives 1, half_screen gives 2, anything else -1.
     */
    public final int getTemplate() {
        String template = data.get(3006, null);
        switch (template) {
        case "banner":
            return 1;
        case "half_screen":
            return 2;
        default:
            return -1;
        }
    }

    public final NativeAdAssets.Image getImage() {
        return data.get(3001, null);
    }

    public final String getCampaignId() {
        return data.get(3003, "-1");
    }

    /**
     * Maps creative_type: image gives 1 and html gives 2, which choose ImageCreative or
     * WebCreative in UnionAd.loadAd; other values give -1.
     */
    public final int getCreativeType() {
        String creativeType = data.get(3005, null);
        switch (creativeType) {
        case "image":
            return 1;
        case "html":
            return 2;
        default:
            return -1;
        }
    }

    public final String getContent() {
        return data.get(3004, null);
    }
}
