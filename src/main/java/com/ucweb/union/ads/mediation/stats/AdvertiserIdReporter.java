/*
 * Reports whether an advertising ID could be read, as has_id or no_id, or as the exception message
 * when reading throws. It sends this with the ID itself, which may be null, as an advertiser_id
 * test event on the EVCoreProductMediation product. MediationController runs it on a background
 * executor in the main process.
 */
package com.ucweb.union.ads.mediation.stats;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.adid.AdvertisingIds;
import com.ucweb.union.base.util.StringUtils;

public final class AdvertiserIdReporter implements Runnable {

    @Override
    public void run() {
        String testResult = "";
        String advertiserId = null;

        try {
            advertiserId = AdvertisingIds.getAdvertisingId();
            testResult = StringUtils.isEmpty(advertiserId) ? "no_id" : "has_id";
        } catch (Exception e) {
            testResult = e.getMessage();
        }

        ReportEvent evt = new ReportEvent("advertiser_id", "test");
        evt.addField("test_result", testResult);
        evt.addField("advertiser_id", advertiserId);

        AdSdkUtils.peg("EVCoreProductMediation", evt);
    }
}
