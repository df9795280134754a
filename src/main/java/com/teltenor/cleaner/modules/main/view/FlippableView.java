/*
 * A frame layout card that shows an icon, title and description for one app function and starts
 * that function's activity when tapped. The initial text and icon come from XML attributes read in
 * the constructor. The child layout is inflated in onFinishInflate, which applies those values.
 * setType then replaces the title and icon from a fixed table and also selects the activity that
 * onClick opens, so setType must run before the view can handle a tap.
 */
package com.teltenor.cleaner.modules.main.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenor.cleaner.modules.cpuCooling.CpuCoolerActivity;
import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;
import com.teltenor.cleaner.modules.powerOptimize.activities.BatterySaverActivity;
import com.teltenor.cleaner.modules.storage.JunkCleanActivity;

import cz.cr.device.FunctionType;

import mobi.appmanager.library.ui.main.AppManagerActivity;
import mobi.think.quic.boost.cleaner.R;

public class FlippableView extends FrameLayout implements View.OnClickListener {
    private ImageView iconView;
    private TextView descriptionView;
    private TextView titleView;
    private ImageView badgeView;
    /**
     * Chosen by setType and null until then. Switching on null throws a NullPointerException, so
     * both applyType and onClick need it set.
     */
    private FunctionType type;

    /**
     * Hold values from XML or the setters until the child views exist. The setters update the
     * views only after onFinishInflate has bound them.
     */
    private Drawable icon;
    private String title;
    private String description;

    public FlippableView(Context context) {
        this(context, null);
    }

    public FlippableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlippableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the flipTitle, flipText and flipIcon attributes, any of which may be absent and
        // come back null. The array is recycled once the values are copied out.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlippableView, defStyleAttr, 0);
        title = typedArray.getString(R.styleable.FlippableView_flipTitle);
        description = typedArray.getString(R.styleable.FlippableView_flipText);
        icon = typedArray.getDrawable(R.styleable.FlippableView_flipIcon);
        typedArray.recycle();
        setOnClickListener(this);
    }

    public void setIcon(Drawable drawable) {
        icon = drawable;
        if (iconView != null) {
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * Loads the drawable from a resource id and routes it through setIcon(Drawable).
     */
    public void setIcon(int resID) {
        setIcon(getResources().getDrawable(resID));
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(this.title);
        }
    }

    /**
     * applyType uses titleView and iconView with no null check, so call this only after
     * onFinishInflate has run.
     */
    public void setType(FunctionType type) {
        this.type = type;
        applyType();
    }

    /**
     * Overrides the title and icon and leaves the description as set. A type with no case here,
     * such as PHOTO_CLEANER, keeps the current title and icon.
     */
    private void applyType() {
        switch (type) {
            case JUNK:
                titleView.setText(R.string.ku);
                iconView.setImageResource(R.drawable.ob);
                break;
            case PHONE_BOOST:
                titleView.setText(R.string.ov);
                iconView.setImageResource(R.drawable.qy);
                break;
            case SECURITY:
                titleView.setText(R.string.sf);
                iconView.setImageResource(R.drawable.qb);
                break;
            case CPU:
                titleView.setText(R.string.kt);
                iconView.setImageResource(R.drawable.qx);
                break;
            case POWER_BOOST:
                titleView.setText(R.string.kv);
                iconView.setImageResource(R.drawable.qa);
                break;
            case APP_MANAGER:
                titleView.setText(R.string.be);
                iconView.setImageResource(R.drawable.ok);
                break;
            case BATTERY:
                titleView.setText(R.string.kp);
                iconView.setImageResource(R.drawable.o9);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the card's own layout into this frame, then binds the children and shows the
        // values stored from the attributes or setters.
        inflate(getContext(), R.layout.eh, this);
        bindViews();
        iconView.setImageDrawable(icon);
        titleView.setText(title);
        descriptionView.setText(description);
    }

    private void bindViews() {
        iconView = (ImageView) findViewById(R.id.jn);
        descriptionView = (TextView) findViewById(R.id.ib);
        titleView = (TextView) findViewById(R.id.yi);
        badgeView = (ImageView) findViewById(R.id.md);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // SECURITY and POWER_BOOST open nothing, and neither does any type with no case. Each
        // launch carries the source extra "Main".
        switch (type) {
            case BATTERY:
                context.startActivity(new Intent().setClass(context, BatterySaverActivity.class).putExtra("source", "Main"));
                break;
            case SECURITY:
                break;
            case CPU:
                context.startActivity(new Intent(context, CpuCoolerActivity.class).putExtra("source", "Main"));
                break;
            case JUNK:
                context.startActivity(new Intent().setClass(context, JunkCleanActivity.class).putExtra("source", "Main"));
                break;
            case PHONE_BOOST:
                context.startActivity(new Intent(context, PhoneBoostingActivity.class).putExtra("source", "Main"));
                break;
            case POWER_BOOST:
                break;
            case APP_MANAGER:
                context.startActivity(new Intent(context, AppManagerActivity.class).putExtra("source", "Main"));
                break;
        }
    }
}
