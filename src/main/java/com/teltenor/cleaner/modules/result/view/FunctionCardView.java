/*
 * A promotional card for one app feature, chosen by a FunctionType, that shows the feature's icon,
 * name, title and description and opens its screen on tap. setItem selects the type and fills the
 * card from cardTable, whose rows are looked up by the type's ordinal; setDescription formats the
 * description and highlights any arguments in red. While attached to a window, the card listens on
 * the default EventBus, and an update event for its own type redraws the description from the
 * stored item. The source field decides both the analytics event names and the source extra passed
 * to the launched screen.
 */
package com.teltenor.cleaner.modules.result.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltenor.cleaner.modules.cpuCooling.CpuCoolerActivity;
import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;
import com.teltenor.cleaner.modules.photomanager.PhotoManagerActivity;
import com.teltenor.cleaner.modules.powerBoost.DeepBoostActivity;
import com.teltenor.cleaner.modules.powerOptimize.activities.BatterySaverActivity;
import com.teltenor.cleaner.modules.storage.JunkCleanActivity;
import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.FunctionCardModel;
import cz.cr.device.FunctionEvents;
import cz.cr.device.FunctionType;
import cz.cr.device.PrefStore;

import mobi.appmanager.library.ui.main.AppManagerActivity;
import mobi.supo.cleaner.bigfilemanager.ui.BigFileActivity;
import mobi.think.quic.boost.cleaner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FunctionCardView extends FrameLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView descView;
    private ImageView iconView;
    private TextView nameView;

    /**
     * Defaults to JUNK, so a tap before setItem opens the junk cleaner.
     */
    private FunctionType type = FunctionType.JUNK;
    public enum ColorScheme {BLUE, RED}

    private FunctionCardModel item;

    /**
     * Rows are looked up by FunctionType ordinal, so their order must follow the enum's
     * declaration order. The columns are icon drawable, icon background colour, name string,
     * description format string and title string. A type whose ordinal lies past the last row
     * throws ArrayIndexOutOfBoundsException when bound.
     */
    private int[][] cardTable = new int[][]{
            {R.drawable.ml, R.color.ej, R.string.ku, R.string.kk, R.string.eq},
            {R.drawable.mn, R.color.bi, R.string.p0, R.string.oz, R.string.eq},
            {R.drawable.mp, R.color.id, R.string.sf, R.string.sg, R.string.rt},
            {R.drawable.mm, R.color.h5, R.string.ov, R.string.ow, R.string.dm},
            {R.drawable.mo, R.color.hd, R.string.kv, R.string.tg, R.string.dm},
            {R.drawable.mk, R.color.cx, R.string.kt, R.string.nm, R.string.g7},
            {R.drawable.mi, R.color.bi, R.string.kp, R.string.cu, R.string.rr},
            {R.drawable.mh, R.color.bi, R.string.be, R.string.bj, R.string.eq},
            {R.drawable.mj, R.color.bc, R.string.kq, R.string.e5, R.string.eq},
    };

    /**
     * Plain descriptions used when there are no arguments, indexed by ordinal in the same order as
     * the cardTable rows.
     */
    private int[] descriptions = new int[]{
            R.string.kl, R.string.p1, R.string.sg, R.string.ox, R.string.th,
            R.string.nm, R.string.cv, R.string.bj, R.string.e5
    };

    private int source = 0; // 0 = result page, 1 = from main ui

    public FunctionCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation comes before initViews because the lookups search the inflated children; the
        // card then handles its own clicks.
        inflate(getContext(), R.layout.em, this);
        initViews();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;

        // Each case picks the target screen and logs a click event; a type with no case here, such
        // as NET_MASTER, leaves intent null.
        switch (type) {
            case JUNK: {
                intent = new Intent(getContext(), JunkCleanActivity.class);
                EventTracker.logEvent("Click_JunkClean_Card");
                break;
            }
            case POWER_BOOST: {
                intent = new Intent(getContext(), DeepBoostActivity.class);
                EventTracker.logEvent("Click_Powerboost_Card");
                break;
            }
            case CPU: {
                intent = new Intent(getContext(), CpuCoolerActivity.class);

                // The last stored CPU temperature is forwarded to the cooler screen, with 35 used
                // when nothing has been stored.
                int cpuTemp = PrefStore.getInt("boost_info_cpu", 35);
                intent.putExtra("cpu_temp",cpuTemp);

                EventTracker.logEvent("Click_CPUcooler_Card");
                break;
            }
            case PHONE_BOOST: {
                intent = new Intent(getContext(), PhoneBoostingActivity.class);
                EventTracker.logEvent("Click_PhoneBoost_Card");
                break;
            }
            case PHOTO_CLEANER: {
                intent = new Intent(getContext(), PhotoManagerActivity.class);
                EventTracker.logEvent("Click_Photocleaner_Card");
                break;
            }
            case BATTERY: {
                intent = new Intent(getContext(), BatterySaverActivity.class);
                EventTracker.logEvent("Click_PowerOptimization_Resultpage_Card");
                break;
            }
            case APP_MANAGER: {
                intent = new Intent(getContext(), AppManagerActivity.class);
                if (this.source == 1) {
                    EventTracker.logEvent("Click_Mainpage_APPManager_Uninstall");
                } else {
                    EventTracker.logEvent("Click_Resultpage_APPManager_UninstallCard");
                }

                // Records when the app manager was opened, in milliseconds since the epoch.
                PrefStore.putLong("am_last_used_time", System.currentTimeMillis());
                break;
            }
            case BIG_FILE:
                intent = new Intent(getContext(), BigFileActivity.class);
                // Only sources 0 and 1 log an event here; any other value opens the screen with no
                // event.
                if (source == 1) {
                    EventTracker.logEvent("Click_Mainpage_BigFileClean");
                } else if (source == 0) {
                    EventTracker.logEvent("Click_Resultpage_BigFileClean");
                }
                break;
        }
        // SECURITY opens nothing.
        if (intent == null) {
            return;
        }

        // Any source other than 1 is reported as Result, e.g. both 0 and 2 give Result.
        intent.putExtra("source", source == 1? "Main": "Result");
        getContext().startActivity(intent);
    }

    /**
     * Despite the name, this takes the raw source code; pass 1 for the main screen.
     */
    public void setFromMainUI(int source) {
        this.source = source;
    }

    public FunctionCardView(@NonNull Context context) {
        this(context, null);
    }

    public FunctionCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so the bus drops the card again in
        // onDetachedFromWindow once it leaves the window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FunctionEvents.UpdateEvent event) {
        // Events for other types are ignored, and the redraw also needs setItem to have stored an
        // item that has arguments.
        if (event.type == type) {
            if (item != null && item.getDescriptionArgs() != null) {
                setDescription(item.getDescriptionArgs());
            }
        }
    }

    /**
     * Null or empty args show the fixed description for the current type. Otherwise each argument
     * is replaced inside the array itself by a red font-wrapped string, e.g. 120 MB becomes <font
     * color=#ff0000>120 MB</font>. The result is formatted into column 3 and parsed as HTML, so
     * only the values appear in red.
     */
    public void setDescription(Object[] args) {
        if (null == args || 0 == args.length) {
            descView.setText(descriptions[type.ordinal()]);
        } else {
            for (int i = 0; i < args.length; i++) {
                args[i] = "<font color=#ff0000>" + args[i] + "</font>";
            }
            descView.setText(Html.fromHtml(getContext().getString(cardTable[type.ordinal()][3], args)));
        }
    }

    public void setItem(FunctionCardModel item) {
        // A hidden card keeps its previous item and type; only its visibility changes.
        if (!item.shouldShow()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        this.item = item;
        // type must be set before the table lookups below, which all index by its ordinal; e.g.
        // ordinal 2 selects drawable mp, colour id, name sf, format sg and title rt.
        type = item.getType();

        Object[] descriptionArgs = item.getDescriptionArgs();

        iconView.setImageResource(cardTable[type.ordinal()][0]);
        iconView.setBackgroundColor(getResources().getColor(cardTable[type.ordinal()][1]));
        nameView.setText(cardTable[type.ordinal()][2]);
        titleView.setText(cardTable[type.ordinal()][4]);
        setDescription(descriptionArgs);

        refresh();

        switch (type) {
            case JUNK:
                EventTracker.logEvent("Show_Cleanrubbish_Card");
                break;
            case BATTERY:
                EventTracker.logEvent("Show_Battery_Card");
                break;
            case CPU:
                EventTracker.logEvent("Show_CPUcooler_Card");
                break;
            case APP_MANAGER:
                EventTracker.logEvent("Show_APP_Manager_Card");
                break;
            case PHONE_BOOST:
                EventTracker.logEvent("Show_Phoneboost_Card");
                break;
            case POWER_BOOST:
                EventTracker.logEvent("Show_Powerboost_Card");
                break;
            case PHOTO_CLEANER:
                EventTracker.logEvent("Show_Photocleaner_Card");
                break;
            case SECURITY:
                EventTracker.logEvent("Show_Security_Card");
                break;
            case BIG_FILE:
                // The BIG_FILE show event depends on source, so setFromMainUI must run before
                // setItem for a card on the main screen.
                if (source == 1) {
                    EventTracker.logEvent("Show_Mainpage_BigFileClean");
                } else if (source == 0) {
                    EventTracker.logEvent("Show_Resultpage_BigFileClean");
                }
                break;
        }
    }

    /**
     * Delegates to the stored item, so setItem must have run first.
     */
    public void refresh() {
        item.update();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.fb);
        descView = (TextView) findViewById(R.id.go);
        iconView = (ImageView) findViewById(R.id.z4);
        nameView = (TextView) findViewById(R.id.z6);
    }
}
