/*
 * Bus event pairing a sender with an integer status code, such as FileCache's -100, -101 and -102.
 */
package com.ucweb.union.cache;

import com.ucweb.union.base.bus.event.Event;

public final class CacheEvent extends Event {

    public final int code;

    public CacheEvent(Object sender, int code) {
        super(sender);
        this.code = code;
    }
}
