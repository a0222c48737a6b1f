package com.ucweb.union.ads.common.cache;

import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.cache.PrefsStore;

/**
 * store named after the current process
 */
public class SmdPrefsStore extends PrefsStore {
    protected SmdPrefsStore() {
        // The process name in the store name gives each process its own store.
        super("SMD" + AppInfo.getProcessName());
    }
}
