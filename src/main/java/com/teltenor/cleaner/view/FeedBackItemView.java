/*
 * Inflates a title text and a red marker into this LinearLayout and reaches them through setters.
 * The marker's visibility doubles as the row's state: callers show it while a required choice is
 * missing and read it back with isEmpty instead of keeping a flag of their own.
 */
package com.teltenor.cleaner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.think.quic.boost.cleaner.R;

/**
 * A row of the feedback form that opens a picker: its title (the prompt, then the chosen value)
 * and a red point marking a required choice still open.
 */
public class FeedBackItemView extends LinearLayout {
    private TextView titleText;
    private View redPoint;

    public FeedBackItemView(Context context) {
        this(context, null);
    }

    public FeedBackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views to the row, which is why the
        // ids below are found among its children.
        LayoutInflater.from(context).inflate(R.layout.forms_feedback_item, this);
        titleText = (TextView) findViewById(R.id.feedback_item_title);
        redPoint = findViewById(R.id.feedback_item_red_point);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    /**
     * The title as shown.
     */
    public String getTile() {
        return titleText.getText().toString();
    }

    /**
     * Size in sp.
     */
    public void setTitleSize(int size) {
        // With COMPLEX_UNIT_SP the given size follows the user's font scale setting.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRedPointVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden point takes no space in the row.
        redPoint.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * True while the red point shows, i.e. no value has been chosen since the prompt was set.
     */
    public boolean isEmpty() {
        // Only this visibility counts; the title text is not consulted and setTitle does not
        // change the point.
        return redPoint.getVisibility() == VISIBLE;
    }
}
