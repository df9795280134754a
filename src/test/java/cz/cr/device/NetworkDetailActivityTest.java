/*
 * Tests that a row of NetworkDetailActivity acts according to the network's status. For a missing
 * adapter, the first row shows instructions. For a disabled network, the second row turns on
 * AppLovin test mode and asks for a restart. For a ready network, the second row starts
 * MaxDebuggerMultiAdActivity.
 */
package cz.cr.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.ListView;

import com.applovin.impl.sdk.j;
import com.applovin.mediation.MaxDebuggerMultiAdActivity;
import com.teltenor.cleaner.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NetworkDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen on a network (nothing in the app starts it) and taps a row. */
    private void tap(NetworkInfo.NetworkStatus status, int row) {
        // The screen is already created and resumed when setNetwork is called; the title check
        // shows it takes up the network after that.
        NetworkDetailActivity screen = Robolectric.setupActivity(NetworkDetailActivity.class);
        screen.setNetwork(new NetworkInfo(new j(app), "ExampleNet", status));
        assertEquals("ExampleNet", screen.getTitle().toString());
        ListView list = screen.findViewById(com.applovin.sdk.R.id.listView);
        // getView builds a fresh row outside any layout, and performClick runs its click handler
        // directly.
        list.getAdapter().getView(row, null, list).performClick();
    }

    private static void assertDialog(String title, String message) {
        // Only the newest dialog is read, so each tap's dialog is checked right after that tap.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void rowsOpenTheirDialogsOrTheTestAds() throws Exception {
        tap(NetworkInfo.NetworkStatus.MISSING, 0);
        assertDialog("Instructions", "Add the ExampleNet adapter to the app to show its ads.");

        tap(NetworkInfo.NetworkStatus.DISABLED, 1);
        assertDialog("Restart Required", "Test mode for ExampleNet is now on. Restart the app to load its test ads.");
        // Test mode is stored as "test_mode_enabled" in AppLovin's own preferences file.
        assertTrue(app.getSharedPreferences("com.applovin.sdk.preferences", 0).getBoolean("test_mode_enabled", false));

        tap(NetworkInfo.NetworkStatus.READY, 1);
        assertEquals(MaxDebuggerMultiAdActivity.class.getName(), TestUtil.nextStarted().getComponent().getClassName());
    }
}
