/*
 * Collects name and anchor pairs from setting requests, which add directly to the package-visible
 * list. It converts them, in insertion order, into a JSON array of objects with name and anchor
 * keys.
 */
package com.ucweb.union.ads.mediation.setting;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PairListBuilder {
    final List<Pair<String, String>> pairs;

    private PairListBuilder() {
        this.pairs = new ArrayList<>();
    }

    public static PairListBuilder create() {
        return new PairListBuilder();
    }

    public final JSONArray toJsonArray() {
        JSONArray array = new JSONArray();

        for (Pair<String, String> pair : pairs) {
            JSONObject itemObj = new JSONObject();
            try {
                itemObj.put("name", pair.first);
                itemObj.put("anchor", pair.second);
            } catch (JSONException e) {
                // A pair whose put fails is left out instead of aborting the whole array.
                continue;
            }

            array.put(itemObj);
        }

        return array;
    }

    static {
        PairListBuilder.class.getSimpleName();
    }
}
