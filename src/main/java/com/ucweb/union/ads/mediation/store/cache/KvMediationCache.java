/*
 * PrefsStore named by a fixed prefix plus the current process name, so each process gets its own
 * store.
 */
package com.ucweb.union.ads.mediation.store.cache;

import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.cache.PrefsStore;

public class KvMediationCache extends PrefsStore {

    protected KvMediationCache() {
        super("KVMediationD" + AppInfo.getProcessName());
    }
}
