/*
 * Event record with four ways to build it: a mediation event with pub and src fields, a named
 * product and bucket event that carries the user hash, and a union_webview pipeline event. The
 * fourth is a default record that only adds the user hash, as used for the PVBusinessUnion log.
 */
package com.ucweb.union.ads.mediation.stats;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.log.EventRecord;

public final class ReportEvent extends EventRecord {
    public ReportEvent(String event, String pub, String src) {
        super("mediation", event);

        addField("pub", pub);
        addField("src", src);
    }

    public ReportEvent(String product, String buckets) {
        super(product, buckets);

        addField("user_hash", AdSdkUtils.generateUserHash());
    }

    public ReportEvent(String pipeline) {
        super("union_webview", pipeline);
    }

    public ReportEvent() {
        addField("user_hash", AdSdkUtils.generateUserHash());
    }
}
