/*
 * A card with four shortcut buttons to other app features, drawn at random from a fixed pool of
 * five types. setExcludeType removes the feature that was just used from the pool and shuffles the
 * rest. It then gives each button one type, stores that type as the button's tag, and sets the
 * button's label and top icon and logs a show event. onClick reads the tag back to choose which
 * screen to launch, so a button does nothing until setExcludeType has tagged it.
 */
package com.teltenor.cleaner.modules.result.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.teltenor.cleaner.modules.cpuCooling.CpuCoolerActivity;
import com.teltenor.cleaner.modules.netmaster.NetworkSpeedActivity;
import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;
import com.teltenor.cleaner.modules.powerOptimize.activities.BatterySaverActivity;
import com.teltenor.cleaner.modules.storage.JunkCleanActivity;
import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.FunctionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

public class MoreFunctionCardView extends FrameLayout implements View.OnClickListener {
    private TextView titleView;

    private TextView firstItem, secondItem, thirdItem, fourthItem;

    /**
     * The pool of five candidates; with one excluded, exactly four remain for the four buttons.
     */
    private static final FunctionType[] cardTypes = {
            FunctionType.JUNK,
            FunctionType.PHONE_BOOST,
            FunctionType.CPU,
            FunctionType.NET_MASTER,
            FunctionType.BATTERY
    };

    public MoreFunctionCardView(@NonNull Context context) {
        this(context, null);
    }

    public MoreFunctionCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreFunctionCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.es, this);

        initViews();

        // All four buttons share one listener, and the tag set in setExcludeType tells them apart.
        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);
        fourthItem.setOnClickListener(this);
    }

    /**
     * remove(Object) drops the first match and leaves the list unchanged when the type is absent,
     * e.g. null or SECURITY; five types then remain, and the fifth one after shuffling is simply
     * not shown. Excluding CPU instead leaves JUNK, PHONE_BOOST, NET_MASTER and BATTERY, which are
     * shuffled into the four slots. The order changes on every call, and every call logs one show
     * event per button.
     */
    public void setExcludeType(FunctionType excludedType) {
        List<FunctionType> includeTypes = new ArrayList<>(Arrays.asList(cardTypes));
        includeTypes.remove(excludedType);
        Collections.shuffle(includeTypes);

        for (TextView item : Arrays.asList(firstItem, secondItem, thirdItem, fourthItem)) {
            // Taking from the front of the shuffled list gives each button a distinct type, and
            // four entries are always left because at most one was removed.
            FunctionType type = includeTypes.remove(0);
            item.setTag(type);

            switch (type) {
                case JUNK:
                    item.setText(R.string.ku);
                    // The icon goes in the top slot, above the label, at its intrinsic size.
                    item.setCompoundDrawablesWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(getContext(), R.drawable.od), null, null);
                    EventTracker.logEvent("Show_Cleanrubbish_Icon");
                    break;
                case BATTERY:
                    item.setText(R.string.kp);
                    item.setCompoundDrawablesWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(getContext(), R.drawable.oc), null, null);
                    EventTracker.logEvent("Show_Battery_Icon");
                    break;
                case PHONE_BOOST:
                    item.setText(R.string.ov);
                    item.setCompoundDrawablesWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(getContext(), R.drawable.og), null, null);
                    EventTracker.logEvent("Show_Phoneboost_Icon");
                    break;
                case CPU:
                    item.setText(R.string.kt);
                    item.setCompoundDrawablesWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(getContext(), R.drawable.oe), null, null);
                    EventTracker.logEvent("Show_CPUcooler_Icon");
                    break;
                case NET_MASTER:
                    item.setText(R.string.nj);
                    item.setCompoundDrawablesWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(getContext(), R.drawable.of), null, null);
                    EventTracker.logEvent("Show_NetworkAnalysis_Result_Page");
                    break;
            }
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.pq);
        firstItem = (TextView) findViewById(R.id.k7);
        secondItem = (TextView) findViewById(R.id.k8);
        thirdItem = (TextView) findViewById(R.id.k9);
        fourthItem = (TextView) findViewById(R.id.k_);
    }

    @Override
    public void onClick(View view) {
        // Views without a FunctionType tag, such as a button that has not been assigned yet, are
        // ignored.
        if (view.getTag() != null && view.getTag() instanceof FunctionType) {
            // Every launch marks the source as Result, whatever screen hosts this card.
            switch ((FunctionType) view.getTag()) {
                case JUNK:
                    getContext().startActivity(new Intent(getContext(), JunkCleanActivity.class)
                            .putExtra("source", "Result"));
                    EventTracker.logEvent("Click_Cleanrubbish_Icon");
                    break;
                case BATTERY:
                    getContext().startActivity(new Intent(getContext(), BatterySaverActivity.class)
                            .putExtra("source", "Result"));
                    EventTracker.logEvent("Click_Battery_Icon");
                    break;
                case PHONE_BOOST:
                    getContext().startActivity(new Intent(getContext(), PhoneBoostingActivity.class)
                            .putExtra("source", "Result"));
                    EventTracker.logEvent("Click_Phoneboost_Icon");
                    break;
                case CPU:
                    getContext().startActivity(new Intent(getContext(), CpuCoolerActivity.class)
                            .putExtra("source", "Result"));
                    EventTracker.logEvent("Click_CPUcooler_Icon");
                    break;
                case NET_MASTER:
                    getContext().startActivity(new Intent(getContext(), NetworkSpeedActivity.class)
                            .putExtra("source", "Result"));
                    EventTracker.logEvent("Click_NetworkAnalysis__Result_Page");
                    break;
            }
        }
    }
}
