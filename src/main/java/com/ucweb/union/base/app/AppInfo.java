package com.ucweb.union.base.app;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.base.util.StringUtils;

import java.util.List;

public final class AppInfo {
    /**
     * MIN_VALUE marks "not loaded". After a failed lookup it stays unset, so the next call tries
     * again.
     */
    private static int    versionCode = Integer.MIN_VALUE;
    private static String processName;
    private static String packageName;
    private static String versionName;

    public static String getPackageName() {
        if (packageName == null) {
            packageName = AdSdkUtils.context.getPackageName();
        }
        return packageName;
    }

    /**
     * @return the App version name. If the App is uninstall return empty string.
     */
    public static String getVersionName() {
        if (versionName == null) {
            try {
                versionName = AdSdkUtils.context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (final PackageManager.NameNotFoundException ignored) {
            }
            // Caches "" when the package is missing, so the lookup is not retried.
            versionName = StringUtils.nullToEmpty(versionName);
        }
        return versionName;
    }

    /**
     * @return the App version code. If the App is uninstall return Integer.MIN_VALUE.
     */
    public static int getVersionCode() {
        if (versionCode == Integer.MIN_VALUE) {
            try {
                versionCode = AdSdkUtils.context.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (final PackageManager.NameNotFoundException ignored) {
            }
        }
        return versionCode;
    }

    /**
     * @return the current process name, or null if it cannot be found.
     */
    public static String getProcessName() {
        if (processName == null) {
            final int pid = android.os.Process.myPid();
            // The isEmpty check on a constant is always true, so this always calls
            // getSystemService.
            final ActivityManager am = (ActivityManager) (!TextUtils.isEmpty("activity")
                    ? AdSdkUtils.context.getSystemService("activity") : null);

            final List<ActivityManager.RunningAppProcessInfo> processes =
                    am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (final ActivityManager.RunningAppProcessInfo ps : processes) {
                    if (ps.pid == pid) {
                        processName = ps.processName;
                        break;
                    }
                }
            }
        }
        return processName;
    }

    /**
     * @return Process's PID.
     */
    public static int getPid() {
        return android.os.Process.myPid();
    }

    /**
     * @return whether the current process name equals the application's main process name.
     */
    public static boolean isMainProcess() {
        final ApplicationInfo ai = AdSdkUtils.context.getApplicationInfo();
        final String mainProcess = ai == null ? "" : ai.processName;

        final String currProcess = getProcessName();
        // A null or empty current name gives false, even if the main process name is also empty.
        return !StringUtils.isEmpty(currProcess)
                && currProcess.equals(mainProcess);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Marks code meant for the main thread. The file caches call it from their worker threads
     * too, so it neither throws nor logs.
     */
    public static void enforceOnMainThread() {
    }
}
