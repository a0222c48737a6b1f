/*
 * Copies a native ad's JSON fields into integer-keyed slots of AdDataMap, parsing tracking URL
 * arrays and icon and banner image lists, and serves them through typed getters. The rating is not
 * read from the JSON but drawn at random at construction, and the constructor never fills the
 * button text slot, so that getter falls back to its default.
 */
package com.ucweb.union.ads.union.classic;

import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdData extends AdDataMap {
    static {
        NativeAdData.class.getSimpleName();
    }

    NativeAdData(JSONObject jsonObject) {
        data.put(2001, jsonObject.optString("click_url", ""));
        double[] ratings = new double[]{3.0d, 3.5d, 4.0d, 4.5d, 5.0d};
        // Picks one of five ratings at random: nextInt(5) returning 2, for example, gives 4.0.
        data.put(4001, Double.valueOf(ratings[new Random().nextInt(ratings.length)]));
        data.put(4002, jsonObject.optString("app_name", ""));
        data.put(4003, jsonObject.optString("description", ""));
        data.put(2002, parseUrls(jsonObject.optJSONArray("beacons")));
        data.put(4004, parseUrls(jsonObject.optJSONArray("click_tracks")));
        List<NativeAdAssets.Image> icons = parseImages(jsonObject.optJSONArray("icons"));
        data.put(4005, icons);
        List<NativeAdAssets.Image> banners = parseImages(jsonObject.optJSONArray("banners"));
        data.put(4006, banners);
        data.put(4008, jsonObject.optString("campaign_id"));
    }

    /**
     * An empty list is reported as null, so callers need only a null check; getBanners does the
     * same.
     */
    public final List<NativeAdAssets.Image> getIcons() {
        List<NativeAdAssets.Image> icons = data.get(4005, null);
        return (icons == null || icons.isEmpty()) ? null : icons;
    }

    public final List<NativeAdAssets.Image> getBanners() {
        List<NativeAdAssets.Image> banners = data.get(4006, null);
        return (banners == null || banners.isEmpty()) ? null : banners;
    }

    public final String getAppName() {
        return data.get(4002, null);
    }

    public final String getButtonText() {
        // No constructor step stores slot 4007, so this returns Install unless something else
        // fills it.
        return data.get(4007, "Install");
    }

    public final double getRating() {
        return (Double) data.get(4001, null);
    }

    public final String getDescription() {
        return data.get(4003, null);
    }

    public final List<String> getClickTracks() {
        return data.get(4004, null);
    }

    public final String getCampaignId() {
        return data.get(4008, "-1");
    }

    /**
     * Builds images from objects with a url and an optional WxH pixel string; a null array gives
     * an empty list, and elements that are not objects are skipped.
     */
    private static List<NativeAdAssets.Image> parseImages(JSONArray jsonArray) {
        List<NativeAdAssets.Image> images = new ArrayList<>();
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject imageObject = jsonArray.getJSONObject(i);
                    String imageUrl = imageObject.optString("url", "");
                    // A missing pixel field defaults to 0x0, which parses to an image sized 0 by 0
                    // rather than an unsized one.
                    String pixel = imageObject.optString("pixel", "0x0");

                    Integer width = null;
                    Integer height = null;

                    if (!StringUtils.isEmpty(pixel)) {
                        // find takes the first digits-x-digits run anywhere in the string, so
                        // 320x50 gives width 320 and height 50, while a value like large has no
                        // match and yields an image without size.
                        Matcher matcher = Pattern.compile("(\\d+)x(\\d+)").matcher(pixel);
                        if (matcher.find()) {
                            width = Integer.valueOf(matcher.group(1));
                            height = Integer.valueOf(matcher.group(2));
                        }
                    }

                    images.add((width != null && height != null) ? new NativeAdAssets.Image(imageUrl, width.intValue(), height.intValue()) : new NativeAdAssets.Image(imageUrl));
                } catch (JSONException e) {
                    e.getMessage();
                }
            }
        }
        return images;
    }
}
