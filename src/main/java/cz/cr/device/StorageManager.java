/*
 * A lazily created singleton whose Dao reads and writes per-package cleaned-byte totals. The Dao
 * holds no state of its own and opens the private preferences file through AppContext on every
 * call, so readers and writers always share the same stored values.
 */
package cz.cr.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Keeps, per package, the total bytes cleaned so far (preferences file "storage_entries", one
 * long per package name).
 */
public class StorageManager {

    private static StorageManager instance;
    private final Dao dao = new Dao();

    /**
     * synchronized, so two threads cannot each create an instance.
     */
    public static synchronized StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    public Dao getDao() {
        return dao;
    }

    public static class Dao {

        private SharedPreferences prefs() {
            return AppContext.get().getSharedPreferences("storage_entries", Context.MODE_PRIVATE);
        }

        /**
         * The stored entry of a package, or null when nothing was cleaned for it yet.
         */
        public StorageEntry findEntry(String packageName) {
            SharedPreferences prefs = prefs();
            // contains() tells a package that was never stored from one stored with 0, which
            // getLong alone could not do.
            if (!prefs.contains(packageName)) {
                return null;
            }
            StorageEntry entry = new StorageEntry();
            entry.setPackageName(packageName);
            entry.setSize(prefs.getLong(packageName, 0));
            return entry;
        }

        /**
         * Stores each entry, replacing what its package had.
         */
        public void saveEntries(List<StorageEntry> entries) {
            SharedPreferences.Editor editor = prefs().edit();
            for (StorageEntry entry : entries) {
                // Package names are the keys, so a package listed twice keeps only its last size;
                // the sizes are written as given, not added to earlier values.
                editor.putLong(entry.getPackageName(), entry.getSize());
            }
            // One apply() commits all the puts together, asynchronously.
            editor.apply();
        }
    }
}
