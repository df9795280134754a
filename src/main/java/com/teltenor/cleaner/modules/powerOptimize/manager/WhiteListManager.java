/*
 * Keeps an in-memory set of package names that load() fills from the "selected_app_name_set"
 * string set of the private "white_list" preferences. Nothing is held until load() is first
 * called.
 */
package com.teltenor.cleaner.modules.powerOptimize.manager;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's white list (the "white_list" preferences that WhiteListActivity saves), held in
 * memory once load() has read it.
 */
public class WhiteListManager {
    private static WhiteListManager instance;
    private final Context context;
    private final Set<String> packages = new HashSet<>();

    public static synchronized WhiteListManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the process-wide singleton does not hold on
            // to an activity.
            instance = new WhiteListManager(context.getApplicationContext());
        }
        return instance;
    }

    private WhiteListManager(Context context) {
        this.context = context;
    }

    /**
     * Reads the white-listed package names again.
     */
    public void load() {
        // The set is cleared first so that packages gone from the preferences do not stay behind.
        // A missing key adds an empty set.
        packages.clear();
        packages.addAll(context.getSharedPreferences("white_list", Context.MODE_PRIVATE)
                .getStringSet("selected_app_name_set", new HashSet<String>()));
    }
}
