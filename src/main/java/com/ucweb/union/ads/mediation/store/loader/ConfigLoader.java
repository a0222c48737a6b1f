/*
 * Loads the encrypted configuration for one placement from AppCache and reports the outcome to a
 * ResultCallback. run reads a Base64 string stored under the placement id, decrypts it through
 * RsaAesSource, parses the text into the public config object, then hands a LoadResult carrying
 * this loader to the callback. getPlacementIds reads from that config, so it yields null until a
 * run has succeeded. A failed decrypt or parse resets the placement's recorded event time to zero.
 */
package com.ucweb.union.ads.mediation.store.loader;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.crypto.RsaAesSource;
import com.ucweb.union.ads.mediation.store.cache.AppCache;
import com.ucweb.union.base.bus.event.Event;
import com.ucweb.union.base.event.ResultCallback;
import com.ucweb.union.base.io.BufferedSource;
import com.ucweb.union.base.io.ByteString;
import com.ucweb.union.base.io.IoUtils;
import com.ucweb.union.base.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader implements Runnable {
    /**
     * Sixteen-byte initialisation vector built once in the static block and shared by the AES
     * stage of every loader.
     */
    private static final byte[] IV_BYTES;
    private static final IvParameterSpec IV;
    public JSONObject config;
    private final ResultCallback callback;
    private final String placementId;
    private final AppCache cache;

    public ConfigLoader(ResultCallback resultCallback, String str, AppCache appData) {
        this.callback = resultCallback;
        this.placementId = str;
        this.cache = appData;
    }

    /**
     * Returns the distinct strings of the config's placement_ids array, or null when no config is
     * loaded or the array is missing or empty; elements getString rejects are skipped, and
     * duplicates collapse in the set.
     */
    public final Set<String> getPlacementIds() {
        Set<String> placementIds = null;
        if (config != null) {
            JSONArray placementIdsArray = config.optJSONArray("placement_ids");
            if (!(placementIdsArray == null || placementIdsArray.length() == 0)) {
                placementIds = new HashSet<>();
                for (int i = 0; i < placementIdsArray.length(); i++) {
                    try {
                        placementIds.add(placementIdsArray.getString(i));
                    } catch (JSONException e) {
                    }
                }
            }
        }
        return placementIds;
    }

    @Override // java.lang.Runnable
    public void run() {
        boolean success;
        ByteString payload;
        // Nothing stored, or an empty string, skips decryption and reports failure.
        String encoded = this.cache.getString(this.placementId, null);
        if (StringUtils.isEmpty(encoded)) {
            payload = null;
        } else {
            payload = ByteString.decodeBase64(encoded);
        }
        if (payload != null) {
            // The payload is read through RsaAesSource given an RSA transformation with its Base64
            // key and an AES CFB transformation with the shared IV; this stage is built outside
            // the try, so exceptions thrown while building it leave run without a callback.
            BufferedSource src = IoUtils.buffer(new RsaAesSource(payload, "RSA/ECB/PKCS1Padding", ByteString.decodeBase64("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQClf6xsqWDOuPiVXmgi9/jy++NGTSeR5sGg9NWCGyS6VuMLPgdm18MKo0yzt19ScvNBtWGbPW73n1oytWOcSSM2vpIEHm9Md5p1SrHFCHDpFEc9LXzX6yxNqvvQkr7GLg0MdymjbftidU2S0HYq/aGOzzu/53C/zBHdfj0WnkVtRwIDAQAB"), "AES/CFB/NoPadding", IV));
            try {
                String out = src.readUtf8();
                AdSdkUtils.log("AppData", "Decoded -> %s", out);
                this.config = new JSONObject(out);
                success = true;
            } catch (Exception e) {
                this.cache.recordEventTime(this.placementId, 0L);
                success = false;
            }
        } else {
            success = false;
        }
        // The LoadResult's payload is this loader, so a receiver can read config and
        // getPlacementIds from it.
        this.callback.onResult(new LoadResult(this, success));
    }

    static {
        byte[] bArr = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        IV_BYTES = bArr;
        IV = new IvParameterSpec(bArr);
        ConfigLoader.class.getSimpleName();
    }

    /** The outcome of a load; its payload is the loader that posted it. */
    public static final class LoadResult extends Event {
        public boolean success;

        public LoadResult(ConfigLoader loader, boolean success) {
            super(loader);
            this.success = success;
        }
    }
}
