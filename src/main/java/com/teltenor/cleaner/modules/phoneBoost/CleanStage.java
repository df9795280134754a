/*
 * Shows the items it was given, each row with icon, name, size and check box, above the total size
 * of the checked items. The list is shared by reference with the caller of setItems, and getItems
 * returns that same list, so checks made here are seen by whoever reads it. Tapping a row flips
 * that item's checked flag, rebinds every row and recomputes the total. The boost button calls the
 * StageListener's onComplete.
 */
package com.teltenor.cleaner.modules.phoneBoost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.cr.device.BaseFragment;
import cz.cr.device.JunkItem;
import cz.cr.device.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

/**
 * Second stage: lists the scanned apps with their memory and a check box each, and the checked
 * total. The boost button completes the stage.
 */
public class CleanStage extends BaseFragment {

    private PhoneBoostingActivity.StageListener listener;
    /**
     * Starts as an empty list so the adapter and total work even when setItems is never called;
     * setItems replaces it without copying.
     */
    private List<JunkItem> items = new ArrayList<>();
    private TextView totalText;

    /**
     * Must be set before the boost button is tapped, since the click calls it with no null check.
     */
    void setListener(PhoneBoostingActivity.StageListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept by reference; checking a row changes the item itself.
     */
    public void setItems(List<JunkItem> items) {
        this.items = items;
    }

    public List<JunkItem> getItems() {
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.boost_clean_stage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        totalText = (TextView) view.findViewById(R.id.boost_clean_total);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.boost_clean_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new ItemAdapter());
        view.findViewById(R.id.boost_clean_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onComplete();
            }
        });
        // Shows the total for items that are already checked when the view is created.
        updateTotal();
    }

    /**
     * Adds the sizes of the checked items. Example: items of 100 MB, 50 MB and 20 MB with the
     * first two checked give 150 MB; an empty list, or none checked, shows the formatted 0.
     */
    private void updateTotal() {
        long total = 0;
        for (JunkItem item : items) {
            if (item.isChecked()) {
                total += item.getSize();
            }
        }
        totalText.setText(SizeFormatter.format(total));
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.boost_clean_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // Final so the row's click handler flips the item that was bound to this row at bind
            // time.
            final JunkItem item = items.get(position);
            holder.icon.setImageBitmap(item.getIcon());
            holder.name.setText(item.getName());
            holder.size.setText(SizeFormatter.format(item.getSize()));
            holder.check.setChecked(item.isChecked());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setChecked(!item.isChecked());
                    // Rebinds every row so the check boxes show the new state, then recomputes the
                    // total from the same list.
                    notifyDataSetChanged();
                    updateTotal();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Looks up a row's subviews once when the row is created, so binding only sets their values.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox check;

        ItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.boost_clean_icon);
            name = (TextView) itemView.findViewById(R.id.boost_clean_name);
            size = (TextView) itemView.findViewById(R.id.boost_clean_size);
            check = (CheckBox) itemView.findViewById(R.id.boost_clean_check);
        }
    }
}
