/*
 * Agrees to the terms on LockerActivity and checks the three effects of that one e5 tap. The
 * is_agreed_terms flag is stored, a boost shortcut is pinned, and the screen starts MainActivity
 * and finishes.
 */
package com.teltenor.cleaner.modules.termsandprivacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.main.MainActivity;
import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;

import cz.cr.device.PrefUtil;

import java.util.List;

import mobi.think.quic.boost.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockerActivityTest {

    @Test
    public void agreeStoresConsentAndPinsBoostShortcut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LockerActivity locker = TestUtil.open(new Intent(app, LockerActivity.class).putExtra("enterTimes", 1));
        locker.findViewById(R.id.e5).performClick();

        assertTrue(PrefUtil.getBoolean(app, "is_agreed_terms", false));
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // The intent of the first pinned shortcut opens PhoneBoostingActivity with from_shortcut
        // set to true.
        Intent boost = pinned.get(0).getIntent();
        assertEquals(PhoneBoostingActivity.class.getName(), boost.getComponent().getClassName());
        assertTrue(boost.getBooleanExtra("from_shortcut", false));
        assertEquals(MainActivity.class.getName(), TestUtil.nextStarted().getComponent().getClassName());
        assertTrue(locker.isFinishing());
    }
}
