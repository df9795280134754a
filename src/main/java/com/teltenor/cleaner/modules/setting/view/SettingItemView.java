/*
 * A reusable settings row that inflates its own layout into this LinearLayout and offers setters
 * for its icon, title, subtitle, toggle image and arrow. Clicks on the toggle image and clicks on
 * the content area both go to one shared listener, so callers handle either click the same way.
 * The subtitle and the toggle image are made visible when a setter gives them content.
 */
package com.teltenor.cleaner.modules.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.cr.device.PushLogger;

import mobi.think.quic.boost.cleaner.R;

public class SettingItemView  extends LinearLayout {
    private Context context;
    private ImageView leftIcon, toggleImage, arrowIcon;
    private TextView mainTitle, contentText, summaryText;
    private RelativeLayout contentLayout;
    /**
     * Null until setOnToggleChangeListener is called. Both click handlers check it, so clicks
     * before that are ignored.
     */
    private OnToggleChangeListener toggleListener;

    //允许外部使用的接口，点击toggle或内容区域时回调
    public interface OnToggleChangeListener {
        void onToggle();
    }

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Passing this as the root attaches the inflated children directly to this view, which is
        // why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.dw, this);
        leftIcon = (ImageView) findViewById(R.id.lx);
        mainTitle = (TextView) findViewById(R.id.a3i);
        contentText = (TextView) findViewById(R.id.a3b);
        toggleImage = (ImageView) findViewById(R.id.mv);
        arrowIcon = (ImageView) findViewById(R.id.m2);
        contentLayout = (RelativeLayout) findViewById(R.id.tr);
        summaryText = (TextView) findViewById(R.id.a06);

        toggleImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleListener != null) {
                    toggleListener.onToggle();
                }
            }
        });

        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the content-area click is logged. The toggle-image click calls the listener
                // without logging.
                PushLogger.log("SettingItemView rlContent");
                if (toggleListener != null) {
                    toggleListener.onToggle();
                }
            }
        });
    }

    //set left icon
    public void setLeftIcon(int resid) {
        leftIcon.setImageResource(resid);
    }

    //hide left icon
    public void setLeftIconHidden(boolean isHidden) {
        // GONE rather than INVISIBLE, so the hidden icon gives up its space in the row.
        leftIcon.setVisibility(isHidden ? GONE : VISIBLE);
    }

    //set main title
    public void setMainTitle(int resid) {
        mainTitle.setText(resid);
    }

    //set subtitle
    public void setContent(String text) {
        contentText.setText(text);
        // Setting text also forces the subtitle visible, and both overloads do this.
        contentText.setVisibility(VISIBLE);
    }

    public void setContent(int resId) {
        contentText.setText(resId);
        contentText.setVisibility(VISIBLE);
    }

    //set toggle image
    public void setToggleImage(int resid) {
        toggleImage.setImageResource(resid);
        // Giving an image also makes the toggle visible.
        toggleImage.setVisibility(VISIBLE);
    }

    //set arrow icon visible
    public void setArrowIconVisible(boolean isVisiable) {
        if (isVisiable) {
            arrowIcon.setVisibility(VISIBLE);
        } else {
            arrowIcon.setVisibility(GONE);
        }
    }

    //set item Visiable
    public void setItemVisiable(boolean isVisiable) {
        // Hides the whole row with GONE, so the row takes no space in its parent while hidden.
        if (isVisiable) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    /**
     * callback when toggle button or content area is clicked
     */

    public void setOnToggleChangeListener(OnToggleChangeListener onToggleChangeListener) {
        this.toggleListener = onToggleChangeListener;
    }
}
