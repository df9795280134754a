package com.teltenor.cleaner.modules.termsandprivacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.main.MainActivity;

import cz.cr.device.PrefUtil;

import mobi.think.quic.boost.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TermsAndPrivacyActivityTest {

    @Test
    public void agreeingStoresConsentAndOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TermsAndPrivacyActivity welcome = TestUtil.open(new Intent(app, TermsAndPrivacyActivity.class));

        welcome.findViewById(R.id.dq).performClick();

        assertTrue(PrefUtil.getBoolean(app, "is_agreed_terms", false));
        assertEquals(MainActivity.class.getName(), TestUtil.nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
