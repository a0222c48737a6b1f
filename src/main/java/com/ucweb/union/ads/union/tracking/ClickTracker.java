package com.ucweb.union.ads.union.tracking;

import android.content.Intent;
import android.net.Uri;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.base.util.StringUtils;

/**
 * Reports a click: opens the click URL from the SDK's application context, which is the click's
 * request.
 */
public final class ClickTracker {
    private ClickTracker() {
    }

    public static void track(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent visit = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed to start an activity from the application context, which has no task of its own.
        visit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdSdkUtils.context.startActivity(visit);
    }
}
