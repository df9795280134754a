/*
 * Runs the subscription purchase screen: a five-page pager of benefits, a monthly/yearly plan
 * choice with prices, and a button that starts the purchase. Billing setup starts in onCreate and
 * finishes asynchronously, so a tap before setup completes is remembered in purchaseRequested and
 * replayed by the setup listener. The purchase result either opens VIPResultActivity or shows
 * PurchaseFailureDialog and stores failure details in preferences. onActivityResult passes results
 * back to the billing helper, and onDestroy disposes of it.
 */
package com.teltenor.cleaner.modules.iab;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teltenor.cleaner.modules.iab.util.IabHelper;
import com.teltenor.cleaner.modules.iab.util.IabResult;
import com.teltenor.cleaner.modules.iab.util.Purchase;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.InstallRecord;

import cz.cr.device.AppContext;
import cz.cr.device.BaseActivity;
import cz.cr.device.IabManager;
import cz.cr.device.PrefStore;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.think.quic.boost.cleaner.R;

public class VIPActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    Toolbar toolbar;

    private TextView upgradeButton;
    private RadioButton monthlyButton;
    private RadioButton yearlyButton;
    private ViewPager viewPager;

    private View footer;
    /**
     * Set only when the user already holds the monthly plan. When it is non-empty the screen is in
     * upgrade mode: the button text changes, clicks are tracked differently, and startPurchase
     * passes this SKU as the plan to replace.
     */
    private String subscribedSku;
    /**
     * Holds the product id sent to the purchase flow. The radio group listener and the initial
     * check in initViews keep it in step with the checked plan.
     */
    private String selectedSku = "";

    private IabHelper iabHelper;

    // Setup state: 0-not start;1-success;-1-fail
    private int setupState = 0;

    // Does a user requires purchase after setup success
    private boolean purchaseRequested;

    /**
     * There is one indicator per pager page, and the pager's count of 5 must match this array's
     * length, or onPageSelected would touch a missing slot.
     */
    private ImageView[] pageIndicators = new ImageView[5];

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b4);
        initToolbar();
        initViews();

        try {
            // If startSetup throws, iabHelper stays null and setupState stays 0, so later taps on
            // the button only set purchaseRequested.
            iabHelper = IabManager.getInstance().startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                Log.d("VIP", "Setup finished.");
                setupState = result.isSuccess() ? 1 : -1;
                // This replays a tap made while setup was still pending. A failed setup drops the
                // request, and a later tap then only logs the setup error.
                if (purchaseRequested && result.isSuccess()) {
                    startPurchase();
                }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.jj);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.u4);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        upgradeButton = (TextView) findViewById(R.id.eb);
        pageIndicators[0] = (ImageView) findViewById(R.id.h2);
        pageIndicators[1] = (ImageView) findViewById(R.id.h3);
        pageIndicators[2] = (ImageView) findViewById(R.id.h4);
        pageIndicators[3] = (ImageView) findViewById(R.id.h5);
        pageIndicators[4] = (ImageView) findViewById(R.id.h6);
        monthlyButton = (RadioButton) findViewById(R.id.po);
        yearlyButton = (RadioButton) findViewById(R.id.c1);
        viewPager = (ViewPager) findViewById(R.id.a4v);
        footer = findViewById(R.id.zc);

        upgradeButton.setOnClickListener(this);

        // Position 0 is the banner. Positions 1–4 become feature pages, and each position doubles
        // as that page's index argument.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return VipBannerFragment.newInstance();
            }

            return VipFeaturePageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 5 ;
        }
        });

        viewPager.addOnPageChangeListener(this);

        RadioGroup group = findViewById(R.id.a4y);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (R.id.po == checkedId) {
            selectedSku = "mobi.supo.cleaner.monthly_vip";
            } else {
            selectedSku = "mobi.supo.cleaner.yearly_vip";
            }
        }
        });

        // Sets the SKU for whichever button the layout checks first, because the listener above
        // only fires on later changes.
        if (R.id.po == group.getCheckedRadioButtonId()) {
        selectedSku = "mobi.supo.cleaner.monthly_vip";
        } else {
        selectedSku = "mobi.supo.cleaner.yearly_vip";
        }

        // Prices come from preferences as ready-formatted strings. When one is empty or missing,
        // its button shows only the plan label.
        String priceMonthly = PrefStore.get("key_month_price");
        String priceYearly = PrefStore.get("key_annual_price");
        CharSequence textMonthly = getString(R.string.mg);
        if (!TextUtils.isEmpty(priceMonthly)) {
        // A null result means no number could be parsed, so the raw price string is shown instead.
        Spanned span = formatStrikethroughPrice(priceMonthly);
        if (span != null) {
            textMonthly = TextUtils.concat(textMonthly, "\n", span);
        } else {
            textMonthly = TextUtils.concat(textMonthly, "\n", priceMonthly);
        }
        }

        CharSequence textYearly = getString(R.string.bs);
        if (!TextUtils.isEmpty(priceYearly)) {
        Spanned span = formatStrikethroughPrice(priceYearly);
        if (span != null) {
            textYearly = TextUtils.concat(textYearly, "\n", span);
        } else {
            textYearly = TextUtils.concat(textYearly, "\n", priceYearly);
        }
        }

        monthlyButton.setText(textMonthly);
        yearlyButton.setText(textYearly);

        // Checks the yearly button, which fires the listener above if the checked id changes, so
        // yearly is the default plan when the screen opens.
        group.check(R.id.c1);

        // A current monthly subscriber cannot pick monthly again; only the yearly plan stays
        // selectable as an upgrade.
        if (IabManager.getInstance().isMonthlyVip()) {
            subscribedSku = "mobi.supo.cleaner.monthly_vip";
            monthlyButton.setEnabled(false);
            upgradeButton.setText(R.string.uw);
            EventTracker.track("Show_Upgrade_Page");
        } else {
            EventTracker.track("Enter_BuyVIP_Page");
        }
    }

    /**
     * Appends a struck-through, smaller, recoloured higher price after the real price. For
     * "$1.99", the regex finds "1.99", divides it by 0.7 to get about 2.84, and strips the number
     * to leave "$". The result is "$1.99 $2.84", with the spans covering " $2.84".
     */
    private Spanned formatStrikethroughPrice(String price) {
        try {
            // Matches the first run of digits and dots, so a price with grouping commas such as
            // "1,299" yields only "1".
            Matcher matcher = Pattern.compile("([\\d.])+").matcher(price);
            if (matcher.find()) {
                String number = matcher.group();
                double listPrice = Double.parseDouble(number);
                listPrice /= 0.7f;
                // %.2f uses the default locale, so the decimal separator may be a comma. Every
                // occurrence of the matched number is removed from the prefix, not just the first.
                String marketPrice = String.format("%s%.2f", price.replace(number, ""), listPrice);
                String finalText = price + " " + marketPrice;
                SpannableString ss = new SpannableString(finalText);
                // Spans start at price.length(), so the original price stays unstyled and only the
                // space plus the computed price is changed.
                ss.setSpan(new StrikethroughSpan(), price.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new RelativeSizeSpan(0.7f), price.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(this, R.color.ed)), price.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return ss;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Also returned when the string holds no digits or dots, and when a run such as "1.2.3"
        // fails to parse.
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.eb) {
            if (TextUtils.isEmpty(subscribedSku)) {
                EventTracker.track("Click_GetItNow_button");
            } else {
                EventTracker.track("Click_Upgrade");
            }

            // 0 means setup is still running, so the tap is saved for the setup listener; -1 means
            // setup failed and the tap is only logged; 1 buys at once.
            switch (setupState) {
                case 0:
                    purchaseRequested = true;
                    break;
                case -1:
                    EventTracker.track("Buy_VIP_Except", "IabSetupError");
                    break;
                case 1:
                    startPurchase();
            }
        }
    }

    /**
     * Requests a subscription purchase of selectedSku with a fresh payload from IabManager. In
     * upgrade mode it passes the current SKU so the purchase replaces it.
     */
    private void startPurchase() {
        String payload = IabManager.getInstance().generatePayload();
        List<String> oldSkus = null;
        if (!TextUtils.isEmpty(subscribedSku)){
            oldSkus = Collections.singletonList(subscribedSku);
        }
        try {
            // Request code 10001 identifies this flow's result, which arrives through
            // onActivityResult and is forwarded to the helper there.
            iabHelper.launchPurchaseFlow(VIPActivity.this, selectedSku, "subs",
                    oldSkus, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, Purchase info) {
                            // The helper is nulled in onDestroy, so a result arriving after the
                            // activity is destroyed is ignored.
                            if (iabHelper == null) {
                                return;
                            }
                            boolean isVip = IabManager.getInstance().onPurchaseFinished(result, info);
                            if (isVip) {
                                // Logs whole days since install using integer division by the
                                // milliseconds in a day; for example, 3 days and 20 hours since
                                // install gives 3.
                                EventTracker.track("Buy_VIP_Success",
                                        String.valueOf((System.currentTimeMillis()
                                                - InstallRecord.get(AppContext.get()).getInstallTime()) / 86400000L));
                                // Reset paid failure reason.
                                PrefStore.put("paid_failure_service", null);
                                // Clearing the stored failure plan and setting the time to -1
                                // marks that no failed purchase is pending.
                                PrefStore.put("paid_failure_time", -1L);
                                Intent it = new Intent(VIPActivity.this, VIPResultActivity.class);
                                it.putExtra("purchased", true);
                                startActivity(it);
                                finish();
                            } else {
                                // On failure, the stored plan label comes from the same strings
                                // used on the radio buttons. A SKU matching neither plan leaves
                                // any previous label in place, but the time is still updated.
                                new PurchaseFailureDialog(VIPActivity.this).show();
                                if ("mobi.supo.cleaner.monthly_vip".equals(selectedSku)) {
                                    PrefStore.put("paid_failure_service", getString(R.string.mg));
                                } else if ("mobi.supo.cleaner.yearly_vip".equals(selectedSku)) {
                                    PrefStore.put("paid_failure_service", getString(R.string.bs));
                                }
                                PrefStore.put("paid_failure_time", System.currentTimeMillis());
                            }
                        }
                    }, payload);
        } catch (Exception e) {
            // The exception message is the event value, and it may be null.
            EventTracker.track("Buy_VIP_Except", e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("VIP", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        try {
            // A null helper, for example after a failed startSetup or after onDestroy, sends every
            // result to the default handling.
            if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("VIP", "onActivityResult handled by IABUtil.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("VIP", "Destroying helper.");
        try {
            if (iabHelper != null) {
                // Setting the field to null afterwards is what the purchase callback checks to
                // ignore late results.
                iabHelper.dispose();
                iabHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Shows the selected dot for the current page and the plain dot for each of the others, so
        // exactly one indicator is highlighted.
        for (int i = 0; i < pageIndicators.length; i++) {
            if (i != position) {
                pageIndicators[i].setImageResource(R.drawable.dq);
            } else {
                pageIndicators[i].setImageResource(R.drawable.ds);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
