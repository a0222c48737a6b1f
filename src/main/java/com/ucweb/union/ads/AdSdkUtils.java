package com.ucweb.union.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;

import com.ucweb.union.ads.common.log.LogRecord;
import com.ucweb.union.ads.common.reporting.AdEventManager;
import com.ucweb.union.ads.common.result.ResultCode;
import com.ucweb.union.ads.mediation.stats.ReportEvent;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's shared helpers: the application context set by UnionAdsSdk.start, logging, event
 * reporting, reflection, digests and paths.
 */
public final class AdSdkUtils {

    /** The application context, set by UnionAdsSdk.start. */
    public static Context context;

    private AdSdkUtils() {
    }

    public static void log(String tag, String format, Object... args) {
        // Without args the format is logged as is, so a literal % in it can't throw.
        Log.d(tag, args == null || args.length == 0 ? format : String.format(Locale.US, format, args));
    }

    /** Logs a record under the event name (a product that ModuleRegistrar registered). */
    public static void peg(String eventName, LogRecord record) {
        AdEventManager.instance.logEvent(eventName, record);
    }

    /** A mediation business event (request, send, receive, show, close, click) with the request's key-values. */
    public static void pegBusiness(String event, String pub, String src, Map<String, String> kvs) {
        ReportEvent record = new ReportEvent(event, pub, src);
        if (kvs != null) {
            for (Map.Entry<String, String> kv : kvs.entrySet()) {
                // Each key-value becomes its own field, for example kv_page=home.
                record.addField("kv_" + kv.getKey(), kv.getValue());
            }
        }
        peg("EVCoreBusinessMediation", record);
    }

    /** A mediation product event: an ad type's success (code 0) or failure (its error code). */
    public static void pegProduct(String event, String pub, String src, int code) {
        ReportEvent record = new ReportEvent(event, pub, src);
        // The code goes as text; 0 means success.
        record.addField("code", String.valueOf(code));
        peg("EVCoreProductMediation", record);
    }

    public static boolean isNetworkAvailable(Context ctx) {
        if (ctx == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Calls the named method of target, looked up on cls. */
    public static Object invoke(Object target, Class<?> cls, String name, Class<?>[] types, Object... args)
            throws Exception {
        Method method = cls.getMethod(name, types);
        // getMethod finds public methods only, inherited ones included; setAccessible allows a
        // call through a non-public class.
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    /** Calls a static method by class name; null when the class or method is missing or throws. */
    public static Object invokeStatic(String className, String name, Class<?>[] types, Object... args) {
        try {
            return invoke(null, Class.forName(className), name, types, args);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String digestMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two digits with its leading zero kept (0x0a gives "0a"), so the
                // result is always 32 characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            // Callers get an empty string instead of an exception.
            return "";
        }
    }

    /** MD5 of the values joined in their order. */
    public static String digestMd5(List<String> values) {
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            // Nulls are skipped, and with no separator ["ab","c"] and ["a","bc"] give the same
            // digest.
            if (value != null) {
                joined.append(value);
            }
        }
        return digestMd5(joined.toString());
    }

    /** A stable hash that stands for this user: the MD5 of the device's Android id and the package. */
    public static String generateUserHash() {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable ignored) {
        }
        // Needs context to be set; when the id lookup fails, only the package name is hashed.
        return digestMd5((androidId == null ? "" : androidId) + context.getPackageName());
    }

    /**
     * Parses a platform answer {"code":0,"message":"success","data":{...}} into its result code and
     * its data object (empty when absent); a body that is no JSON object gives code -1.
     */
    public static Pair<ResultCode, JSONObject> parseJsonObject(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // A missing code defaults to -1, the same code that unparseable input gets.
            ResultCode code = new ResultCode(json.optInt("code", -1), json.optString("message"));
            JSONObject data = json.optJSONObject("data");
            // The data is never null, so callers can read fields without a check.
            return Pair.create(code, data == null ? new JSONObject() : data);
        } catch (Exception e) {
            return Pair.create(new ResultCode(-1, "invalid json"), new JSONObject());
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** True when the device runs at least the given API level. */
    public static boolean sdk(int level) {
        // For example, sdk(21) is true on Android 5.0 and later.
        return Build.VERSION.SDK_INT >= level;
    }

    public static String dirPath(String parent, String child) {
        return new File(parent, child).getPath();
    }

    /** The SDK's folder in the app's internal storage. */
    public static String getInternalPath() {
        // Needs the context that UnionAdsSdk.start sets, or this throws.
        return dirPath(context.getFilesDir().getPath(), "union");
    }

    public static boolean ensureDir(String path) {
        File dir = new File(path);
        // True if the folder exists or was created; a file at the path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static Configuration config() {
        return context.getResources().getConfiguration();
    }

    /** The AdColony gate: true only when the AdColony SDK is in the app. */
    public static boolean checkAdColony() {
        return hasClass("com.adcolony.sdk.AdColony");
    }

    /** Whether the named class is present, without initialising it; the vendor gates use it. */
    static boolean hasClass(String className) {
        try {
            // initialize is false, so the probe runs none of the vendor SDK's static initialisers.
            Class.forName(className, false, AdSdkUtils.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
