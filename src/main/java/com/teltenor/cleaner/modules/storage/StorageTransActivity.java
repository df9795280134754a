/*
 * A short bridge screen shown after a junk clean. It reads the cleaned size, a percent and a
 * source tag from the launching intent, shows the size with fade-and-scale animations, then moves
 * on to the result screen. About 1.5 seconds after onCreate, a further 500 ms view animation acts
 * as a timer. Its end action records the clean time, starts CleanerResultActivity with the same
 * data and finishes this activity. Whether any size was passed decides which text is shown and
 * which A/B event names are logged on entry and on back.
 */
package com.teltenor.cleaner.modules.storage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.teltenor.cleaner.modules.result.CleanerResultActivity;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.FontUtil;

import cz.cr.device.BaseActivity;
import cz.cr.device.PrefStore;

import mobi.think.quic.boost.cleaner.R;

public class StorageTransActivity extends BaseActivity {

    private Toolbar toolbar;
    private RelativeLayout contentLayout;
    private ImageView checkIcon, resultIcon;
    private TextView emptyText, sizeText, unitText;
    private String[] resultSizes;
    private String resultPercent;
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2);
        toolbar = (Toolbar) findViewById(R.id.jj);
        toolbar.setTitle(getString(R.string.ku));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setLogo(R.drawable.k1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0.0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0.0f);
        }

        contentLayout = (RelativeLayout) findViewById(R.id.ux);
        checkIcon = (ImageView) findViewById(R.id.zr);
        resultIcon = (ImageView) findViewById(R.id.zs);
        emptyText = (TextView) findViewById(R.id.a0z);
        sizeText = (TextView) findViewById(R.id.a10);
        unitText = (TextView) findViewById(R.id.a3r);

        readIntentExtras();
        showResult();

    }

    private void readIntentExtras() {
        // Requires the intent to carry extras. resultSize is read as an array with the number at
        // index 0 and the unit at index 1.
        this.resultSizes = getIntent().getExtras().getStringArray("resultSize");
        this.resultPercent = getIntent().getExtras().getString("resultPercent");
        this.source = getIntent().getExtras().getString("source");
    }

    private void showResult() {
        sizeText.setTypeface(FontUtil.getTypeface());
        contentLayout.setVisibility(View.VISIBLE);
        // A null or empty array counts as nothing cleaned, so the placeholder text is shown and
        // the unit is cleared.
        if (this.resultSizes != null && resultSizes.length > 0) {
            sizeText.setText(this.resultSizes[0]);
            unitText.setText(this.resultSizes[1]);
            EventTracker.logEvent("Enter_CleanRubbish_Bridge_A");

        } else {
            emptyText.setText(R.string.ta);
            unitText.setText("");
            EventTracker.logEvent("Enter_CleanRubbish_Bridge_B");

        }

        // The views start invisible, and the icons also start scaled to zero, so the animations
        // below grow them in from nothing.
        checkIcon.setAlpha(0f);
        checkIcon.setScaleX(0);
        checkIcon.setScaleY(0);
        resultIcon.setAlpha(0f);
        resultIcon.setScaleX(0);
        resultIcon.setScaleY(0);
        emptyText.setAlpha(0f);
        sizeText.setAlpha(0f);

        // The overshoot interpolator makes the check icon briefly grow past full size before
        // settling.
        ViewCompat.animate(checkIcon).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(500L)
                .setInterpolator(new OvershootInterpolator(1.2f)).start();
        ViewCompat.animate(resultIcon).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(500L).start();
        ViewCompat.animate(emptyText).alpha(1.0f).setDuration(500L).start();
        ViewCompat.animate(sizeText).alpha(1.0f).setDuration(500L).start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This animation changes no property. It only waits 500 ms and then runs the end
                // action, so the hand-off happens about 2000 ms after showResult.
                ViewCompat.animate(contentLayout).setDuration(500L).withEndAction(new Runnable() {
                    public void run() {
                        // Skips the hand-off if the activity is already finishing, for example
                        // after back was pressed, so the result screen is not opened from it.
                        if (isFinishing()) {
                            return;
                        }
                        // set last junk clean time.
                        PrefStore.putLong("LAST_JUNK_CLEAN_TIME", System.currentTimeMillis());
                        Intent intent = new Intent(StorageTransActivity.this
                                .getApplicationContext(), CleanerResultActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("resultType", 2);
                        if (resultSizes != null && resultSizes.length > 0) {
                            // The two parts are joined with no separator, so 12.5 and MB become
                            // 12.5MB.
                            intent.putExtra("resultSize", resultSizes[0] + resultSizes[1]);
                        } else {
                            intent.putExtra("resultSize", "");
                        }
                        intent.putExtra("resultPercent", resultPercent);
                        intent.putExtra("source", source);
                        startActivity(intent);
                        // Suppresses the transition animation when the tracker says not to
                        // animate.
                        if (!EventTracker.shouldAnimate()) {
                            StorageTransActivity.this.overridePendingTransition(0, 0);
                        }
                        finish();

                    }
                }).start();
            }
        }, 1500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (this.resultSizes != null && resultSizes.length > 0) {
            EventTracker.logEvent("Back_CleanRubbish_Bridge_A");
        } else {
            EventTracker.logEvent("Back_CleanRubbish_Bridge_B");
        }
    }
}
