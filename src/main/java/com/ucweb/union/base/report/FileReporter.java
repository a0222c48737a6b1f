package com.ucweb.union.base.report;

import android.util.Log;

import java.io.File;

/**
 * Reports what happened to a cache file (the code tells what), to the log.
 */
public class FileReporter {

    private static final String TAG = "FileReporter";

    public void report(int code, File file) {
        // A null file logs as "null"; the size is added only when the file exists.
        Log.w(TAG, "[" + code + "] " + (file != null ? file.getPath() : "null")
                + (file != null && file.exists() ? " (" + file.length() + " bytes)" : ""));
    }
}
