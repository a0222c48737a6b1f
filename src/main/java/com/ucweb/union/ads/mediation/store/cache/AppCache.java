package com.ucweb.union.ads.mediation.store.cache;

import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.cache.PrefsStore;

/**
 * Preferences store whose name includes the process name, so each process keeps its own event
 * times.
 */
public class AppCache extends PrefsStore {

    protected AppCache() {
        super("AppD" + AppInfo.getProcessName());
    }

    /**
     * Record event time.
     *
     * @param eventId the event id
     * @param time    the time
     */
    public final void recordEventTime(String eventId, long time) {
        putLong("eetm_" + eventId, time);
    }
}
