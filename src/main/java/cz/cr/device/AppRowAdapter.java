/*
 * Generic ListView adapter over a list of items. getView inflates or reuses a device_app_row and
 * hands its icon, name and detail views to the subclass's bind. bindPackage fills in the icon and
 * label for a package name.
 */
package cz.cr.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

/**
 * The app lists of the CPU cooler, the battery saver and the app manager: a row with the app's icon, its name and one
 * detail line, which each screen fills in {@link #bind}.
 */
public abstract class AppRowAdapter<T> extends BaseAdapter {
    protected final Context context;
    private List<T> apps = new ArrayList<>();

    protected AppRowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, not a copy, so changes made through it need notifyDataSetChanged to
     * show.
     */
    public List<T> getApps() {
        return apps;
    }

    /**
     * The list passed in is kept by reference and the view refreshes at once.
     */
    public void setApps(List<T> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public T getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so bind must set every view each time, or it will show values left
        // from an earlier item.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.device_app_row, parent, false);
        bind(apps.get(position), (ImageView) view.findViewById(R.id.device_app_icon),
                (TextView) view.findViewById(R.id.device_app_name), (TextView) view.findViewById(R.id.device_app_detail));
        return view;
    }

    protected abstract void bind(T app, ImageView icon, TextView name, TextView detail);

    /** The icon and label of an installed package; its package name when it is gone. */
    protected void bindPackage(String pkg, ImageView icon, TextView name) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            icon.setImageBitmap(IconCache.getInstance().getIcon(info));
            name.setText(info.loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            // Only the name is set here, so the icon view keeps whatever it already showed.
            name.setText(pkg);
        }
    }
}
