/*
 * Routes each launch of this screen. A notification click with action "action_update" goes to
 * PushManager and the activity closes at once. Any other launch first logs sign-up analytics if
 * this is the first open, then clears the "first_open" flag. It then starts MainActivity, or,
 * while "is_agreed_terms" is false, the terms page on a first open or LockerActivity otherwise,
 * and finishes so it never stays in the back stack.
 */
package com.teltenor.cleaner.modules.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltenor.cleaner.modules.termsandprivacy.LockerActivity;
import com.teltenor.cleaner.modules.termsandprivacy.TermsAndPrivacyActivity;
import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.GpScorePrefs;
import cz.cr.device.PrefUtil;
import cz.cr.device.PushManager;

import mobi.think.quic.boost.cleaner.R;

public class HiddenSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ai);

        if ("action_update".equals(getIntent().getAction())) {
            PushManager.getInstance().handleNotificationClick(this);
            EventTracker.trackEvent("Click_Noti_Push");
            finish();
            return;
        }

        // Defaults to true, so a missing preference counts as a first open; the local copy keeps
        // that value for the routing below even after the flag is cleared.
        boolean first = PrefUtil.getBoolean(this, "first_open", true);

        if (first) {
            EventTracker.trackEvent("ga_event_first_open");

            // facebook 注册事件
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent("sign_up");

            // firebase
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.METHOD, "agree");
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

            // 把安装标签移除
            PrefUtil.putBoolean("first_open", false);
        }

        // Until the user agrees, the first open shows the welcome page and later opens the consent
        // screen; both go on to MainActivity themselves.
        Intent next = new Intent(this, MainActivity.class);
        if (!PrefUtil.getBoolean(this, "is_agreed_terms", false)) {
            next = first ? new Intent(this, TermsAndPrivacyActivity.class)
                    : new Intent(this, LockerActivity.class).putExtra("enterTimes", GpScorePrefs.getEnterTimes(this));
        }
        startActivity(next);
        finish();
    }
}
