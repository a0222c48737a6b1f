package com.ucweb.union.base.event;

/**
 * Settings for a new {@link EventBus}; made by {@link EventBus#builder()}.
 */
public final class EventBusBuilder {

    /** Log a line when an event finds no subscriber. */
    public boolean logNoSubscriberMessages = true;
    /** Log what a subscriber throws. */
    public boolean logSubscriberExceptions = true;

    /**
     * Package-private, so only code in this package can create one.
     */
    EventBusBuilder() {
    }

    public EventBus build() {
        return new EventBus(this);
    }
}
