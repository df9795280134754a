/*
 * Builds the navigation drawer panel as three two-column grids (top, middle and bottom), each
 * filled from a list handed out by one NavigationItems instance. A tap does not act at once: it is
 * forwarded to the hosting activity through NavigationListener with a DrawerCloseCallback, and the
 * item's action (start a screen, log an event, update a preference) runs only when the host calls
 * that callback back. The adapters bind the same NavigationItem objects the provider holds, so
 * flags cleared on click stay cleared for as long as that provider lives. After any action,
 * notifyDataSetChanged redraws the grid that was tapped.
 */
package com.teltenor.cleaner.modules.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.modules.cpuCooling.CpuCoolerActivity;
import com.teltenor.cleaner.modules.feedback.FeedbackActivity;
import com.teltenor.cleaner.modules.iab.VIPActivity;
import com.teltenor.cleaner.modules.iab.VIPResultActivity;
import com.teltenor.cleaner.modules.iab.util.Purchase;
import com.teltenor.cleaner.modules.netmaster.NetworkSpeedActivity;
import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;
import com.teltenor.cleaner.modules.photomanager.PhotoManagerActivity;
import com.teltenor.cleaner.modules.powerBoost.DeepBoostActivity;
import com.teltenor.cleaner.modules.powerOptimize.activities.BatterySaverActivity;
import com.teltenor.cleaner.modules.scheduled.TimelyBoostActivity;
import com.teltenor.cleaner.modules.setting.SettingActivity;
import com.teltenor.cleaner.modules.storage.JunkCleanActivity;

import cz.cr.device.BaseFragment;
import cz.cr.device.IabManager;
import cz.cr.device.LikeHelper;
import cz.cr.device.PrefStore;
import cz.cr.device.UpdateHelper;

import java.util.ArrayList;
import java.util.List;

import mobi.appmanager.library.ui.main.AppManagerActivity;
import mobi.supo.cleaner.bigfilemanager.ui.BigFileActivity;
import mobi.think.quic.boost.cleaner.R;

public class NavigationFragment extends BaseFragment {

    /**
     * Contract the hosting activity must implement. onMenuClicked comes from the menu button;
     * onItemSelected receives a callback that the host must invoke for the tapped item's action to
     * run at all.
     */
    public interface NavigationListener {
        void onMenuClicked();
        void onItemSelected(MainActivity.DrawerCloseCallback callback);
    }

    /**
     * Taken from the activity in onCreate; every use is null-checked, so a null listener makes
     * taps do nothing.
     */
    private NavigationListener listener;
    /**
     * Built once per fragment instance in onCreate, so preference changes made elsewhere only
     * reach the badges when a new fragment instance creates a new provider, not when the view is
     * recreated.
     */
    private NavigationItems itemProvider;
    private RecyclerView topRecycler;
    private RecyclerView middleRecycler;
    private RecyclerView bottomRecycler;
    /**
     * One adapter per grid; each wraps its own filtered list from the provider.
     */
    private NavigationAdapter topAdapter;
    private NavigationAdapter middleAdapter;
    private NavigationAdapter bottomAdapter;
    private ImageView menuButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the hosting activity does not implement
        // NavigationListener.
        listener = (NavigationListener) getActivity();
        itemProvider = new NavigationItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.cu, container, false);
        topRecycler = view.findViewById(R.id.ta);
        middleRecycler = view.findViewById(R.id.t_);
        bottomRecycler = view.findViewById(R.id.tb);
        menuButton = view.findViewById(R.id.kz);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClicked();
                }
            }
        });
        // Each grid gets its own two-column GridLayoutManager; RecyclerView rejects a layout
        // manager that is already attached to another RecyclerView, so these cannot be shared.
        GridLayoutManager topLayoutManager = new GridLayoutManager(getActivity(), 2);
        topRecycler.setLayoutManager(topLayoutManager);
        // The lists arrive already filtered by visibility, so adapter positions index only visible
        // items.
        topAdapter = new NavigationAdapter(getActivity(), itemProvider.getMainItems());
        topRecycler.setAdapter(topAdapter);
        GridLayoutManager middleLayoutManager = new GridLayoutManager(getActivity(), 2);
        middleRecycler.setLayoutManager(middleLayoutManager);
        middleAdapter = new NavigationAdapter(getActivity(), itemProvider.getSecondaryItems());
        middleRecycler.setAdapter(middleAdapter);
        GridLayoutManager bottomLayoutManager = new GridLayoutManager(getActivity(), 2);
        bottomRecycler.setLayoutManager(bottomLayoutManager);
        bottomAdapter = new NavigationAdapter(getActivity(), itemProvider.getBottomItems());
        bottomRecycler.setAdapter(bottomAdapter);
        return view;
    }

    /**
     * Nothing is refreshed on resume, so badges keep whatever state was bound earlier until the
     * adapters redraw.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Raw RecyclerView.Adapter: holders come only from inflateViewHolder, which is why
     * onBindViewHolder can cast to ItemViewHolder.
     */
    private class NavigationAdapter extends RecyclerView.Adapter {
        private Context context;
        /**
         * The initial empty list is replaced by the constructor argument; the list holds the
         * provider's own item objects, not copies made here.
         */
        private List<NavigationItem> items = new ArrayList<>();

        NavigationAdapter(Context context, List<NavigationItem> items) {
            this.items = items;
            this.context = context;
        }

        /**
         * Only one view type exists, so viewType is ignored and every cell uses the same layout.
         */
        public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.et, parent, false);
            return new ItemViewHolder(view);
        }

        /**
         * Sets the icon, the title and a per-type badge, then wires the click. Views are recycled
         * across positions, so BIG_FILE, SCHEDULED_BOOST and VIP set the badge in both states to
         * keep a reused cell correct.
         */
        public void bindItem(ItemViewHolder holder, int position) {
            if (items.size() <= 0) {
                return;
            }
            // Final so the click callback, which runs later, can read the type and clear this
            // item's flags.
            final NavigationItem item = items.get(position);
            holder.iconView.setImageResource(item.iconRes);
            holder.titleView.setText(item.titleRes);
            switch (item.type) {
                case PHONE_BOOST:
                    break;
                case BIG_FILE:
                    if (item.showRedDot) {
                        holder.badgeView.setVisibility(View.VISIBLE);
                        holder.badgeView.setBackgroundResource(R.drawable.fa);
                        holder.badgeView.setText(R.string.nh);
                    } else {
                        holder.badgeView.setVisibility(View.GONE);
                    }
                    break;
                case UPDATE:
                    break;
                case SETTING:
                    break;
                case SCHEDULED_BOOST:
                    if (item.showScheduledBadge) {
                        holder.badgeView.setVisibility(View.VISIBLE);
                        holder.badgeView.setBackgroundResource(R.drawable.gu);
                        holder.badgeView.setText(R.string.v3);
                    } else {
                        holder.badgeView.setVisibility(View.GONE);
                    }
                    break;
                case CPU_COOLER:
                    break;
                case BATTERY_SAVER:
                    break;
                case POWER_BOOST:
                    break;
                case APP_MANAGER:
                    break;
                case FEEDBACK:
                    // The plain title is set earlier in this method, so only VIP users get the
                    // prefix; for a title "Feedback" a VIP user sees "VIP Feedback".
                    if (IabManager.getInstance().isVip()) {
                        holder.titleView.setText("VIP " + getContext().getResources().getString(item.titleRes));
                    }
                    break;
                case LIKE:
                    break;
                case ANTIVIRUS:
                    break;
                case JUNK_CLEANER:
                    break;
                case PHOTO_CLEANER:
                    break;
                case NETWORK:
                    break;
                case VIP:
                    if (item.showVipTag) {
                        holder.badgeView.setVisibility(View.VISIBLE);
                        holder.badgeView.setBackgroundResource(R.drawable.fa);
                        holder.badgeView.setText(R.string.ni);
                    } else {
                        holder.badgeView.setVisibility(View.GONE);
                    }
                    // Overrides the icon set earlier in this method for monthly VIP users; other
                    // users keep the item's iconRes.
                    if (IabManager.getInstance().isMonthlyVip()) {
                        holder.iconView.setImageResource(R.drawable.lh);
                    }
                    break;
                case CALL_BLOCK:
                    break;
                default:
                    break;
            }

            // A fresh listener is set on every bind, replacing the one left by a recycled cell, so
            // a tap always acts on the item now shown at this position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The action is deferred into the callback, so nothing starts until the
                        // host reports the drawer closed.
                        listener.onItemSelected(new MainActivity.DrawerCloseCallback() {
                            @Override
                            public void onDrawerClosed() {
                                // Each case starts its screen with a "source" extra of "Leftside"
                                // where one is passed and logs a Leftside click event; ANTIVIRUS
                                // and CALL_BLOCK do nothing.
                                switch (item.type) {
                                    case LIKE:
                                        LikeHelper.openLikePage(getActivity());
                                        EventTracker.logEvent("Click_FaceBook_Like_Leftside");
                                        break;
                                    case UPDATE:
                                        UpdateHelper.checkForUpdate(getActivity());
                                        EventTracker.logEvent("Click_Update_Leftside");
                                        break;
                                    case JUNK_CLEANER:
                                        startActivity(new Intent()
                                                .setClass(getActivity(), JunkCleanActivity.class)
                                                .putExtra("source", "Leftside"));
                                        EventTracker.logEvent("Click_CleanRubbish_Leftside");
                                        break;
                                    case BIG_FILE:
                                        startActivity(new Intent()
                                                .setClass(getActivity(), BigFileActivity.class)
                                                .putExtra("source", "Leftside"));
                                        EventTracker.logEvent("Click_Leftside_BigFileClean");
                                        // Clearing the preference keeps the dot off when
                                        // NavigationItems is built again; clearing the item flag
                                        // hides it now through notifyDataSetChanged below.
                                        PrefStore.putBoolean("is_trigger_big_file_red", false);
                                        item.showRedDot = false;
                                        break;
                                    case CPU_COOLER:
                                        startActivity(new Intent()
                                                .setClass(getActivity(), CpuCoolerActivity.class)
                                                .putExtra("source", "Leftside"));
                                        EventTracker.logEvent("Click_CPUCooler_Leftside");
                                        break;
                                    case BATTERY_SAVER:
                                        startActivity(new Intent()
                                                .setClass(getActivity(), BatterySaverActivity.class)
                                                .putExtra("source", "Leftside"));
                                        EventTracker.logEvent("Click_BatterySaver_Leftside");
                                        break;
                                    case CALL_BLOCK:
                                        // no action when Click CallBlocking
                                        break;
                                    case POWER_BOOST:
                                        startActivity(new Intent()
                                                .setClass(getActivity(), DeepBoostActivity.class)
                                                .putExtra("source", "Leftside"));
                                        EventTracker.logEvent("Click_PowerBoost_Leftside");
                                        break;
                                    case APP_MANAGER:
                                        startActivity(new Intent()
                                                .setClass(getActivity(), AppManagerActivity.class)
                                                .putExtra("source", "Leftside"));
                                        EventTracker.logEvent("Click_AppManager_Leftside");
                                        // Stores the current time under "am_last_used_time" each
                                        // time App Manager is opened from the drawer.
                                        PrefStore.putLong("am_last_used_time", System.currentTimeMillis());
                                        break;
                                    case PHOTO_CLEANER:
                                        startActivity(new Intent(getActivity(), PhotoManagerActivity.class)
                                                .putExtra("source", "Leftside"));
                                        EventTracker.logEvent("Click_PhotoManager_Leftside");
                                        break;
                                    case PHONE_BOOST:
                                        startActivity(new Intent()
                                                .setClass(getActivity(), PhoneBoostingActivity.class)
                                                .putExtra("source","Leftside"));
                                        EventTracker.logEvent("Click_PhoneBoost_Leftside");
                                        break;
                                    case FEEDBACK:
                                        // Only the logged event differs for VIP users; both
                                        // branches open the same feedback screen.
                                        if (IabManager.getInstance().isVip()) {
                                            EventTracker.logEvent("Click_VIP_Feedback_Leftside");
                                        } else {
                                            EventTracker.logEvent("Click_Feedback_Leftside");
                                        }
                                        startActivity(new Intent().setClass(getActivity(), FeedbackActivity.class));
                                        break;
                                    case SETTING:
                                        EventTracker.logEvent("Click_Settings_Leftside");
                                        startActivity(new Intent().setClass(getActivity(), SettingActivity.class));
                                        break;
                                    case ANTIVIRUS:
                                        break;
                                    case NETWORK:
                                        startActivity(new Intent().setClass(getActivity(),
                                                NetworkSpeedActivity.class)
                                                .putExtra("source","Leftside"));
                                        EventTracker.logEvent("Click_NetworkAnalysis_Leftside");
                                        break;
                                    case SCHEDULED_BOOST:
                                        // Non-VIP users are sent to the VIP purchase screen
                                        // instead of the scheduled boost screen; the click event
                                        // is logged either way.
                                        if (IabManager.getInstance().isVip()) {
                                            startActivity(new Intent().setClass(getActivity(), TimelyBoostActivity.class)
                                                    .putExtra("source", "Leftside"));
                                        } else {
                                            startActivity(new Intent()
                                                    .setClass(getActivity(), VIPActivity.class)
                                                    .putExtra("source", "Leftside"));
                                        }
                                        EventTracker.logEvent("Click_ScheduledBoost_Leftside");
                                        break;
                                    case VIP:
                                        Purchase purchase = IabManager.getInstance().getPurchase();
                                        // A null purchase and an inactive purchase both lead to
                                        // VIPActivity; only an active purchase opens
                                        // VIPResultActivity.
                                        if (purchase != null && purchase.isActive()) {
                                            startActivity(new Intent().setClass(getActivity(), VIPResultActivity.class));
                                        } else {
                                            startActivity(new Intent().setClass(getActivity(), VIPActivity.class));
                                        }
                                        EventTracker.logEvent("Click_VIP_Leftside");
                                        // NavigationItems reads "is_vip_show" with a default of
                                        // true, so writing false here hides the tag on every later
                                        // build as well.
                                        PrefStore.putBoolean("is_vip_show", false);
                                        item.showVipTag = false;
                                        break;
                                }
                                // Runs after every case, including the no-op ones, so cleared
                                // flags take effect at once; it only redraws this adapter's grid.
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Looks up the icon, title and badge views once per cell so binding does not search the layout
     * again.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView badgeView;

        ItemViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.lq);
            titleView = (TextView) view.findViewById(R.id.a3i);
            badgeView = (TextView) view.findViewById(R.id.a1q);
        }
    }
}
