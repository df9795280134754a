/*
 * A consent screen where either choice ends on MainActivity. Agreeing stores the terms flag as
 * true and tries to place a home-screen shortcut to PhoneBoostingActivity, while declining stores
 * it as false. Every click handled here, and the back key, start MainActivity and finish this
 * screen.
 */
package com.teltenor.cleaner.modules.termsandprivacy;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenor.cleaner.modules.main.MainActivity;
import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.ShortcutHelper;

import cz.cr.device.AppContext;
import cz.cr.device.BaseActivity;
import cz.cr.device.SharedPrefsHelper;

import mobi.think.quic.boost.cleaner.R;

public class LockerActivity extends BaseActivity implements View.OnClickListener {
    private Button agreeButton;
    private View declineView;
    private LinearLayout rootLayout;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView logoImage;
    private TextView messageText;
    private int enterTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gw);
        initViews();
        agreeButton.setOnClickListener(this);
        declineView.setOnClickListener(this);
        // Requires the launching intent to carry extras. A missing enterTimes key reads as 0.
        enterTimes = getIntent().getExtras().getInt("enterTimes");
    }

    private void initViews() {
        this.rootLayout = (LinearLayout) findViewById(R.id.ww);
        this.titleText = (TextView) findViewById(R.id.ry);
        this.subtitleText = (TextView) findViewById(R.id.fa);
        this.declineView = (View) findViewById(R.id.fm);
        this.logoImage = (ImageView) findViewById(R.id.lq);
        this.messageText = (TextView) findViewById(R.id.gb);
        this.agreeButton = (Button) findViewById(R.id.e5);
    }

    @Override
    public void onClick(View v) {
        if (v == this.agreeButton) {
            SharedPrefsHelper.putBoolean(this, "is_agreed_terms", true);
            EventTracker.logEvent("Click_open");
            try {
                // If this lookup throws, no shortcut is created and no Create_Boost event is
                // logged, but the screen still moves on to MainActivity.
                ApplicationInfo info = AppContext.get().getPackageManager()
                        .getApplicationInfo(AppContext.get().getPackageName(), 0);
                String title = AppContext.get().getString(R.string.gk);
                Bitmap icon = BitmapFactory.decodeResource(AppContext.get().getResources(), R.drawable.q6);
                Bundle bundle = new Bundle();
                bundle.putString("packageName", info.packageName);
                bundle.putString("className", PhoneBoostingActivity.class.getName());
                // from_shortcut is set to true in the bundle handed to the shortcut.
                bundle.putBoolean("from_shortcut", true);
                ShortcutHelper.createShortcut(AppContext.get(), title, icon, PhoneBoostingActivity.class, bundle);
                EventTracker.logEvent("Create_Boost");
            }catch (PackageManager.NameNotFoundException exception){
                exception.printStackTrace();
            }
        }
        if (v == this.declineView) {
            SharedPrefsHelper.putBoolean(this, "is_agreed_terms", false);
            EventTracker.logEvent("Close_Fastcharge_dialog");
        }

        // Reached for every click, so the agree and decline paths both end here.
        startActivity(new Intent().setClass(this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leaves without a choice: no terms flag is written, but MainActivity still opens.
        startActivity(new Intent().setClass(this, MainActivity.class));
        finish();
    }

}
