/*
 * Scanner.startScan claims the scanning flag under the manager's lock and runs scan on a
 * TaskExecutor thread. scan walks external storage through collect, sorts the hits largest first,
 * publishes them as the volatile scanResult and posts the listener call to the main looper. stop
 * only raises cancelled, which collect checks before each entry, so a stopped scan ends early and
 * publishes nothing. delete runs on the caller's thread and swaps in a new result.
 */
package cz.cr.device;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the large files on the device's external storage. The result of the last finished scan is
 * kept in memory for the big-file screen and the home card, and its time is stored as
 * "last_scan_time". One scan runs at a time.
 */
public class BigFileManager {
    /** Files of at least this size (10 MB) count as big. */
    private static final long MIN_FILE_SIZE = 10L * 1024 * 1024;

    private static BigFileManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Scanner scanner = new Scanner();
    /**
     * Starts as an empty result, so getScanResult never returns null; each update replaces the
     * whole object instead of changing its list.
     */
    private volatile ScanResult scanResult = new ScanResult(new ArrayList<BigFileInfo>());
    private volatile boolean scanning;
    /**
     * Cleared at each start; collect reads it before every entry, so a stop takes effect at the
     * next file or directory.
     */
    private volatile boolean cancelled;
    private ScanListener listener;

    public static synchronized BigFileManager getInstance() {
        if (instance == null) {
            instance = new BigFileManager();
        }
        return instance;
    }

    public Scanner getScanner() {
        return scanner;
    }

    /**
     * @return the last finished scan's result; empty before the first one
     */
    public ScanResult getScanResult() {
        return scanResult;
    }

    /**
     * The listener hears, on the main thread, when a scan finishes. Null removes it.
     */
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Stops a scan in progress; the files it found so far are dropped and the last finished result
     * stays.
     *
     * @param discard every caller passes true
     */
    public void stop(boolean discard) {
        // Does nothing when no scan is running, and startScan clears the flag in any case.
        if (scanning) {
            cancelled = true;
        }
    }

    /**
     * Deletes the files and drops the deleted ones from the result.
     *
     * @return the bytes freed
     */
    public long delete(List<BigFileInfo> files) {
        long freed = 0;
        List<BigFileInfo> remaining = new ArrayList<>(scanResult.getFiles());
        for (BigFileInfo file : files) {
            if (new File(file.getPath()).delete()) {
                freed += file.getSize();
                // remove matches by identity, so only infos taken from getScanResult leave the
                // list; a file that failed to delete stays and adds nothing to freed.
                remaining.remove(file);
            }
        }
        scanResult = new ScanResult(remaining);
        return freed;
    }

    private void scan() {
        List<BigFileInfo> found = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), found);
        // Cleared before the cancelled check, so a stopped scan also frees the flag for the next
        // startScan.
        scanning = false;
        if (cancelled) {
            return;
        }
        // Descending by size: a 50 MB file sorts ahead of a 12 MB one.
        Collections.sort(found, new Comparator<BigFileInfo>() {
            @Override
            public int compare(BigFileInfo a, BigFileInfo b) {
                return Long.compare(b.getSize(), a.getSize());
            }
        });
        final ScanResult result = new ScanResult(found);
        scanResult = result;
        PrefStore.putLong("last_scan_time", System.currentTimeMillis());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read on the main thread when the post runs, so one removed in
                // between gets nothing.
                if (listener != null) {
                    listener.onScanFinished(result.getFiles());
                }
            }
        });
    }

    private void collect(File dir, List<BigFileInfo> found) {
        File[] children = dir.listFiles();
        // listFiles returns null for unreadable or non-directory paths, which are skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (cancelled) {
                return;
            }
            if (child.isDirectory()) {
                collect(child, found);
            } else if (child.length() >= MIN_FILE_SIZE) {
                // The size bound is inclusive: a file of exactly 10485760 bytes counts.
                found.add(new BigFileInfo(child));
            }
        }
    }

    public class Scanner {
        /**
         * Starts a scan on a background thread, unless one is running.
         */
        public void startScan() {
            // The check and the set happen under one lock, so two callers cannot both start a
            // scan.
            synchronized (BigFileManager.this) {
                if (scanning) {
                    return;
                }
                scanning = true;
                cancelled = false;
            }
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    scan();
                }
            });
        }
    }

    public static class ScanResult {
        private final List<BigFileInfo> files;

        ScanResult(List<BigFileInfo> files) {
            this.files = Collections.unmodifiableList(files);
        }

        /**
         * @return the files, largest first
         */
        public List<BigFileInfo> getFiles() {
            return files;
        }
    }

    public interface ScanListener {
        void onScanFinished(List<BigFileInfo> files);
    }
}
