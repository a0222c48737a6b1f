package com.ucweb.union.base.event;

/**
 * Receives the result of a job that ran elsewhere.
 */
public interface ResultCallback {
    /**
     * Takes an Object, so the receiver must know the result's type.
     */
    void onResult(Object result);
}
