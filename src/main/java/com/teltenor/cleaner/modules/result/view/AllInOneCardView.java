/*
 * A card that shows one AllInOneCardModel's icon on a coloured background, its title and subtitle,
 * and a fixed action label. Inflation and view lookup both happen in the constructor, so setModel
 * can run at any point after construction. A tap hands control to the model first and then shrinks
 * the card's height to zero over half a second, so it collapses out of its parent's layout.
 */
package com.teltenor.cleaner.modules.result.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cz.cr.device.AllInOneCardModel;

import mobi.think.quic.boost.cleaner.R;

public class AllInOneCardView extends FrameLayout {
    private ImageView icon;
    private TextView title;
    private TextView subtitle;
    private TextView action;

    public AllInOneCardView(@NonNull Context context) {
        this(context, null);
    }

    public AllInOneCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllInOneCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children must be inflated into this frame before initViews, because the lookups search
        // this view's own subtree.
        inflate(getContext(), R.layout.em, this);

        initViews();
    }

    private void initViews() {
        icon = findViewById(R.id.z4);
        title = findViewById(R.id.z6);
        subtitle = findViewById(R.id.go);
        action = findViewById(R.id.fb);
    }

    /**
     * Each call replaces the click listener, so only the latest model receives taps; the model is
     * held by the listener, not by a field.
     */
    public void setModel(final AllInOneCardModel model) {
        icon.setImageResource(model.getIconRes());
        icon.setBackgroundColor(ContextCompat.getColor(getContext(), model.getColorRes()));
        title.setText(model.getTitle());
        subtitle.setText(model.getSubtitle());
        action.setText(R.string.o5);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                model.onCardClick();
                // Collapse the card to zero height
                ValueAnimator valueAnimator = ValueAnimator.ofInt(getHeight(), 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Writing the height back through setLayoutParams on every frame requests
                        // a new layout, so siblings move up as the card shrinks; e.g. a 300 px
                        // card steps down to 0 across the 500 ms.
                        int value = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.height = value;
                        setLayoutParams(layoutParams);
                    }
                });
                valueAnimator.setDuration(500).start();
            }
        });
    }
}
