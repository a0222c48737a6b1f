package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;

/**
 * Hears what becomes of a union ad: loaded, shown (its impression), closed, clicked, failed,
 * destroyed. Called on the main thread.
 */
public interface AdSource {
    void onLoaded(AdLoaderBase loader);

    void onShown();

    void onClosed();

    void onClicked();

    void onError(AdError error);

    /** The ad was released; nothing to do by default. */
    default void onDestroy() {
    }
}
