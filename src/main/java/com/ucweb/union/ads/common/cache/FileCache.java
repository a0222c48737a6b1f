/*
 * Base for the SDK's log file caches: fixes the working and archive directories under the internal
 * storage path and keeps a mode and a size limit for subclasses to read. pickFile archives every
 * pending work file and returns null instead of choosing one to reuse.
 */
package com.ucweb.union.ads.common.cache;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.log.LogRequest;

import java.io.File;

/**
 * file cache
 */
public abstract class FileCache extends com.ucweb.union.cache.FileCache {
    protected FileCache(final String name, final int mode, final int limit) {
        super(
                name,
                // working directory
                AdSdkUtils.dirPath(AdSdkUtils.getInternalPath(), "work"),

                // the archive directory
                AdSdkUtils.dirPath(AdSdkUtils.getInternalPath(), "stash")
        );
        this.mode = mode;
        this.limit = limit;
    }

    @Override
    protected final File pickFile(File[] workFiles) {
        // A null array means there is nothing to archive.
        if (workFiles != null) {
            for (File file : workFiles) {
                archive(file);
            }
        }
        return null;// nothing returned
    }

    final int mode;
    public final int limit;

    public abstract String getLogKey();

    public abstract Class<? extends LogRequest> getEntryClass();

}
