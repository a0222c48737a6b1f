package com.ucweb.union.ads.mediation.store.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.mediation.store.cache.AppCache;
import com.ucweb.union.base.service.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The app config is signed with the platform's RSA key. A config that key didn't sign (no
 * stand-in can sign one) is refused: the load fails, no setting comes from it, and the app data
 * is due again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConfigLoaderTest {

    @Test
    public void aConfigNotSignedByThePlatformFailsAndIsDueAgain() {
        // start() is not run here, so the loader gets its context set directly.
        AdSdkUtils.context = RuntimeEnvironment.getApplication();
        AppCache cache = ServiceLocator.get(AppCache.class);
        // laid out as the platform's: wrapped key length, wrapped AES key, content length, content
        byte[] forged = new byte[128 + 48];
        // A fixed seed keeps the bytes the same on every run; random bytes carry no valid
        // signature.
        new Random(28).nextBytes(forged);
        ByteBuffer payload = ByteBuffer.allocate(4 + forged.length);
        // 2 + 128 + 2 + 48 = 180 bytes, each length written as a big-endian short before its
        // block.
        payload.putShort((short) 128).put(forged, 0, 128).putShort((short) 48).put(forged, 128, 48);
        cache.putString("app-28", Base64.encodeToString(payload.array(), Base64.NO_WRAP));
        // An event time is recorded first so the zero read at the end shows the failed load
        // cleared it.
        cache.recordEventTime("app-28", 3_600_000L);

        List<Object> results = new ArrayList<>();
        ConfigLoader loader = new ConfigLoader(results::add, "app-28", cache);
        loader.run();

        assertEquals(1, results.size());
        assertFalse(((ConfigLoader.LoadResult) results.get(0)).success);
        assertNull(loader.config);
        assertNull(loader.getPlacementIds());
        // Zero under this key is what makes the app data due again.
        assertEquals(0L, cache.getLong("eetm_app-28"));
    }
}
