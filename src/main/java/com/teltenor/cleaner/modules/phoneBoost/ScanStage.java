/*
 * First boost stage. Unless recently boosted, onViewCreated clears the items and runs scan on a
 * background thread through TaskUtil. scan groups the running processes by package and adds each
 * process's memory to its package's item, skipping this app, the user's white list, system apps
 * and keep-alive apps, and posts progress to the two texts. complete then posts onComplete to the
 * main thread. When the recently boosted flag is set, completion is posted at once, items stays
 * empty and isSkipped returns true.
 */
package com.teltenor.cleaner.modules.phoneBoost;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.cr.device.AppContext;
import cz.cr.device.BaseFragment;
import cz.cr.device.JunkItem;
import cz.cr.device.MemoryJunkItem;
import cz.cr.device.ProcessInfo;
import cz.cr.device.ProcessUtil;
import cz.cr.device.SizeFormatter;
import cz.cr.device.TaskUtil;
import cz.cr.device.WhiteList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.think.quic.boost.cleaner.R;

/**
 * First stage: scans the running apps and the memory they use. This app, white-listed, system and
 * keep-alive apps are left out. Right after a boost the scan is skipped.
 */
public class ScanStage extends BaseFragment {

    private PhoneBoostingActivity.StageListener listener;
    /**
     * Always the same list object; scan fills it on the background thread in one addAll after all
     * processes, so readers should wait for onComplete.
     */
    private final List<JunkItem> items = new ArrayList<>();
    /**
     * Read in onViewCreated, so it must be set before the view is created.
     */
    private boolean recentlyBoosted = false;
    private TextView sizeText;
    private TextView statusText;

    void setListener(PhoneBoostingActivity.StageListener listener) {
        this.listener = listener;
    }

    public void setRecentlyBoosted(boolean recentlyBoosted) {
        this.recentlyBoosted = recentlyBoosted;
    }

    /**
     * True when the scan was skipped because the phone was boosted a short while ago.
     */
    public boolean isSkipped() {
        return recentlyBoosted;
    }

    /**
     * The scanned apps, one item per package. The list itself is kept and filled by the scan.
     */
    public List<JunkItem> getItems() {
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.boost_scan_stage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sizeText = (TextView) view.findViewById(R.id.boost_scan_size);
        statusText = (TextView) view.findViewById(R.id.boost_scan_status);
        if (recentlyBoosted) {
            // Still goes through complete, so the listener is called later on the main thread
            // rather than during onViewCreated.
            complete();
            return;
        }
        // Cleared so a recreated view does not add a new scan on top of the previous one.
        items.clear();
        TaskUtil.execute(new Runnable() {
            @Override
            public void run() {
                scan();
                complete();
            }
        });
    }

    /**
     * Reports completion on the main thread, unless the stage has left the screen.
     */
    private void complete() {
        // Posting on a view's queue moves the call from the scan thread to the main thread; the
        // isAdded check drops it when the fragment was removed.
        sizeText.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * Adds up the memory (PSS, in KB, times 1024 for bytes) of every process of each package.
     */
    private void scan() {
        Context context = AppContext.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        // The white list is the string set "selected_app_name_set" in the "white_list"
        // preferences; when missing, the empty default excludes nothing.
        Set<String> whiteApps = context.getSharedPreferences("white_list", Context.MODE_PRIVATE)
                .getStringSet("selected_app_name_set", new HashSet<String>());
        Set<String> systemApps = WhiteList.getSystemApps();
        Collection<String> keepAliveApps = WhiteList.getKeepAliveApps();
        // A LinkedHashMap keeps packages in the order first seen, so the list follows the process
        // order while several processes of one package merge into one item.
        Map<String, MemoryJunkItem> apps = new LinkedHashMap<>();
        long total = 0;
        for (ProcessInfo process : ProcessUtil.listRunningProcesses(context)) {
            String pkg = process.getPackageName();
            if (pkg.equals(context.getPackageName()) || whiteApps.contains(pkg)
                    || systemApps.contains(pkg) || keepAliveApps.contains(pkg)) {
                continue;
            }
            MemoryJunkItem item = apps.get(pkg);
            if (item == null) {
                String label;
                try {
                    label = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    // Packages with no application info are skipped, and their memory is left out
                    // of the total.
                    continue;
                }
                item = new MemoryJunkItem(context, label, pkg);
                apps.put(pkg, item);
            }
            // getTotalPss is in KB; 1024L keeps the product in long. Example: 20,480 KB becomes
            // 20,971,520 bytes.
            long size = am.getProcessMemoryInfo(new int[]{process.getPid()})[0].getTotalPss() * 1024L;
            item.memorySize += size;
            total += size;
            // Posted after every process, so the texts show the running total and the latest app's
            // name.
            showProgress(item.getName(), total);
        }
        // Items are added only after every process has been scanned.
        items.addAll(apps.values());
    }

    private void showProgress(final CharSequence name, final long total) {
        sizeText.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    sizeText.setText(SizeFormatter.format(total));
                    statusText.setText(getString(R.string.boost_scan_status, name));
                }
            }
        });
    }
}
