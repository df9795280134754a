/*
 * Robolectric test of the VIP purchase flow, reached from the result page's card. A first purchase
 * attempt with no test purchase must fail: it shows the failure dialog, stores the failure marker
 * and leaves every paid flag off. After IabHelper registers a test purchase, the same button must
 * open the VIP result screen and turn on the paid state. The home screen's title shows that state.
 * IabManager is a process-wide singleton, so the @After hook resets its fields through reflection.
 */
package com.teltenor.cleaner.modules.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.iab.util.IabHelper;
import com.teltenor.cleaner.modules.main.MainActivity;
import com.teltenor.cleaner.modules.result.CleanerResultActivity;

import cz.cr.device.AppContext;
import cz.cr.device.IabManager;
import cz.cr.device.PrefStore;

import java.lang.reflect.Field;

import mobi.think.quic.boost.cleaner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VIPActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The purchase state lives in a process-wide singleton: later test classes start unpaid again. */
    @After
    public void unpay() throws Exception {
        // isVip is set to false and currentPurchase to null; both fields are private, hence
        // setAccessible.
        for (String name : new String[]{"isVip", "currentPurchase"}) {
            Field field = IabManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(IabManager.getInstance(), name.equals("isVip") ? false : null);
        }
        // AppContext keeps its own VIP flag, which is read through isAdFree, so it is reset
        // separately.
        AppContext.setVip(false);
    }

    /** The home screen's title: the VIP title for paid users. */
    private String homeTitle() {
        // A fresh MainActivity is built on each call, so its title reflects the purchase state at
        // that moment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return String.valueOf(((Toolbar) main.findViewById(R.id.jj)).getTitle());
    }

    @Test
    public void purchaseEndsUnpaidUnlessTheTestPaysThenGatesOpen() throws Exception {
        Intent result = new Intent(app, CleanerResultActivity.class).putExtra("resultType", 2).putExtra("resultSize", "1MB");
        // Button a4u on a resultType 2 result page starts the VIP screen.
        TestUtil.open(result).findViewById(R.id.a4u).performClick();
        VIPActivity vip = TestUtil.open(TestUtil.nextStarted());

        // No test purchase is registered yet, so this purchase fails.
        vip.findViewById(R.id.eb).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PurchaseFailureDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // "bs" is the value the failed purchase must store under paid_failure_service.
        assertEquals("bs", PrefStore.getString("paid_failure_service", null));
        assertFalse(IabManager.getInstance().isVip());
        assertFalse(AppContext.isAdFree());
        assertNotEquals("u4", homeTitle());

        // Registers the yearly SKU, so the next purchase succeeds.
        IabHelper.putTestPurchase("mobi.supo.cleaner.yearly_vip");
        vip.findViewById(R.id.eb).performClick();
        Intent paid = TestUtil.nextStarted();
        assertEquals(VIPResultActivity.class.getName(), paid.getComponent().getClassName());
        assertTrue(paid.getBooleanExtra("purchased", false));
        // On success the VIP screen finishes and both the IabManager and AppContext flags turn on.
        assertTrue(vip.isFinishing());
        assertTrue(IabManager.getInstance().isVip());
        assertTrue(AppContext.isAdFree());
        VIPResultActivity done = TestUtil.open(paid);
        assertEquals("tc Annual Premium 30% off", ((TextView) done.findViewById(R.id.wl)).getText().toString());
        // The home title changes to the VIP title u4 only after payment.
        assertEquals("u4", homeTitle());
    }
}
