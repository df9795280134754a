/*
 * Lists installed apps on the shared list layout, with its header and action button hidden.
 * loadApps runs AppStatsLoader inside BackgroundTask and fills each AppInfo's last-used time and
 * size from the stats callback. It then sorts the list and hands it to the adapter in the
 * subscriber, which also hides the progress view. Because loadApps is called from onResume, it
 * also runs on first start, right after onCreate. A tap sends ACTION_DELETE for that row's
 * package.
 */
package mobi.appmanager.library.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import cz.cr.device.AppInfo;
import cz.cr.device.AppRowAdapter;
import cz.cr.device.AppStatsCallback;
import cz.cr.device.AppStatsLoader;
import cz.cr.device.BackgroundTask;
import cz.cr.device.BaseActivity;
import cz.cr.device.PrefStore;
import cz.cr.device.ScreenToolbar;
import cz.cr.device.SizeFormatter;
import io.reactivex.functions.Consumer;

import mobi.think.quic.boost.cleaner.R;

/**
 * App manager: the installed apps with their size and last use, largest first, as AppStatsLoader
 * reads them. Tapping an app asks the system to uninstall it; the list is read again on return.
 * Opening it is recorded as "am_last_used_time", which the home card reads.
 */
public class AppManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private View progressView;
    private AppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list_screen);
        ScreenToolbar.setUp(this, R.string.be);
        findViewById(R.id.device_header_layout).setVisibility(View.GONE);
        findViewById(R.id.device_action).setVisibility(View.GONE);
        progressView = findViewById(R.id.device_progress);
        adapter = new AppAdapter(this);
        ListView listView = (ListView) findViewById(R.id.device_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Written only in onCreate, so coming back to a screen that is merely resumed does not
        // update the time.
        PrefStore.putLong("am_last_used_time", System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadApps();
    }

    private void loadApps() {
        // Shown at the start of every load and hidden only in the subscriber, so the spinner also
        // covers a reload over a list that is already filled.
        progressView.setVisibility(View.VISIBLE);
        BackgroundTask.fromCallable(new Callable<List<AppInfo>>() {
            @Override
            public List<AppInfo> call() throws Exception {
                List<AppInfo> apps = AppStatsLoader.loadApps(AppManagerActivity.this);
                for (final AppInfo app : apps) {
                    // The callback sets fields on the same AppInfo objects that the sort and the
                    // adapter then use; no copy is made.
                    AppStatsLoader.queryStats(app.getPackageName(), new AppStatsCallback() {
                        @Override
                        public void onStatsLoaded(long lastUsedTime, long spaceSize) {
                            app.setLastUsedTime(lastUsedTime);
                            app.setSpaceSize(spaceSize);
                        }
                    });
                }
                Collections.sort(apps, new Comparator<AppInfo>() {
                    @Override
                    public int compare(AppInfo a, AppInfo b) {
                        // The arguments are swapped so larger sizes come first: for sizes 5 and 9,
                        // Long.compare(9, 5) is 1, which puts 9 ahead. Long.compare also avoids
                        // the overflow that casting a difference of two longs to int could cause.
                        return Long.compare(b.getSpaceSize(), a.getSpaceSize());
                    }
                });
                return apps;
            }
        }).subscribe(new Consumer<List<AppInfo>>() {
            @Override
            public void accept(List<AppInfo> apps) throws Exception {
                // Replaces the adapter's whole list with the sorted one.
                adapter.setApps(apps);
                progressView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current list, which is the sorted list set in accept.
        AppInfo app = adapter.getItem(position);
        // The package: URI names the app for the system uninstall screen; nothing here waits for
        // its result.
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName())));
    }

    private static class AppAdapter extends AppRowAdapter<AppInfo> {
        AppAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bind(AppInfo app, ImageView icon, TextView name, TextView detail) {
            icon.setImageBitmap(app.icon);
            name.setText(app.label);
            // A time of 0 or below counts as unknown and shows the placeholder. Any other time is
            // formatted in the short date style of the user's locale.
            String lastUsed = app.getLastUsedTime() > 0
                    ? DateFormat.getDateFormat(context).format(new Date(app.getLastUsedTime()))
                    : context.getString(R.string.device_app_last_use_unknown);
            // device_app_detail takes the formatted size as its first argument and the last-use
            // text as its second.
            detail.setText(context.getString(R.string.device_app_detail, SizeFormatter.format(app.getSpaceSize()), lastUsed));
        }
    }
}
