/*
 * Closes the current cache file once it grows past a byte cap and, after each finish, prunes the
 * archive down to the 20 newest files. The comparator sorts by last-modified time, oldest first,
 * so the files removed are the oldest ones.
 */
package com.ucweb.union.ads.common.cache;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * control of the size of the file cache
 */
public abstract class SizeLimitedFileCache extends FileCache {
    /**
     * 64 KiB, that is 65536 bytes; subclasses may override getMaxSize.
     */
    private static final long DEFAULT_MAX_SIZE = 1024 * 64;

    private static final String TAG = SizeLimitedFileCache.class.getSimpleName();

    public SizeLimitedFileCache(String name, int mode, int limit) {
        super(name, mode, limit);
    }

    protected long getMaxSize() {
        return DEFAULT_MAX_SIZE;
    }

    @Override
    protected final boolean exceedsLimit(long size) {
        // Strictly greater, so a file of exactly 65536 bytes still passes with the default cap.
        boolean exceedsLimit = size > getMaxSize();
        if (exceedsLimit) {
            close();
        }
        return exceedsLimit;
    }

    @Override
    protected final void onFinish() {
        // Mode -1024 skips pruning; any other mode trims the archive.
        switch (super.mode) {
            case -1024:
                // this mode keeps no archived history
                break;
            default:
                // control the number of cache files, up to 20 cache files.
                // over the number of removal of earlier files.
                final int maxHistoricalLogSize = 20;
                List<File> files = listArchived();
                if (files != null && files.size() > maxHistoricalLogSize) {
                    final LastModifiedComparator comparator = new LastModifiedComparator();
                    Collections.sort(files, comparator);

                    // Example: 23 archived files sorted oldest first give 3, so indexes 0 to 2,
                    // the three oldest, are deleted.
                    final int deletableCount = files.size() - maxHistoricalLogSize;
                    for (int i = 0; i < deletableCount; i++) {
                        File file = files.get(i);
                        if (!file.delete()) {
                            // the file stays until the next cleanup
                        }
                    }
                }
                break;
        }
    }

    // oldest file first
    static final class LastModifiedComparator implements Comparator {
        private LastModifiedComparator() {
        }

        @Override
        public final int compare(Object postFileObj, Object previousFileObj) {
            File prevFile = (File) previousFileObj;
            File postFile = (File) postFileObj;
            // Negative when the first file is older, which puts older files earlier in the sorted
            // list.
            return (postFile.lastModified() < prevFile.lastModified()) ? -1 :
                    ((postFile.lastModified() > prevFile.lastModified()) ? 1 : 0);
        }
    }
}
