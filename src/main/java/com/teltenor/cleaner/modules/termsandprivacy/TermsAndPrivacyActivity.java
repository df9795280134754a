/*
 * The welcome screen shows an agreement sentence with a tappable, coloured privacy link and an
 * agree button. Agreeing stores the terms flag and logs sign-up events. If an overlay is shown,
 * the screen waits for it to close or fail; otherwise it cleans junk and opens MainActivity at
 * once. While an overlay is shown, a 2-second fallback opens MainActivity unless the screen was
 * paused, and the overlay callbacks open it too.
 */
package com.teltenor.cleaner.modules.termsandprivacy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltenor.cleaner.junkclean.PulseCleanerService;
import com.teltenor.cleaner.modules.main.MainActivity;
import com.teltenor.cleaner.modules.setting.SettingWebViewActivity;
import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.BaseActivity;
import cz.cr.device.SharedPrefsHelper;

import java.util.Locale;

import mobi.think.quic.boost.cleaner.R;

public class TermsAndPrivacyActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView agreementText;
    private Button agreeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b6);
        setupAgreementText();
        setupPlaceholder();
        bindClickListeners();
        EventTracker.logEvent("Show_Welcome_Page");
        AppEventsLogger.newLogger(this).logEvent("first_open");
    }

    private void setupAgreementText() {
        agreeButton = (Button) findViewById(R.id.dq);
        agreementText = (TextView) findViewById(R.id.a3h);
        // create `terms and privacy` text
        SpannableString message = new SpannableString(getResources().getString(R.string.uq));
        SpannableString privacyTerms = new SpannableString(getResources().getString(R.string.tu));
        int termsPrivacyLength = privacyTerms.toString().length();
        // The link is found by searching for the privacy phrase inside the full message. If a
        // translation does not contain it, plain text is shown and no link is added.
        int startPos = message.toString().indexOf(privacyTerms.toString());
        if (startPos == -1) {
            agreementText.setText(R.string.uq);
        } else {
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }

                @Override
                public void onClick(View widget) {
                    Locale locale = Locale.getDefault();
                    Intent tearmsAndPrivacy = new Intent();
                    tearmsAndPrivacy.setClass(TermsAndPrivacyActivity.this, SettingWebViewActivity.class);
                    tearmsAndPrivacy.putExtra("url", "https://privacy.example/");
                    tearmsAndPrivacy.putExtra("title", getString(R.string.sz));
                    startActivity(tearmsAndPrivacy);
                }
            };
            // The spans cover the phrase exactly. If the phrase has 14 characters and starts at
            // index 20, both spans cover indices 20 up to 34, end exclusive.
            int endPos = termsPrivacyLength + startPos;
            message.setSpan(span, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the
            // phrase would only be coloured.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            ForegroundColorSpan colorSpan =
                    new ForegroundColorSpan(getResources().getColor(R.color.ja));
            message.setSpan(colorSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementText.setFocusable(false);
            agreementText.setClickable(false);
            agreementText.setText(message);
        }
    }

    private void setupPlaceholder() {

    }


    private void bindClickListeners() {
        agreeButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the agree button's id is handled here. Other clicks routed to this method have no
        // effect.
        if (v.getId() == R.id.dq) {
            SharedPrefsHelper.putBoolean(this, "is_agreed_terms", true);
            EventTracker.logEvent("Click_Open_Welcome_Page");
            AppEventsLogger.newLogger(this).logEvent("sign_up");
            Bundle params = new Bundle();
            params.putString("method", "agree");
            FirebaseAnalytics.getInstance(this).logEvent("sign_up", params);
            if (tryShowOverlay()) {
                // wait for the overlay callbacks, or continue after a delay unless paused
                paused = false;
                // Posting on the agreement text runs the fallback on the UI thread after 2000 ms.
                agreementText.postDelayed(this::continueAfterDelay, 2000);
            } else {
                // Within this screen, junk cleaning starts only on this no-overlay path.
                PulseCleanerService.cleanJunk();
                goToMain();
            }
            return;

        }
    }

    private void continueAfterDelay() {
        if (!paused) {
            goToMain();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
    }

    /**
     * Closing or failing the overlay both end on MainActivity. The 2-second fallback may also do
     * so if the screen was not paused.
     */
    @Override
    protected void onOverlayClosed() {
        goToMain();
    }

    @Override
    protected void onOverlayFailed() {
        goToMain();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    private void goToMain() {
        EventTracker.logEvent("Enter_MainPage_From_Welcome");
        startActivity(new Intent().setClass(this, MainActivity.class));
        finish();
    }
}
