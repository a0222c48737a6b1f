package com.ucweb.union.cache;

import com.ucweb.union.base.d.c;
import com.ucweb.union.base.d.d;

public abstract class CacheBase {

    private c store;

    /**
     * The store is built lazily on first use and then reused. The check is not synchronized.
     */
    public final c getStore() {
        if (store == null) {
            d builder = c.a();
            builder.b = false;
            builder.c = false;
            store = builder.a();
        }
        return store;
    }

    /**
     * This never creates the store, so events posted before the first getStore call are dropped.
     */
    protected final void postEvent(CacheEvent event) {

        c currentStore = store;
        if (currentStore != null) {
            currentStore.d(event);
        }
    }
}
