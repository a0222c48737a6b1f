package com.ucweb.union.base.bus.event;

/**
 * Base of the bus's events: it carries the object that sent it.
 */
public class Event {

    /** The sender. */
    public final Object payload;

    public Event(Object sender) {
        // StateEvent reuses this as the machine the event is for.
        this.payload = sender;
    }
}
