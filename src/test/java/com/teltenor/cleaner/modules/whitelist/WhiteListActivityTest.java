/*
 * Saves one app in the whitelist screen and checks that the boost leaves it out. Two running
 * packages are given launcher activities so the whitelist grid lists both. Picking the first and
 * saving writes its package to the white_list preferences. PhoneBoostingActivity's clean stage
 * then lists only the other app.
 */
package com.teltenor.cleaner.modules.whitelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.phoneBoost.CleanStage;
import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;

import cz.cr.device.ShadowProcessMemory;

import java.util.Collections;

import mobi.think.quic.boost.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemory.class)
public class WhiteListActivityTest {

    @Test
    public void savedAppIsLeftOutOfTheBoost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowProcessMemory.run("com.a", "com.b");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Each package gets an activity with a MAIN and LAUNCHER filter, and the grid shows one
        // entry for each of the two.
        for (String pkg : new String[]{"com.a", "com.b"}) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            pm.addIntentFilterForActivity(main, launcher);
        }

        WhiteListActivity list = TestUtil.open(new Intent(app, WhiteListActivity.class));
        GridView grid = list.findViewById(R.id.iw);
        // The grid's adapter is set only once the app list has loaded, so the test waits for it.
        TestUtil.waitUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // The adapter builds this view outside the grid. The saved set shows that its o4 click
        // still reaches the selection that the l6 save writes, and that item 0 is com.a.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.o4).performClick();
        list.findViewById(R.id.l6).performClick();
        assertEquals(Collections.singleton("com.a"), app.getSharedPreferences("white_list", Context.MODE_PRIVATE)
                .getStringSet("selected_app_name_set", null));

        PhoneBoostingActivity boost = TestUtil.open(new Intent(app, PhoneBoostingActivity.class));
        // The boost screen moves through stages. Once the fragment in fz is CleanStage, its list
        // holds one app, because com.a is left out.
        TestUtil.waitUntil(() -> boost.getSupportFragmentManager().findFragmentById(R.id.fz) instanceof CleanStage);
        RecyclerView apps = boost.findViewById(R.id.boost_clean_list);
        assertEquals(1, apps.getAdapter().getItemCount());
    }
}
