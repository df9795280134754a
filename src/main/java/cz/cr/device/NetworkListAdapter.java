/*
 * A ListView adapter for one network's detail screen. Its two fixed rows, status and test ads, are
 * built from the NetworkInfo in the constructor; both are enabled and carry the same status
 * instructions. getView reuses or inflates the row layout and turns it horizontal for RIGHT_DETAIL
 * rows. It fills in the title, detail, colors and icons, and gives only enabled rows a click
 * handler that forwards to the listener.
 */
package cz.cr.device;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

/**
 * The rows of an ad network's detail screen: its status and its test ads. A tap on an enabled row
 * goes to the listener.
 */
public class NetworkListAdapter extends BaseAdapter {
    private final Context context;
    private final List<NetworkDetailListItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public NetworkListAdapter(NetworkInfo network, Context context) {
        this.context = context;
        String name = network.getDisplayName();
        items.add(NetworkDetailListItem.builder(ItemType.STATUS)
                .setTitle("Status")
                .setDetailText(network.getStatus().name())
                .setDisplayStyle(ItemStyle.RIGHT_DETAIL)
                .setSubtitle(statusInstructions(name, network.getStatus()))
                .setEnabled(true)
                .build());
        items.add(NetworkDetailListItem.builder(ItemType.TEST_ADS)
                .setTitle("Test Ads")
                .setDetailText(network.getStatus() == NetworkInfo.NetworkStatus.READY
                        ? "Load test ads from " + name : "Test mode is off")
                .setDetailColor(Color.GRAY)
                .setSubtitle(statusInstructions(name, network.getStatus()))
                .setEnabled(true)
                .build());
    }

    private static String statusInstructions(String name, NetworkInfo.NetworkStatus status) {
        switch (status) {
            case READY:
                return "Test mode is on: ads from " + name + " are test ads.";
            case DISABLED:
                return "Test mode for " + name + " is now on. Restart the app to load its test ads.";
            // Covers MISSING and any status not named above.
            default:
                return "Add the " + name + " adapter to the app to show its ads.";
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NetworkDetailListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids because the list never changes after construction.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // ListView treats rows reported as disabled as not clickable; getView also gives them no
        // handler.
        return items.get(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row uses the same layout, so any recycled view can be refilled; each field is set
        // below, so nothing from an earlier row remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.device_network_detail_row, parent, false);
        final NetworkDetailListItem item = items.get(position);
        ((LinearLayout) view).setOrientation(item.getStyle() == ItemStyle.RIGHT_DETAIL
                ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        TextView titleView = (TextView) view.findViewById(R.id.device_row_title);
        titleView.setText(item.getTitle());
        titleView.setTextColor(item.getTextColor());
        // The icons are drawable resource ids, where 0 means none, drawn left and right of the
        // title.
        titleView.setCompoundDrawablesWithIntrinsicBounds(item.getLeftIcon(), 0, item.getRightIcon(), 0);
        TextView detailView = (TextView) view.findViewById(R.id.device_row_detail);
        detailView.setText(item.getDetailText());
        detailView.setTextColor(item.getDetailColor());
        // Passing null removes a handler left on a recycled view from an enabled row.
        view.setOnClickListener(item.isEnabled() ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(item);
            }
        } : null);
        return view;
    }

    public interface OnItemClickListener {
        void onItemClicked(NetworkDetailListItem item);
    }

    public enum ItemType {
        STATUS,
        TEST_ADS
    }
}
