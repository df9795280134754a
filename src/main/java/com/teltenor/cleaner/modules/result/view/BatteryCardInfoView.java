/*
 * A card that lists battery usage entries from a BatteryInfoModel in a vertical RecyclerView under
 * a fixed title. setData stores the model in a field and installs a fresh adapter. The inner
 * adapter keeps no list of its own and reads the items from that outer field on every count and
 * bind call. A view holder caches the name, value and icon views of each row layout.
 */
package com.teltenor.cleaner.modules.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.cr.device.BatteryInfoModel;
import cz.cr.device.PushLogger;

import mobi.think.quic.boost.cleaner.R;

public class BatteryCardInfoView extends FrameLayout {
    private BatteryInfoModel model;
    private RecyclerView recyclerView;
    private TextView titleView;

    public BatteryCardInfoView(@NonNull Context context) {
        this(context, null);
    }

    public BatteryCardInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryCardInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Unlike the sibling cards, inflation happens inside initViews here, before the child
        // lookups.
        initViews();
    }

    /**
     * A null model is ignored and leaves any earlier list in place. The model field must be
     * assigned before setAdapter, because from then on the adapter dereferences it whenever the
     * RecyclerView asks for a count or a bind.
     */
    public void setData(BatteryInfoModel data) {
        if (data == null)
            return;

        titleView.setText(R.string.pp);
        this.model = data;

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Turned off so the list does not take part in nested scrolling with an enclosing
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Each call builds a new layout manager and adapter, so the rows are rebuilt from the
        // current model.
        BatteryUsageAdapter adapter = new BatteryUsageAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        inflate(getContext(), R.layout.e2, this);

        titleView = (TextView) findViewById(R.id.a0s);
        recyclerView = (RecyclerView) findViewById(R.id.ig);
    }

    class BatteryUsageAdapter extends RecyclerView.Adapter<BatteryViewHolder> {
        @NonNull
        @Override
        public BatteryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PushLogger.log(new Object[]{"BatteryUsageAdapter", "onCreateViewHolder"});
            View inflated = LayoutInflater.from(getContext()).inflate(R.layout.dl, parent, false);

            return new BatteryViewHolder(inflated);
        }

        @Override
        public int getItemCount() {
            // The count is read live from the model on each query, so it follows the model's item
            // list at that moment.
            PushLogger.log(new Object[]{"BatteryUsageAdapter", "getItemCount" + model.getItems().size()});
            return model.getItems().size();
        }

        @Override
        public void onBindViewHolder(@NonNull BatteryViewHolder holder, int position) {
            PushLogger.log(new Object[]{"BatteryUsageAdapter", "onBindViewHolder"});
            // Positions outside the current item list are skipped, and the holder keeps whatever
            // content it showed before.
            if (position < 0 || position >= model.getItems().size()) {
                return;
            }

            // The list is read as raw elements and each one is cast to BatteryInfoModel.Item; any
            // other element type throws ClassCastException here.
            BatteryInfoModel.Item item = (BatteryInfoModel.Item) model.getItems().get(position);

            holder.nameView.setText(item.getName());
            holder.valueView.setText(item.getValue());
            holder.iconView.setImageResource(item.getIconRes());
        }
    }

    class BatteryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView valueView;
        ImageView iconView;

        public BatteryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.cz);
            valueView = itemView.findViewById(R.id.d0);
            iconView = itemView.findViewById(R.id.lh);
        }
    }
}
