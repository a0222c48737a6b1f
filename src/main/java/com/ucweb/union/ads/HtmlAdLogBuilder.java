package com.ucweb.union.ads;

import com.ucweb.union.ads.common.log.LogRecord;
import com.ucweb.union.ads.mediation.stats.ReportEvent;

import java.util.Collection;

/**
 * The log records of an html creative's web view (category union_webview).
 */
public final class HtmlAdLogBuilder {
    private HtmlAdLogBuilder() {
    }

    /** The content opened a URL by itself: in a new window, or in its own view before any touch. */
    public static LogRecord buildProductActionHtmlAdOpenNewWindow(String adId, String url, boolean newWindow) {
        ReportEvent record = new ReportEvent("html_ad_open_new_window");
        record.addField("ad_id", adId);
        record.addField("url", url);
        // Stored as the text "true" or "false".
        record.addField("new_window", String.valueOf(newWindow));
        return record;
    }

    /** The size the content reported, and the resources it loaded. */
    public static LogRecord buildProductActionHtmlAdSizeCheck(String adId, int dpWidth, int dpHeight, int width, int height, Collection<?> urls) {
        ReportEvent record = new ReportEvent("html_ad_size_check");
        record.addField("ad_id", adId);
        // For example, dp_size 320x50 and size 960x150.
        record.addField("dp_size", dpWidth + "x" + dpHeight);
        record.addField("size", width + "x" + height);
        StringBuilder joined = new StringBuilder();
        // urls must not be null; an empty collection gives an empty field, and items are joined by
        // comma with no spaces.
        for (Object url : urls) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(url);
        }
        record.addField("urls", joined.toString());
        return record;
    }
}
