/*
 * PrefsStore named by a fixed prefix plus the process name; its private constructor leaves
 * creation to this class alone.
 */
package com.ucweb.union.ads.mediation.store.cache;

import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.cache.PrefsStore;

public class UnionCache extends PrefsStore
{
    private UnionCache()
    {
        super("UnionD" + AppInfo.getProcessName());
    }
}
