package com.ucweb.union.ads.common.log;

/**
 * used event analysis
 */
public abstract class EventRecord extends LogRecord {
    /**
     * An "ev" record; an empty category or action is left out.
     */
    public EventRecord(String category, String action) {
        super("ev");

        // uplink to event category
        addField("ev_ct", category);

        // uplink the event action
        addField("ev_ac", action);
    }

    /**
     * A "pv" record with no event fields.
     */
    public EventRecord() {
        super("pv");
    }
}
