/*
 * RecyclerView adapter for a checkable grid of apps, backed by two lists: allApps holds the rows
 * shown and selectedApps holds the checked ones. addApp appends to both lists, so each new app
 * starts out checked. Tapping a row toggles it in selectedApps, swaps its check icon, and then
 * calls the optional click listener. Callers read or remove selected entries by index in selection
 * order, not row order. clearAll empties both lists and redraws, while clearApps empties only the
 * shown list.
 */
package com.teltenor.cleaner.modules.powerBoost;

import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.cr.device.IconCache;

import java.util.ArrayList;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

class AppListAdapter extends RecyclerView.Adapter {
    private View.OnClickListener itemClickListener;
    /**
     * contains and remove compare entries with ApplicationInfo.equals, so toggling and binding
     * match entries that way.
     */
    private List<ApplicationInfo> selectedApps = new ArrayList<>();
    private List<ApplicationInfo> allApps = new ArrayList<>();

    @Override
    public int getItemCount() {
        return allApps.size();
    }

    /**
     * The insert position is the size before adding, so with 3 rows the new app lands at index 3,
     * the new last row.
     */
    public void addApp(ApplicationInfo app) {
        int position = allApps.size();
        allApps.add(app);
        selectedApps.add(app);
        notifyItemInserted(position);
    }

    public int getSelectedCount() {
        return selectedApps.size();
    }

    /**
     * The index counts through selectedApps in the order apps were selected, which can differ from
     * row positions once rows have been toggled.
     */
    public ApplicationInfo getSelectedApp(int index) {
        return selectedApps.get(index);
    }

    /**
     * Removes only from the selection. The row stays in the grid, and its icon changes only when
     * it is next bound.
     */
    public ApplicationInfo removeSelectedApp(int index) {
        return selectedApps.remove(index);
    }

    public void clearAll() {
        allApps.clear();
        selectedApps.clear();
        notifyDataSetChanged();
    }

    /**
     * Leaves selectedApps untouched and sends no change notification to the RecyclerView.
     */
    public void clearApps() {
        allApps.clear();
    }

    public AppViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fe, parent, false);
        return new AppViewHolder(view);
    }

    public void bindHolder(AppViewHolder holder, int position) {
        // position indexes allApps; selection state comes from a linear search of selectedApps.
        final ApplicationInfo app = allApps.get(position);
        holder.iconView.setImageBitmap(IconCache.getInstance().getIcon(app));
        holder.nameView.setText(app.loadLabel(holder.itemView.getContext().getPackageManager()));
        if (selectedApps.contains(app)) {
            holder.checkBox.setImageResource(R.mipmap.e);
        } else {
            holder.checkBox.setImageResource(R.mipmap.f);
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter uses the raw RecyclerView.Adapter type, so the holder is cast back to the
        // AppViewHolder built in createHolder.
        bindHolder((AppViewHolder) holder, position);
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        ImageView checkBox;

        public AppViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.jp);
            nameView = (TextView) itemView.findViewById(R.id.yv);
            checkBox = (ImageView) itemView.findViewById(R.id.checkbox);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION occurs while a row is being removed or the adapter is
                    // mid-update; reading allApps then would fail.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ApplicationInfo info = allApps.get(getAdapterPosition());
                    // Toggles selection and updates the icon directly, without a rebind, so the
                    // same row can be tapped repeatedly.
                    if (selectedApps.contains(info)) {
                        selectedApps.remove(info);
                        checkBox.setImageResource(R.mipmap.f);
                    } else {
                        selectedApps.add(info);
                        checkBox.setImageResource(R.mipmap.e);
                    }

                    // Runs after the selection has changed, so the listener sees the updated
                    // selected count.
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
        }
    }
}
