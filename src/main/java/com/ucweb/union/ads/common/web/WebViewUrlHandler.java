package com.ucweb.union.ads.common.web;

import com.ucweb.union.ads.HtmlAdLogBuilder;
import com.ucweb.union.ads.union.tracking.ClickTracker;
import com.ucweb.union.ads.union.classic.WebCreative;

/**
 * Decides what a new window's URL becomes: a click, or a reported open without a gesture.
 */
final public class WebViewUrlHandler {
    public WebCreative host;

    public WebViewUrlHandler(WebCreative creative) {
        this.host = creative;
    }

    /**
     * Always returns true, so the calling WebView does not load the URL itself; host must be set.
     */
    public final boolean handleUrl(final boolean isUserGesture, String url) {
        if (!isUserGesture) {
            // a new window opened without a user gesture is only reported
            host.listener.trackEvent("EVCoreBusinessMediation",
                    HtmlAdLogBuilder.buildProductActionHtmlAdOpenNewWindow(host.ad.getCampaignId(), url, true));
        } else {
            // the new window incident drive, generating a click
            ClickTracker.track(url);
        }
        return true;
    }
}
