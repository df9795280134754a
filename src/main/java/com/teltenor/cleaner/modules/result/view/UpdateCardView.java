/*
 * A clickable result-page card that promotes an app update. The constructor inflates the layout,
 * finds its views, and fills them once: title and subtitle from UpdateManager, and icon,
 * description and picture from ConfigManager. Tapping anywhere on the card asks UpdateManager to
 * open the update and records a click event. Content is read only at construction, so later config
 * changes appear only on a newly built card.
 */
package com.teltenor.cleaner.modules.result.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cz.cr.device.LocaleUtils;
import cz.cr.device.UpdateManager;

import com.squareup.picasso.Picasso;
import com.teltenor.cleaner.util.EventTracker;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

public class UpdateCardView extends FrameLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private ImageView pictureView;

    public UpdateCardView(Context context) {
        this(context, null);
    }

    public UpdateCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views must be inflated into this frame before initViews can find them, and initViews
        // must run before any of the setText calls below.
        inflate(context, R.layout.f6, this);
        initViews();
        setOnClickListener(this);
        // set texts.
        titleView.setText(UpdateManager.getInstance().getTitle());
        subtitleView.setText(UpdateManager.getInstance().getSubtitle());
        String iconUrl = ConfigManager.getInstance().getConfig().getUpdateInfo().getIconUrl();
        // An empty or null URL skips loading and leaves whatever the layout puts in the icon view.
        if (!TextUtils.isEmpty(iconUrl)) {
            Picasso.with(getContext())
                    .load(iconUrl)
                    .into(iconView);
        }

        String description = ConfigManager.getInstance().getConfig().getAppType()
                .getDescription(LocaleUtils.getLocale(getContext()));
        // Falls back to a bundled string when the config has no description for the device locale.
        if (TextUtils.isEmpty(description)) {
            description = getContext().getString(R.string.gp);
        }
        descriptionView.setText(description);

        String picUrl = ConfigManager.getInstance().getConfig().getAppType().getPicUrl();
        // The picture follows the same rule as the icon: nothing is loaded for an empty URL.
        if (!TextUtils.isEmpty(picUrl)) {
            Picasso.with(getContext())
                    .load(picUrl)
                    .into(pictureView);
        }
    }

    private void initViews() {
        iconView = findViewById(R.id.c3);
        titleView = findViewById(R.id.c6);
        descriptionView = findViewById(R.id.c4);
        pictureView = findViewById(R.id.jn);
        subtitleView = findViewById(R.id.hk);
    }

    @Override
    public void onClick(View v) {
        UpdateManager.getInstance().openUpdate(getContext());
        EventTracker.trackEvent("Click_Resultpage");
    }
}
