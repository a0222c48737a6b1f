package com.ucweb.union.cache;

import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.EventBusBuilder;

public abstract class CacheBase {

    private EventBus store;

    /**
     * The store is built lazily on first use and then reused. The check is not synchronized.
     */
    public final EventBus getStore() {
        if (store == null) {
            EventBusBuilder builder = EventBus.builder();
            builder.logNoSubscriberMessages = false;
            builder.logSubscriberExceptions = false;
            store = builder.build();
        }
        return store;
    }

    /**
     * This never creates the store, so events posted before the first getStore call are dropped.
     */
    protected final void postEvent(CacheEvent event) {

        EventBus currentStore = store;
        if (currentStore != null) {
            currentStore.post(event);
        }
    }
}
