/*
 * Shows the user's current subscription after a purchase or when opened directly: the plan name
 * and the date taken from the stored purchase. The "purchased" extra decides what Back does. When
 * it is true, Back restarts MainActivity in a fresh task so the purchase screens cannot be
 * returned to.
 */
package com.teltenor.cleaner.modules.iab;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.teltenor.cleaner.modules.iab.util.Purchase;
import com.teltenor.cleaner.modules.main.MainActivity;
import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.BaseActivity;
import cz.cr.device.IabManager;
import cz.cr.device.PrefStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.think.quic.boost.cleaner.R;

public class VIPResultActivity extends BaseActivity {

    /**
     * False unless the launching intent sets the extra, as VIPActivity does after a successful
     * purchase.
     */
    private boolean purchased;

    private Toolbar toolbar;
    private ImageView icon;
    private TextView planText;
    private TextView expiryText;
    private TextView benefitText1;
    private TextView benefitText2;
    private TextView benefitText3;
    private TextView benefitText4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b5);

        purchased = getIntent().getBooleanExtra("purchased", false);

        findViews();

        setupToolbar();

        EventTracker.track("Show__BuyVIP_ResultPage");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The plan text is refreshed on each resume rather than once in onCreate, so it reflects
        // the purchase IabManager holds at that moment.
        refreshPlanInfo();
    }

    private void refreshPlanInfo() {
        Purchase purchase = IabManager.getInstance().getPurchase();
        // The text shown is the purchase's time, formatted below in the default locale's date
        // style.
        long time = purchase.getTime();
        String planName;
        // Any SKU other than the monthly one is shown with the annual title. The titles come from
        // preferences, with built-in defaults.
        if ("mobi.supo.cleaner.monthly_vip".equals(purchase.getSku())) {
            planName =  PrefStore.getString("key_month_title", "Monthly Premium");
        } else {
            planName = PrefStore.getString("key_annual_title", "Annual Premium 30% off");
        }

        DateFormat df = SimpleDateFormat.getDateInstance();
        String expiryDate = df.format(new Date(time));
        expiryText.setText(getString(R.string.pw, expiryDate));
        planText.setText(getString(R.string.tc, planName));
    }

    private void setupToolbar() {
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.u4);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.jj);
        icon = (ImageView) findViewById(R.id.a4w);
        planText = (TextView) findViewById(R.id.wl);
        expiryText = (TextView) findViewById(R.id.s_);
        benefitText1 = (TextView) findViewById(R.id.hs);
        benefitText2 = (TextView) findViewById(R.id.hp);
        benefitText3 = (TextView) findViewById(R.id.hq);
        benefitText4 = (TextView) findViewById(R.id.hr);
    }

    @Override
    public void onBackPressed() {
        if (purchased) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK removes every activity in the task and starts
            // MainActivity as its new root.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
