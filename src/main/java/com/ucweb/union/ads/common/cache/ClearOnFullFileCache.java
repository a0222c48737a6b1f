package com.ucweb.union.ads.common.cache;

/**
 * clean when a full file cache
 */
public abstract class ClearOnFullFileCache extends FileCache {
    public ClearOnFullFileCache(String name) {
        super(name, -1024, 1024);
    }

    @Override
    protected final boolean exceedsLimit(long size) {
        // the current file is closed on every write check
        close();
        return true;
    }

    @Override
    protected final void onFinish() {
        // Empty
    }

}
