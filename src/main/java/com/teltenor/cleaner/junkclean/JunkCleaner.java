/*
 * Finds junk in five groups, either streaming it to a consumer or only measuring its size.
 * resetScan starts a Scan on its own thread, and runScan walks SCAN_ORDER, totals sizes and offers
 * each item plus a DoneMarker to the shared queue. The consumer drains that queue with
 * pollNextItem until isScanFinished. Only the scan held in currentScan can enqueue, so computeSize
 * and the find* entry points run throwaway Scans that only measure or return lists. The ad-cache
 * step fills scan.apks for the obsolete-APK step that follows, so the two must stay in this order.
 */
package com.teltenor.cleaner.junkclean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import cz.cr.device.AppCacheItem;
import cz.cr.device.JunkItem;
import cz.cr.device.MemoryJunkItem;
import cz.cr.device.PathGroupJunkItem;
import cz.cr.device.ProcessInfo;
import cz.cr.device.ProcessUtil;
import cz.cr.device.SingleFileJunkItem;
import cz.cr.device.SinglePathJunkItem;
import cz.cr.device.WhiteList;
import cz.cr.device.WhiteListProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Finds the junk on the device's shared storage and among its running apps, in five groups:
 * app caches (Android/data/&lt;package&gt;/cache), ad caches (known ad-cache folders), obsolete
 * installer packages (*.apk whose app is installed at the same or a newer version, or that cannot
 * be read), folders left by removed apps (Android/data, obb and media entries of packages no
 * longer installed) and the memory of running apps.
 * <p>
 * A scan runs on its own thread and feeds a queue that the service's scan thread drains with
 * pollNextItem. Each group ends with a marker item whose isDone() is true.
 */
public class JunkCleaner {

    /**
     * Folder names that ad libraries use for cached ads on shared storage.
     */
    private static final Set<String> AD_CACHE_FOLDERS = new HashSet<>(Arrays.asList(
            "adcache", ".adcache", "ad_cache", ".ad_cache", "ads_cache", ".ads_cache", "adscache", ".adscache"));

    /**
     * The order in which a scan reports its groups. The ad-cache walk also finds the installer
     * packages of the step after it; memory comes last, so its end is the end of the scan.
     */
    private static final JunkItem.Type[] SCAN_ORDER = {
            JunkItem.Type.APPCACHE, JunkItem.Type.ADCACHE, JunkItem.Type.OBSOLUTEAPK,
            JunkItem.Type.RESIDUALJUNK, JunkItem.Type.MEMORYJUNK};

    /**
     * Keeping the application context means the cleaner never holds an activity alive.
     */
    private final Context context;
    /**
     * The queue is unbounded, so offer never blocks the scan thread while the consumer is slow.
     */
    private final BlockingQueue<JunkItem> queue = new LinkedBlockingQueue<>();
    private volatile Scan currentScan;
    /**
     * Both totals are written only by a scan that ends uncancelled, and finishCleaning zeroes
     * them.
     */
    private volatile long fileJunkSize = 0;
    private volatile long memoryJunkSize = 0;

    public JunkCleaner(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The junk size last measured, in bytes.
     */
    public long getTotalSize(boolean withMemory) {
        // With 300 MB of files and 200 MB of memory junk, this returns 500 MB with memory and 300
        // MB without.
        return withMemory ? fileJunkSize + memoryJunkSize : fileJunkSize;
    }

    /**
     * Measures the junk now (on the calling thread) and returns its size in bytes.
     */
    public long computeSize(boolean withMemory) {
        // A scan that is not the current one queues nothing: it only measures.
        runScan(new Scan());
        // The runScan call blocks for the whole storage walk. Its sizes are still stored because
        // this scan is never cancelled.
        return getTotalSize(withMemory);
    }

    /**
     * Starts measuring the junk in the background, so that getTotalSize is current. Nothing is
     * deleted here: a clean only ever takes the items the user chose.
     */
    public void startClean() {
        // No handle to this scan is kept, so cancelScanning and release cannot reach it.
        new Thread(() -> computeSize(true), "JunkSizeThread").start();
    }

    /**
     * Stops any running scan, empties the queue and starts a new scan.
     */
    public synchronized void resetScan() {
        // This method and offer share one lock. Once the old scan is cancelled, the queue cleared
        // and currentScan replaced, no late item of the old thread can reach the new queue.
        if (currentScan != null) {
            currentScan.cancelled = true;
        }
        queue.clear();
        final Scan scan = new Scan();
        currentScan = scan;
        new Thread(() -> runScan(scan), "JunkScanThread").start();
    }

    /**
     * The next item of the scan, or null when none came within half a second.
     */
    public JunkItem pollNextItem() {
        try {
            // The timeout lets the consumer re-check isScanFinished twice a second. A null here
            // does not by itself mean the scan is over, and an interrupt also returns null.
            return queue.poll(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    /**
     * True once the scan has put its last item on the queue and the queue is empty.
     */
    public boolean isScanFinished() {
        // A local copy is taken because resetScan may swap currentScan meanwhile. With no scan at
        // all, an empty queue counts as finished.
        Scan scan = currentScan;
        return (scan == null || scan.finished) && queue.isEmpty();
    }

    /**
     * Unlike release, this leaves queued items in place. The scan's finders stop at their next
     * check, and its later offers are dropped.
     */
    public synchronized void cancelScanning() {
        if (currentScan != null) {
            currentScan.cancelled = true;
        }
    }

    /**
     * After a clean the junk found is gone; the next measurement counts what is left.
     */
    public void finishCleaning() {
        fileJunkSize = 0;
        memoryJunkSize = 0;
    }

    /**
     * The installer packages of a newly installed app that are now obsolete.
     */
    public List<JunkItem> findInstalledPkgJunk(String pkg) {
        // This is a fresh Scan that is never current, so it queues nothing and cancel calls do not
        // reach it. It walks all shared storage on the calling thread and discards the ad folders
        // it finds.
        Scan scan = new Scan();
        collect(storageRoot(), new ArrayList<File>(), scan.apks, scan);
        return findObsoleteApks(scan, pkg);
    }

    /**
     * The folders a just-removed app left on shared storage, as one item (none if it left none).
     */
    public List<JunkItem> findResidualJunk(String pkg) {
        List<JunkItem> items = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        // For package "com.x", with only Android/data/com.x present, this yields one item holding
        // that single path.
        for (File parent : residualParents()) {
            File dir = new File(parent, pkg);
            if (dir.exists()) {
                paths.add(dir.getAbsolutePath());
            }
        }
        if (!paths.isEmpty()) {
            items.add(new PathGroupJunkItem(pkg, paths));
        }
        return items;
    }

    public void release() {
        cancelScanning();
        queue.clear();
    }

    private void runScan(Scan scan) {
        // Totals are kept in locals and published only if the scan was not cancelled, so a
        // cancelled scan leaves the previous totals in place.
        long files = 0;
        long memory = 0;
        for (JunkItem.Type type : SCAN_ORDER) {
            for (JunkItem item : find(type, scan)) {
                if (type == JunkItem.Type.MEMORYJUNK) {
                    memory += item.getSize();
                } else {
                    files += item.getSize();
                }
                offer(scan, item);
            }
            // A marker is queued even for an empty or cancelled group, so the consumer sees every
            // group end.
            offer(scan, new DoneMarker(type));
        }
        if (!scan.cancelled) {
            fileJunkSize = files;
            memoryJunkSize = memory;
        }
        // finished is set only after the last marker was offered, so isScanFinished cannot turn
        // true while a marker is still to come.
        scan.finished = true;
    }

    /**
     * Items of a scan that was reset or cancelled are dropped.
     */
    private synchronized void offer(Scan scan, JunkItem item) {
        // The identity test makes an orphaned scan's thread run on harmlessly while everything it
        // offers is discarded.
        if (scan == currentScan && !scan.cancelled) {
            queue.offer(item);
        }
    }

    private List<JunkItem> find(JunkItem.Type type, Scan scan) {
        // Every type not listed, MEMORYJUNK included, falls to the memory finder.
        switch (type) {
            case APPCACHE:
                return findAppCaches(scan);
            case ADCACHE:
                return findAdCaches(scan);
            case OBSOLUTEAPK:
                return findObsoleteApks(scan, null);
            case RESIDUALJUNK:
                return findResiduals(scan);
            default:
                return findMemoryJunk(scan);
        }
    }

    private File storageRoot() {
        return Environment.getExternalStorageDirectory();
    }

    private File[] residualParents() {
        File android = new File(storageRoot(), "Android");
        return new File[]{new File(android, "data"), new File(android, "obb"), new File(android, "media")};
    }

    private Set<String> installedPackages() {
        Set<String> packages = new HashSet<>();
        // Flag 0 asks for basic info only, which is enough for package names.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    private List<JunkItem> findAppCaches(Scan scan) {
        List<JunkItem> items = new ArrayList<>();
        Set<String> installed = installedPackages();
        File[] dirs = new File(storageRoot(), "Android/data").listFiles();
        // listFiles gives null when the folder is missing or unreadable, and then no app caches
        // are reported.
        if (dirs == null) {
            return items;
        }
        for (File dir : dirs) {
            if (scan.cancelled) {
                break;
            }
            File cache = new File(dir, "cache");
            // Only installed packages that have a cache directory count. Folders of removed apps
            // are left for the residual step.
            if (!installed.contains(dir.getName()) || !cache.isDirectory()) {
                continue;
            }
            AppCacheItem item = new AppCacheItem(context, dir.getName(), cache.getAbsolutePath());
            // Empty caches are not reported.
            if (item.getSize() > 0) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Walks shared storage once for the ad caches and, for the next step, the installer packages.
     */
    private List<JunkItem> findAdCaches(Scan scan) {
        List<JunkItem> items = new ArrayList<>();
        List<File> adDirs = new ArrayList<>();
        // As a side effect this fills scan.apks, which findObsoleteApks reads in the next step.
        collect(storageRoot(), adDirs, scan.apks, scan);
        for (File dir : adDirs) {
            SinglePathJunkItem item = new SinglePathJunkItem(JunkItem.Type.ADCACHE, dir.getAbsolutePath());
            if (item.getSize() > 0) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Obsolete installer packages among those the scan's walk found; with onlyPackage set, just
     * the readable ones of that package.
     */
    private List<JunkItem> findObsoleteApks(Scan scan, String onlyPackage) {
        List<JunkItem> items = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (File apk : scan.apks) {
            if (scan.cancelled) {
                break;
            }
            String path = apk.getAbsolutePath();
            PackageInfo archive = pm.getPackageArchiveInfo(path, 0);
            // getPackageArchiveInfo returns null when the file cannot be parsed. A full scan
            // reports such files with no label or icon, while a per-package lookup skips them.
            if (archive == null) {
                if (onlyPackage == null) {
                    items.add(new SingleFileJunkItem(JunkItem.Type.OBSOLUTEAPK, path, null, null));
                }
                continue;
            }
            if (onlyPackage != null && !onlyPackage.equals(archive.packageName)) {
                continue;
            }
            PackageInfo installed;
            try {
                installed = pm.getPackageInfo(archive.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // An archive whose app is not installed is not junk and is kept.
                continue;
            }
            // With 120 installed, an archive of version 130 is kept, while one of 120 or 110 is
            // reported as obsolete.
            if (installed.versionCode < archive.versionCode) {
                continue;
            }
            ApplicationInfo app = archive.applicationInfo;
            // Pointing both source paths at the file lets loadLabel and loadIcon read resources
            // from the archive itself.
            app.sourceDir = path;
            app.publicSourceDir = path;
            SingleFileJunkItem item = new SingleFileJunkItem(JunkItem.Type.OBSOLUTEAPK, path, app.loadLabel(pm), app.loadIcon(pm));
            item.packageName = archive.packageName;
            items.add(item);
        }
        return items;
    }

    /**
     * Walks shared storage (leaving out the apps' own Android folder) for ad-cache folders and
     * installer packages.
     */
    private void collect(File dir, List<File> adDirs, List<File> apks, Scan scan) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (scan.cancelled) {
                return;
            }
            if (child.isDirectory()) {
                // The match ignores case, so "AdCache" counts. A matched folder is collected whole
                // and not descended into.
                if (AD_CACHE_FOLDERS.contains(child.getName().toLowerCase())) {
                    adDirs.add(child);
                } else if (!(dir.equals(storageRoot()) && child.getName().equals("Android"))) {
                    collect(child, adDirs, apks, scan);
                }
            } else if (child.getName().toLowerCase().endsWith(".apk")) {
                apks.add(child);
            }
        }
    }

    private List<JunkItem> findResiduals(Scan scan) {
        Set<String> installed = installedPackages();
        Map<String, List<String>> leftovers = new LinkedHashMap<>();
        for (File parent : residualParents()) {
            File[] dirs = parent.listFiles();
            if (dirs == null) {
                continue;
            }
            for (File dir : dirs) {
                String pkg = dir.getName();
                // Plain files, names starting with a dot and installed packages are skipped.
                if (!dir.isDirectory() || pkg.startsWith(".") || installed.contains(pkg)) {
                    continue;
                }
                // One package found in several parents becomes a single item: com.x in both data
                // and obb gives two paths. LinkedHashMap keeps packages in the order first seen.
                if (!leftovers.containsKey(pkg)) {
                    leftovers.put(pkg, new ArrayList<String>());
                }
                leftovers.get(pkg).add(dir.getAbsolutePath());
            }
        }
        List<JunkItem> items = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : leftovers.entrySet()) {
            if (scan.cancelled) {
                break;
            }
            items.add(new PathGroupJunkItem(entry.getKey(), entry.getValue()));
        }
        return items;
    }

    /**
     * Running apps other than this one, the user's white list, system and keep-alive apps, with
     * the memory (PSS) of their processes.
     */
    private List<JunkItem> findMemoryJunk(Scan scan) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Set<String> skipped = new HashSet<>(WhiteListProvider.load(context, false));
        // Besides the loaded white list, this app and the system and keep-alive lists are never
        // reported.
        skipped.add(context.getPackageName());
        skipped.addAll(WhiteList.getSystemApps());
        skipped.addAll(WhiteList.getKeepAliveApps());
        Map<String, MemoryJunkItem> apps = new LinkedHashMap<>();
        for (ProcessInfo process : ProcessUtil.listRunningProcesses(context)) {
            if (scan.cancelled) {
                break;
            }
            String pkg = process.getPackageName();
            if (skipped.contains(pkg)) {
                continue;
            }
            MemoryJunkItem item = apps.get(pkg);
            if (item == null) {
                item = new MemoryJunkItem(context, null, pkg);
                apps.put(pkg, item);
            }
            // getTotalPss is in kilobytes, so 2048 becomes 2097152 bytes. Several processes of one
            // package add into the same item.
            item.memorySize += am.getProcessMemoryInfo(new int[]{process.getPid()})[0].getTotalPss() * 1024L;
        }
        return new ArrayList<JunkItem>(apps.values());
    }

    /**
     * One scan's state: reset or cancel stops it, and finished is set once it has queued its last
     * item. apks holds the installer packages its storage walk found.
     */
    private static class Scan {
        /**
         * Both flags are written and read on different threads, so they are volatile.
         */
        volatile boolean cancelled = false;
        volatile boolean finished = false;
        /**
         * apks is filled by the storage walk and read by the next step on the same thread.
         */
        final List<File> apks = new ArrayList<>();
    }

    /**
     * Ends one group of the scan.
     */
    private static class DoneMarker extends JunkItem {
        DoneMarker(Type type) {
            super(type);
        }

        @Override
        public boolean isDone() {
            // isDone tells the consumer that a group has ended, and clean does nothing, so a
            // marker in a clean list deletes nothing.
            return true;
        }

        @Override
        public void clean() {
        }
    }
}
