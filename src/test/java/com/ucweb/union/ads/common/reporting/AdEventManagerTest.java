/*
 * Tests AdEventManager on its own EventBus: logEvent writes each ReportEvent as a
 * backtick-separated line into a work/ file of the product class registered for that event name, a
 * ready record or the product's own rule moves the file to stash/, and uploads send stashed files
 * to the server, deleting them on retcode=0 and keeping them on retcode=1. An upload also runs
 * when the manager receives a PendingEvent and the product's limit, judged from its last-upload
 * time in SmdPrefsStore, allows it. Each test starts from a reset server, a fresh bus, manager and
 * product singletons, and observes only files on disk, requests the server logged and EventRemoved
 * events caught by UploadEnds. Work runs off the test thread, so each check polls through waitFor.
 */
package com.ucweb.union.ads.common.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.cache.FileCache;
import com.ucweb.union.ads.common.cache.SizeLimitedFileCache;
import com.ucweb.union.ads.common.cache.SmdPrefsStore;
import com.ucweb.union.ads.common.log.ClientLogRequest;
import com.ucweb.union.ads.common.log.LogRequest;
import com.ucweb.union.ads.mediation.stats.ReportEvent;
import com.ucweb.union.ads.mediation.stats.product.EcbmdProduct;
import com.ucweb.union.ads.mediation.stats.product.EcpmdProduct;
import com.ucweb.union.ads.mediation.stats.product.PbudProduct;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.component.WorkerThread;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.cache.CacheEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import testsupport.AdPlatformServer;

/** Events buffered to files per product, archived, uploaded, deleted on success; limits. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdEventManagerTest {
    /**
     * Event names used as registration keys; BUSINESS and PRODUCT are also the keys of the
     * last-upload times and the ids reported when an upload ends.
     */
    private static final String BUSINESS = "EVCoreBusinessMediation";
    private static final String PRODUCT = "EVCoreProductMediation";
    private static final String PV = "PVBusinessUnion";
    /**
     * Written as a long expression so upload-age arithmetic such as 25 * HOUR stays in long.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private AdPlatformServer server;
    private EventBus bus;
    private AdEventManager manager;
    private NetworkInfo network;
    /**
     * Synchronized because the polling test thread reads it while bus deliveries append to it.
     */
    private final List<String> uploadsEnded = Collections.synchronizedList(new ArrayList<String>());

    /** A product uploaded at most once a day (no product of the SDK uses that limit). */
    static final class DailyProduct extends SizeLimitedFileCache {
        DailyProduct() {
            // DAILY is the file prefix, matching the stash file DAILY-1 written in
            // uploadRulesByLimit.
            super("DAILY", -2048, 2048);
        }

        @Override
        public String getLogKey() {
            // Sent as logkey in the upload query, which uploadRulesByLimit checks.
            return "daily-key";
        }

        @Override
        public Class<? extends LogRequest> getEntryClass() {
            // Like EcbmdProduct, its uploads go to /log/client.log, while EcpmdProduct and
            // PbudProduct go to /collect.
            return ClientLogRequest.class;
        }
    }

    public final class UploadEnds {
        /**
         * Records each finished upload, failed or not; the tests count the list's entries and read
         * the first one's id.
         */
        public void onEvent(EventUploader.EventRemoved e) {
            uploadsEnded.add(e.eventId);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AdPlatformServer.get();
        server.reset();
        AdSdkUtils.context = RuntimeEnvironment.getApplication();
        // The products are singletons whose folders lie in the app's files dir: make them anew for this test's app.
        Field instances = ServiceLocator.class.getDeclaredField("INSTANCES");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        // Saved before any test turns the network off, so online(true) can restore the same info.
        network = connectivity().getActiveNetworkInfo();
        bus = EventBus.builder().build();
        manager = new AdEventManager(bus);
        // Registered on the same bus the manager posts to, so every EventRemoved reaches
        // uploadsEnded.
        bus.register(new UploadEnds());
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) AdSdkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void online(boolean on) {
        // A null active network makes the device look offline to anything that checks
        // connectivity.
        Shadows.shadowOf(connectivity()).setActiveNetworkInfo(on ? network : null);
    }

    private static File dir(String name) {
        // work holds files still being written and stash the archived ones waiting for upload.
        return new File(AdSdkUtils.getInternalPath(), name);
    }

    private static List<File> files(String dir, String prefix) {
        List<File> found = new ArrayList<>();
        File[] all = dir(dir).listFiles();
        // listFiles gives null when the folder doesn't exist yet, which counts as no files; an
        // empty prefix matches every file.
        for (File file : all == null ? new File[0] : all) {
            if (file.getName().startsWith(prefix)) {
                found.add(file);
            }
        }
        return found;
    }

    private static String text(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // An unreadable or vanished file reads as empty, so a poll simply tries again.
            return "";
        }
    }

    /**
     * True only when exactly one file has the prefix and it contains every line given, so a second
     * file fails the check even if both hold the text.
     */
    private static boolean holds(String dir, String prefix, String... lines) {
        List<File> found = files(dir, prefix);
        if (found.size() != 1) {
            return false;
        }
        for (String line : lines) {
            if (!text(found.get(0)).contains(line)) {
                return false;
            }
        }
        return true;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Wall-clock limit of 10 s; each round runs the main looper and then sleeps 10 ms so
        // worker threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private void log(String name, String action, boolean ready) {
        ReportEvent record = new ReportEvent(action, "pub", "src");
        // A ready record tells the product to close and archive the current file after writing it.
        record.ready = ready;
        manager.logEvent(name, record);
    }

    @Test
    public void loggedEventLandsInItsProductsCacheFile() throws Exception {
        manager.registerProduct(BUSINESS, EcbmdProduct.class);
        log(BUSINESS, "load", false);
        // The work file holds the record, split into backtick-separated key=value fields.
        waitFor("the record in ECBMD's work file", () -> holds("work", "ECBMD-",
                "lt=ev`tm=", "`ev_ct=mediation`ev_ac=load`pub=pub`src=src`log_id=", "`model="));
        // A record that is not ready stays in work/ and nothing is uploaded.
        assertTrue(files("stash", "ECBMD-").isEmpty());
        assertTrue(server.requests("/log/client.log").isEmpty());

        // the record held until the cache started is written once, however often it reports -100
        FileCache cache = ServiceLocator.get(EcbmdProduct.class);
        cache.getEventBus().post(new CacheEvent(cache, -100));
        log(BUSINESS, "next", false);
        waitFor("the next record written", () -> holds("work", "ECBMD-", "ev_ac=next"));
        // Counts occurrences by splitting: "a ev_ac=load b" splits into two parts, so 2 - 1 = 1;
        // the count would be off if the text ended with the marker.
        assertEquals(1, text(files("work", "ECBMD-").get(0)).split("ev_ac=load").length - 1);
    }

    @Test
    public void aCacheFileThatCannotBeOpenedEndsTheFlush() throws Exception {
        dir("work").getParentFile().mkdirs();
        // A plain file in place of the work folder stops the cache from opening its file.
        assertTrue(dir("work").createNewFile()); // a file where the cache's folder would be
        manager.registerProduct(BUSINESS, EcbmdProduct.class);
        log(BUSINESS, "load", false);
        FileCache cache = ServiceLocator.get(EcbmdProduct.class);
        // Waits on started so the held record exists before the marker task is queued behind its
        // replay.
        waitFor("the cache started", () -> cache.started);
        // the held record is replayed on the worker thread: once it ran, the flush has begun
        AtomicBoolean replayed = new AtomicBoolean();
        WorkerThread.post(() -> replayed.set(true));
        // Unregistering the cache from its own bus is how the end of the flush shows.
        waitFor("the flush to end", () -> replayed.get() && !cache.getEventBus().isRegistered(cache));
        // The held record is dropped, not kept for another try.
        assertTrue(cache.pending.isEmpty());
    }

    @Test
    public void readyRecordClosesAndArchivesTheFile() throws Exception {
        // Offline keeps the archive from being uploaded and deleted before it can be checked.
        online(false);
        manager.registerProduct(BUSINESS, EcbmdProduct.class);
        log(BUSINESS, "first", false);
        waitFor("the first record written", () -> holds("work", "ECBMD-", "ev_ac=first"));
        log(BUSINESS, "last", true);
        // Both records are in one stash file and the work file is gone, so the ready record closed
        // and moved the file it was written to.
        waitFor("the file archived", () -> holds("stash", "ECBMD-", "ev_ac=first", "ev_ac=last"));
        assertTrue(files("work", "ECBMD-").isEmpty());
    }

    @Test
    public void archiveIsUploadedThenDeletedOnRetcode0AndKeptOnFailure() throws Exception {
        // PbudProduct archives after every write; offline the first archive is not uploaded.
        online(false);
        manager.registerProduct(PV, PbudProduct.class);
        log(PV, "a", false);
        FileCache pv = ServiceLocator.get(PbudProduct.class);
        // Waiting for the unregister too makes sure the first flush ended before going online.
        waitFor("the first archive", () -> holds("stash", "PBUD-", "ev_ac=a") && !pv.getEventBus().isRegistered(pv));

        online(true);
        server.answer("/collect", 200, "text/plain", "retcode=1");
        log(PV, "b", false);
        // Counted as ended although the server rejected it.
        waitFor("the failed upload", () -> uploadsEnded.size() == 1);
        AdPlatformServer.Request failed = server.requests("/collect").get(0);
        assertEquals("POST", failed.method);
        // Both archives, the offline one and the new one, are sent in a single POST.
        assertTrue(failed.bodyText().contains("ev_ac=a") && failed.bodyText().contains("ev_ac=b"));
        assertTrue(failed.query.contains("app=0652abada25c") && failed.query.contains("ct=" + PV));
        // retcode=1 keeps both archives for the next upload.
        assertEquals(2, files("stash", "PBUD-").size());

        server.answer("/collect", 200, "text/plain", "retcode=0");
        log(PV, "c", false);
        waitFor("the second upload", () -> uploadsEnded.size() == 2);
        String sent = server.requests("/collect").get(1).bodyText();
        assertTrue(sent.contains("ev_ac=a") && sent.contains("ev_ac=b") && sent.contains("ev_ac=c"));
        // On retcode=0 every archive sent, now three, is deleted.
        assertTrue(files("stash", "PBUD-").isEmpty());
    }

    @Test
    public void uploadRulesByLimit() throws Exception {
        manager.registerProduct(BUSINESS, EcbmdProduct.class);
        manager.registerProduct(PRODUCT, EcpmdProduct.class);
        manager.registerProduct("Daily", DailyProduct.class);
        FileCache every = ServiceLocator.get(EcbmdProduct.class);
        FileCache hourly = ServiceLocator.get(EcpmdProduct.class);
        FileCache daily = ServiceLocator.get(DailyProduct.class);
        // mkdirs returns true only if the folder was newly made, so these are the only stash
        // files.
        assertTrue(dir("stash").mkdirs());
        for (String prefix : new String[]{"ECBMD-1", "ECPMD-1", "DAILY-1"}) {
            // One archive per product, each holding a one-line record named after its file.
            Files.write(new File(dir("stash"), prefix).toPath(), ("lt=ev`" + prefix + "\n").getBytes());
        }
        SmdPrefsStore lastUploads = ServiceLocator.get(SmdPrefsStore.class);
        long now = System.currentTimeMillis();
        lastUploads.putLong(BUSINESS, now);
        lastUploads.putLong(PRODUCT, now - HOUR / 2);
        // BUSINESS uploaded just now, PRODUCT half an hour ago and Daily 23 hours ago: only
        // BUSINESS, which uploads each time, may go, while hourly and daily are still too early.
        lastUploads.putLong("Daily", now - 23 * HOUR);

        // Uploads run in order, so when 1024's ends, the too-early ones would have ended before it.
        manager.onEvent(new EventBuffer.PendingEvent("Daily", daily));
        manager.onEvent(new EventBuffer.PendingEvent(PRODUCT, hourly));
        manager.onEvent(new EventBuffer.PendingEvent(BUSINESS, every));
        waitFor("the 1024 upload", () -> uploadsEnded.size() == 1);
        assertEquals(BUSINESS, uploadsEnded.get(0));
        assertEquals(1, server.requests("/log/client.log").size());
        assertTrue(server.requests("/collect").isEmpty());
        // A successful upload stamps a new last-upload time.
        assertTrue(lastUploads.getLong(BUSINESS) >= now);

        lastUploads.putLong(PRODUCT, now - 2 * HOUR);
        // Now two hours and 25 hours have passed, so both are due.
        lastUploads.putLong("Daily", now - 25 * HOUR);
        manager.onEvent(new EventBuffer.PendingEvent("Daily", daily));
        manager.onEvent(new EventBuffer.PendingEvent(PRODUCT, hourly));
        waitFor("the 2048 and 4096 uploads", () -> uploadsEnded.size() == 3);
        assertEquals(2, server.requests("/log/client.log").size());
        // The second client.log request is Daily's, identified by its log key; the hourly
        // product's is the single /collect request.
        assertTrue(server.requests("/log/client.log").get(1).query.contains("logkey=daily-key"));
        assertEquals(1, server.requests("/collect").size());
        // Every archive, of all three products, has been uploaded and deleted.
        assertTrue(files("stash", "").isEmpty());
    }

    @Test
    public void sizeLimitedCacheKeepsAtMost20Archives() throws Exception {
        online(false);
        assertTrue(dir("stash").mkdirs());
        // An hour back with one-second steps, so -00 is the oldest and -24 the newest archive.
        long start = System.currentTimeMillis() - HOUR;
        for (int i = 0; i < 25; i++) {
            File old = new File(dir("stash"), String.format("ECPMD-old-%02d", i));
            Files.write(old.toPath(), "lt=ev\n".getBytes());
            assertTrue(old.setLastModified(start + i * 1000L));
        }
        manager.registerProduct(PRODUCT, EcpmdProduct.class);
        log(PRODUCT, "first", false);
        waitFor("the first record written", () -> holds("work", "ECPMD-", "ev_ac=first"));
        log(PRODUCT, "last", true);
        // The work file empties once the ready record archives it, which triggers the pruning.
        waitFor("the file archived", () -> files("work", "ECPMD-").isEmpty());

        // The 20 newest of the old archives are kept, the 5 oldest deleted; then the closed file joins them.
        for (int i = 0; i < 25; i++) {
            assertEquals(i >= 5, new File(dir("stash"), String.format("ECPMD-old-%02d", i)).exists());
        }
        // 20 kept old archives plus the one just closed make 21.
        assertEquals(21, files("stash", "ECPMD-").size());
    }
}
