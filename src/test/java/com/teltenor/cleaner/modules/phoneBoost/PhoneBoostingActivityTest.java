/*
 * Robolectric tests of the phone boost flow, with ShadowProcessMemory faking the running
 * processes. The activity swaps stage fragments in container fz and scans until a CleanStage shows
 * the app list. Boosting kills the ticked apps, stores their size and starts the result page. A
 * boost within the interval after the stored phone_boost_time skips the scan. The last test counts
 * the threads inside ParticleAnimView.run to check that start never runs two loops.
 */
package com.teltenor.cleaner.modules.phoneBoost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.result.CleanerResultActivity;

import cz.cr.device.PrefStore;
import cz.cr.device.ShadowProcessMemory;
import cz.cr.device.SizeFormatter;
import cz.cr.device.StorageManager;

import java.time.Duration;
import java.util.Arrays;

import mobi.think.quic.boost.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The shadow applies to every test here, so ShadowProcessMemory.run can set which processes appear
 * to run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemory.class)
public class PhoneBoostingActivityTest {

    @Test
    public void boostKillsTheChosenAppsAndOpensTheResultWithTheirSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowProcessMemory.run("com.a", "com.b");
        final PhoneBoostingActivity activity = TestUtil.open(
                new Intent(app, PhoneBoostingActivity.class).putExtra("source", "Main"));
        // The scan runs in the background; the list exists only once the fragment in fz is a
        // CleanStage.
        TestUtil.waitUntil(() -> stage(activity) instanceof CleanStage);

        RecyclerView list = stage(activity).getView().findViewById(R.id.boost_clean_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // The click on position 1 unticks com.b, so only com.a stays ticked.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        stage(activity).getView().findViewById(R.id.boost_clean_button).performClick();
        // Advances the looper in 100 ms steps until the boost starts the result activity.
        TestUtil.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(app).peekNextStartedActivity() != null;
        });

        Intent result = TestUtil.nextStarted();
        assertEquals(CleanerResultActivity.class.getName(), result.getComponent().getClassName());
        // resultType 3 is the boost result, and the caller's source is passed through unchanged.
        assertEquals(3, result.getIntExtra("resultType", 0));
        assertEquals("Main", result.getStringExtra("source"));
        // 100L << 20 is 100 MiB, the same size stored for com.a below.
        assertEquals(app.getString(R.string.je, SizeFormatter.format(100L << 20)), result.getStringExtra("resultSize"));
        // com.b comes after com.a and was unticked: the last app killed is com.a.
        assertEquals("com.a", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        // Only the killed app gets an entry, with its size in bytes.
        assertEquals(100L << 20, StorageManager.getInstance().getDao().findEntry("com.a").getSize());
        assertNull(StorageManager.getInstance().getDao().findEntry("com.b"));
    }

    @Test
    public void withinTheBoostIntervalTheScanIsSkippedAndNothingIsKilled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowProcessMemory.run("com.a");
        // A boost one minute ago is still within the interval.
        PrefStore.putLong("phone_boost_time", System.currentTimeMillis() - 60000);
        TestUtil.open(new Intent(app, PhoneBoostingActivity.class));
        TestUtil.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(app).peekNextStartedActivity() != null;
        });

        Intent result = TestUtil.nextStarted();
        assertEquals(3, result.getIntExtra("resultType", 0));
        // A skipped scan has nothing to report, so resultSize is absent and no background package
        // is killed.
        assertFalse(result.hasExtra("resultSize"));
        assertNull(shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
    }

    private static Fragment stage(PhoneBoostingActivity activity) {
        // The fragment currently in fz is the stage being shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fz);
    }

    private static long particleLoops() {
        // Counts live threads whose stack contains ParticleAnimView.run, i.e. the running loops.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
                frame -> frame.getClassName().equals(ParticleAnimView.class.getName()) && frame.getMethodName().equals("run"))).count();
    }

    @Test
    public void particlesStartedAgainRunOneLoop() throws Exception {
        // Waits for any loops left over from earlier tests to end, so the counts start at 0.
        TestUtil.waitUntil(() -> particleLoops() == 0);
        ParticleAnimView view = new ParticleAnimView(RuntimeEnvironment.getApplication());
        view.start();
        TestUtil.waitUntil(() -> particleLoops() == 1);
        view.start();
        // Gives a second thread time to appear if the second start had created one.
        Thread.sleep(300);
        assertEquals(1, particleLoops());
        view.stop();
        // stop ends the single loop.
        TestUtil.waitUntil(() -> particleLoops() == 0);
    }
}
