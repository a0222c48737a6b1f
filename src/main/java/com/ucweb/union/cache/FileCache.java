/*
 * Buffers text lines in a queue and writes them, on a background executor, to a file with a given
 * prefix in a cache directory, later moving finished files to an archive directory. A state
 * machine in onEventMainThread chooses each step from incoming StateEvents. Disk work runs as
 * initTask, flushTask or finishTask on the executor, and each task posts a StateEvent that resumes
 * the machine. Subclasses decide which existing file to resume (pickFile), when a file is too
 * large (exceedsLimit) and what to do before closing (onFinish). Status reaches subscribers as
 * CacheEvents through the inherited bus.
 */
package com.ucweb.union.cache;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.bus.event.StateEvent;
import com.ucweb.union.base.io.BufferedSink;
import com.ucweb.union.base.io.IoUtils;
import com.ucweb.union.base.report.FileReporter;
import com.ucweb.union.base.task.TaskExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class FileCache extends CacheBase {
    /**
     * Lines waiting to be written; FlushTask drains it on the executor, and state 7 clears it when
     * no writer could be opened.
     */
    public final ConcurrentLinkedQueue<String> pending;
    /**
     * Set in state 3, after initTask has run; nothing here resets it.
     */
    public boolean started;
    /**
     * Set in state 8 and cleared in state 10; while true, an idle state 7 goes on to close the
     * file instead of stopping.
     */
    public volatile boolean closing;
    /**
     * Shared by every instance and set to TaskExecutor.DEFAULT in the static block.
     */
    private static TaskExecutor executor;

    private final String filePrefix;
    private final String cacheDir;
    private final String archiveDir;
    /**
     * Step of the machine in onEventMainThread; 0 means no further step.
     */
    private int state;
    /**
     * File being appended to; null until initTask or FlushTask opens one, and reset by state 1 and
     * discardCurrent.
     */
    private File currentFile;
    private BufferedSink writer;

    /**
     * Runs on the executor inside finishTask, before the writer is closed and the file archived.
     */
    protected abstract void onFinish();

    /**
     * Receives the cache directory's prefixed files, or null if listing fails, and returns the one
     * to keep appending to, or null so the next flush starts a new file.
     */
    protected abstract File pickFile(File[] files);

    /**
     * Receives bytes on disk plus bytes still buffered; returning true sends the machine to state
     * 6, which discards the current file.
     */
    protected abstract boolean exceedsLimit(long bytes);

    /**
     * Returns null, not an empty list, when the archive directory cannot be listed.
     */
    public final List<File> listArchived() {
        AppInfo.enforceOnMainThread();

        File dir = new File(this.archiveDir);
        File[] files = dir.listFiles(new PrefixFilter(this.filePrefix));
        return files != null ? Arrays.asList(files) : null;
    }

    /**
     * Moves the file under the same name; the rename result is ignored, so a failed move leaves
     * the file where it was.
     */
    public final void archive(File source) {
        AppInfo.enforceOnMainThread();

        File dest = new File(archiveDir, source.getName());
        source.renameTo(dest);
    }

    /**
     * Only builds the three tasks; no disk access happens until the machine runs initTask.
     */
    public FileCache(String filePrefix, String cacheDir, String archiveDir) {
        super();
        this.filePrefix = filePrefix;
        this.cacheDir = cacheDir;
        this.archiveDir = archiveDir;
        this.pending = new ConcurrentLinkedQueue();
        this.initTask = new Runnable() {
            public final void run() {
                AdSdkUtils.ensureDir(cacheDir);
                AdSdkUtils.ensureDir(archiveDir);
                FilenameFilter filter = new PrefixFilter(filePrefix);
                File[] files = new File(cacheDir).listFiles(filter);
                currentFile = pickFile(files);
                // A null pick or an open failure leaves writer null, and FlushTask then creates a
                // fresh file.
                writer = FileCache.openWriter(currentFile);
                getEventBus().post(new StateEvent(FileCache.this, 3, 0));
            }
        };
        this.flushTask = new FlushTask();
        // Closes and archives the file after the subclass hook, then resumes the machine at state
        // 10 with value 0.
        this.finishTask = new Runnable() {
            public final void run() {
                onFinish();
                close();
                getEventBus().post(new StateEvent(FileCache.this, 10, 0));
            }
        };
    }

    /**
     * Returns null for a null file or when the file cannot be opened, so callers test for null
     * rather than catch.
     */
    private static BufferedSink openWriter(File file) {
        BufferedSink resultSink = null;
        if (file != null) {
            try {
                // The true flag appends, so a resumed file keeps its earlier lines.
                FileOutputStream fos = new FileOutputStream(file, true);
                resultSink = IoUtils.buffer(IoUtils.sink(fos));
            } catch (FileNotFoundException e) {
                resultSink = null;
            }
        }

        return resultSink;
    }

    /**
     * Fields keep their values afterwards, so currentFile still names the file by its old path.
     */
    public final void close() {
        AppInfo.enforceOnMainThread();

        if (this.writer != null) {
            AdSdkUtils.closeQuietly(this.writer);
        }

        if (this.currentFile != null) {
            this.archive(this.currentFile);
        }
    }

    /**
     * Accepts only names starting with the prefix, so a cache sees just its own files in a shared
     * directory.
     */
    static final class PrefixFilter implements FilenameFilter {
        private final String prefix;

        public PrefixFilter(String prefix) {
            this.prefix = prefix;
        }

        public final boolean accept(File dir, String name) {
            return name.startsWith(prefix);
        }
    }

    /**
     * Reports the file by its archive path with code -1000, forgets file and writer, and posts
     * -101; currentFile must be non-null.
     */
    private void discardCurrent() {
        FileReporter reporter = new FileReporter();
        File archived = new File(this.archiveDir, this.currentFile.getName());
        reporter.report(-1000, archived);
        this.currentFile = null;
        this.writer = null;
        this.postEvent(new CacheEvent(this, -101));
    }

    private Runnable initTask;

    private Runnable flushTask;

    private Runnable finishTask;

    class FlushTask implements Runnable {

        @Override
        public void run() {

            boolean hasExceeded = false;

            if (writer == null) {
                // Name is prefix-pid-millis, e.g. "log-1234-1700", so processes and runs do not
                // collide.
                currentFile = new File(cacheDir, filePrefix + "-" + AppInfo.getPid() + '-' + System.currentTimeMillis());
                writer = FileCache.openWriter(currentFile);
            }

            // If the file cannot be opened, step 7 runs with arg -1, which drops the pending lines
            // instead of flushing again.
            if (writer != null) {
                // At this point the flag only means a writer exists; below it is reused for the
                // size check.
                hasExceeded = true;
            }

            if (hasExceeded) {
                // Each failed write is ignored, so that line is lost and the rest are still
                // written.
                while (!pending.isEmpty()) {
                    String line = pending.poll();
                    try {
                        writer.writeUtf8(line);
                    } catch (IOException e) {

                    }
                }

                try {
                    writer.flush();
                } catch (IOException e) {

                }

                // Adds bytes still buffered in case flush failed, e.g. 900 on disk plus 100
                // buffered passes 1000.
                long totalSize = currentFile.length() + writer.buffer().size();
                hasExceeded = exceedsLimit(totalSize);
            }

            // Sends state 6 when over the limit, else 7; value -1 when no writer makes state 7
            // drop pending lines.
            getEventBus().post(new StateEvent(FileCache.this, hasExceeded ? 6 : 7, writer != null ? 0 : -1));
        }
    }

    // Advances the state machine until a step hands work to the executor or no state is left.
    public void onEventMainThread(StateEvent event) {
        // Events for other senders are ignored; the event's state and value seed the loop.
        if (event.matches(this)) {
            state = event.state;
            // A stepResult of 1 means a task went to the executor, and its own StateEvent resumes
            // the loop.
            int stepResult = event.value;

            do {
                int current = state;
                // Cleared first so a case that sets no next state ends the loop.
                state = 0;
                switch (current) {

                    // Forgets any file and writer so initTask chooses again through pickFile.
                    case 1:
                        this.writer = null;
                        this.currentFile = null;
                        state = 2;
                        stepResult = 0;
                        break;
                    case 2:
                        executor.execute(this.initTask);
                        stepResult = 1;
                        break;
                    // Init done: -100 tells subscribers the cache is ready, then the machine stops
                    // at 11.
                    case 3:
                        this.started = true;
                        postEvent(new CacheEvent(this, -100));

                        state = 11;
                        break;
                    // Flushes only when lines are waiting; otherwise state 7 gets -1 and ends at
                    // 11.
                    case 4: {
                        boolean hasPending = !this.pending.isEmpty();

                        state = hasPending ? 5 : 7;
                        if (hasPending) {
                            stepResult = 0;
                            break;
                        }

                        stepResult = -1;
                        break;
                    }
                    case 5:
                        executor.execute(this.flushTask);
                        stepResult = 1;
                        break;
                    // Continues with value 2, which behaves like 0 in state 7 except that no -102
                    // is posted.
                    case 6:
                        this.discardCurrent();
                        this.state = 7;
                        stepResult = 2;
                        break;
                    case 7: {
                        int next;
                        // Values 0 and 2 mean success: more lines flush again, closing finishes,
                        // otherwise stop; any other value clears the queue and stops.
                        switch (stepResult) {
                            case 0:
                            case 2:
                                if (!this.pending.isEmpty()) {
                                    next = 4;
                                    break;
                                }
                                if (this.closing) {
                                    next = 8;
                                    stepResult = 0;
                                    break;
                                }
                                if (stepResult == 0) {
                                    // -102 reports a flush that emptied the queue.
                                    postEvent(new CacheEvent(this, -102));
                                }
                                next = 11;
                                break;
                            default:
                                this.pending.clear();
                                next = 11;
                                break;
                        }
                        this.state = next;
                        break;
                    }
                    // Without an open file, goes straight to 10 with -1 so nothing is discarded.
                    case 8: {
                        this.closing = true;

                        boolean hasFile = this.currentFile != null;

                        state = hasFile ? 9 : 10;
                        if (hasFile) {
                            stepResult = 0;
                            break;
                        }
                        stepResult = -1;
                        break;
                    }
                    case 9:
                        executor.execute(this.finishTask);
                        stepResult = 1;
                        break;
                    // finishTask arrives with 0, so the archived file is then reported and
                    // forgotten; -1 from state 8 skips that.
                    case 10:
                        this.closing = false;
                        if (stepResult == 0) {
                            this.discardCurrent();
                        }

                        // Lines queued while closing start a new flush into a new file.
                        this.state = !this.pending.isEmpty() ? 4 : 11;
                        break;
                    case 11:
                        // Unregisters this cache from the bus, so later StateEvents no longer
                        // reach it.
                        getEventBus().unregister(this);
                        break;
                    default:
                        break;
                }
            } while (stepResult != 1 && this.state != 0);
        }
    }


    static {
        // Sets the shared executor; the first and last statements keep no result.
        FileCache.class.getSimpleName();
        executor = TaskExecutor.DEFAULT;
        new HashSet<>();
    }

}
