/*
 * A two-tab activity that pairs the boost settings page with a stats page in a ViewPager. It keeps
 * a reference to the settings fragment so that a hint view can end that fragment's alarm edit
 * mode. The settings fragment posts a BoostAlarmEvent over EventBus when edit mode starts. This
 * activity, registered in onCreate and unregistered in onDestroy, shows the hint on a true event
 * and hides it otherwise, and tapping the hint exits edit mode and hides the hint again.
 */
package com.teltenor.cleaner.modules.scheduled;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import cz.cr.device.BaseActivity;

import mobi.think.quic.boost.cleaner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimelyBoostActivity extends BaseActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView hintView;
    private BoostSettingFragment boostSettingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ax);
        initViews();
        setupToolbar();

        // getItem always returns this one instance for page 0, while page 1 gets a new stats
        // fragment each time getItem is called.
        boostSettingFragment = BoostSettingFragment.newInstance();

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public androidx.fragment.app.Fragment getItem(int position) {

                switch (position) {
                    case 0:
                        return boostSettingFragment;
                    case 1:
                        return BoostStatsFragment.newInstance();
                }
                return null;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return getString(R.string.dq);
                    case 1:
                        // The second title comes from a resource id written as a literal.
                        return getString(2131755170);
                }
                return super.getPageTitle(position);
            }

            @Override
            public int getCount() {
                // Must match the two cases in getItem and getPageTitle; any other position gets
                // null from getItem.
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a recreation the pager restores its own settings fragment instead of
                // calling getItem, so the field is pointed at the one it shows.
                Object fragment = super.instantiateItem(container, position);
                if (position == 0) {
                    boostSettingFragment = (BoostSettingFragment) fragment;
                }
                return fragment;
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // The hint stays hidden until an edit-mode event arrives.
        hintView.setVisibility(View.GONE);
        EventBus.getDefault().register(this);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boostSettingFragment.exitEditMode();
                hintView.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDone(BoostAlarmEvent event) {
        if (event.isEnabled()) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        toolbar = findViewById(R.id.jj);
        tabLayout = findViewById(R.id.xx);
        viewPager = findViewById(R.id.a4k);
        hintView = findViewById(R.id.a1m);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
