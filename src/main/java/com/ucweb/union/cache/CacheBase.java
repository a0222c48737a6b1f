package com.ucweb.union.cache;

import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.EventBusBuilder;

public abstract class CacheBase {

    private EventBus eventBus;

    /**
     * The bus is built lazily on first use and then reused. The check is not synchronized.
     */
    public final EventBus getEventBus() {
        if (eventBus == null) {
            EventBusBuilder builder = EventBus.builder();
            builder.logNoSubscriberMessages = false;
            builder.logSubscriberExceptions = false;
            eventBus = builder.build();
        }
        return eventBus;
    }

    /**
     * This never creates the bus, so events posted before the first getEventBus call are dropped.
     */
    protected final void postEvent(CacheEvent event) {

        EventBus currentBus = eventBus;
        if (currentBus != null) {
            currentBus.post(event);
        }
    }
}
