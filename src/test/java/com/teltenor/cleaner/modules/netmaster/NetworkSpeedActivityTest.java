/*
 * Robolectric test that opens the network-speed screen from the battery result page's
 * more-functions card. It fakes a connected Wi-Fi network and a received-byte counter. It checks
 * the connection type shown, then that a counter rise over one second of looper time appears as a
 * per-second download rate.
 */
package com.teltenor.cleaner.modules.netmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.widget.TextView;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.result.CleanerResultActivity;

import cz.cr.device.FunctionType;
import cz.cr.device.SizeFormatter;
import java.util.concurrent.TimeUnit;
import mobi.think.quic.boost.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class NetworkSpeedActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Casts to TextView; a missing id or a non-text view makes the test fail with an exception.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void resultPageCardOpensTheScreenWithTheConnectionAndRates() throws Exception {
        // A connected Wi-Fi network as the active network, which the type field must report.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A baseline of 1000 received bytes before the screen opens.
        ShadowTrafficStats.setTotalRxBytes(1000);
        // The battery result's more-functions card always holds the network item.
        Activity result = TestUtil.open(new Intent(app, CleanerResultActivity.class).putExtra("resultType", 10));
        // The item is found by its FunctionType tag inside card pp, not by a view id.
        result.findViewById(R.id.pp).findViewWithTag(FunctionType.NET_MASTER).performClick();
        Intent intent = TestUtil.nextStarted();
        assertEquals("Result", intent.getStringExtra("source"));
        NetworkSpeedActivity screen = TestUtil.open(intent);
        assertEquals(screen.getString(R.string.device_network_wifi), text(screen, R.id.device_network_type));

        // The counter rises by 4096 bytes, and one second of looper time passes.
        ShadowTrafficStats.setTotalRxBytes(1000 + 4096);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 4096 bytes in one second is shown as the formatted size plus "/s".
        assertEquals(screen.getString(R.string.device_network_download, SizeFormatter.format(4096) + "/s"),
                text(screen, R.id.device_network_download));
    }
}
