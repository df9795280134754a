/*
 * Drives the scheduled-boost screen through its settings fragment and checks each change in three
 * places: the alarm store reached through DataManager, the AlarmManager shadow, and the counters
 * in PrefStore. The helpers open the screen with a source extra, find the BoostSettingFragment's
 * view and add a time through the real TimePickerDialog. They idle the main looper so posted work
 * has run before the test asserts. A fired alarm is replayed by starting PulseCleanerService with
 * the PendingIntent's saved intent. Both singletons are dropped before each test so neither test
 * sees the store or scheduler built in the other.
 */
package com.teltenor.cleaner.modules.scheduled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.junkclean.PulseCleanerService;

import cz.cr.device.AlarmTime;
import cz.cr.device.DataManager;
import cz.cr.device.PrefStore;
import cz.cr.device.ShadowProcessMemory;

import java.util.List;

import mobi.think.quic.boost.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * ShadowProcessMemory is installed so a test can mark packages as running with
 * ShadowProcessMemory.run before a boost runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemory.class)
public class TimelyBoostActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void dropSingletonsOfEarlierTests() {
        // Both classes keep a static instance. Without clearing it, getInstance in a later test
        // could return the object built for an earlier test, with that test's alarms and stored
        // times.
        ReflectionHelpers.setStaticField(AlarmScheduler.class, "instance", null);
        ReflectionHelpers.setStaticField(DataManager.class, "instance", null);
    }

    @Test
    public void addedAlarmIsStoredAndScheduledAndWhenFiredBoostsAndCounts() throws Exception {
        View settings = settingsView(open());
        addTime(settings, 8, 30);

        List<AlarmTime> stored = DataManager.getInstance().getAlarmDao().getAlarmTimes();
        assertEquals(2, stored.size());
        // 8:30 is stored as minutes since midnight: 8 * 60 + 30 = 510. One add leaves two entries,
        // so the store already held one time, and the new one comes second.
        assertEquals(510, stored.get(1).getTime());
        // The earliest scheduled alarm repeats daily, and its PendingIntent carries ID 570. The
        // delete test below finds the same ID on the alarm that survives.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(570, shadowOf(alarm.operation).getSavedIntent().getIntExtra("ID", 0));

        ShadowProcessMemory.run("com.a");
        // Clearing earlier starts makes getNextStartedService return the service that the firing
        // alarm starts.
        shadowOf(app).clearStartedServices();
        alarms().fireAlarm(alarm);
        Intent fired = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_BOOST_ALARM", fired.getAction());
        // Firing the alarm only records the service start, so the intent is replayed into a fresh
        // service instance by hand. waitUntil then polls until the shadow ActivityManager reports
        // com.a as the last package whose background processes were killed.
        Robolectric.buildService(PulseCleanerService.class, fired).create().startCommand(0, 1);
        TestUtil.waitUntil(() -> "com.a".equals(shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage()));
        assertEquals(1, PrefStore.getInt("scheduled_boost_times", 0));
        // Only periodic runs move the last boost time.
        assertEquals(0L, PrefStore.getLong("scheduled_boost_last_time", 0L));
        // A freshly opened screen reads the run count when it starts, so the single alarm run
        // shows as 1 in z1.
        TimelyBoostActivity again = open();
        TextView times = again.findViewById(R.id.z1);
        assertEquals("1", times.getText().toString());
    }

    /**
     * The list starts with the store's one time. The first 8:30 add makes two rows, and the second
     * identical add is refused, so the count stays at two.
     */
    @Test
    public void duplicateIsRefusedDeleteAndToggleReachStoreAndAlarmsAndPeriodicRunsEveryFourHours() throws Exception {
        TimelyBoostActivity activity = open();
        View settings = settingsView(activity);
        RecyclerView list = settings.findViewById(R.id.ss);
        addTime(settings, 8, 30);
        addTime(settings, 8, 30);
        assertEquals(2, list.getAdapter().getItemCount());

        // Rows are rebound after a delete and after edit mode: no rebinding may reach another row's alarm.
        settings.findViewById(R.id.pd).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a1m).getVisibility());
        // After the pd tap, a1m is visible. The o7 tap on row 0 then removes that row's time from
        // the store and cancels its alarm. This leaves one enabled time, whose alarm still carries
        // ID 570.
        row(list, 0).findViewById(R.id.o7).performClick();
        List<AlarmTime> stored = DataManager.getInstance().getAlarmDao().getAlarmTimes();
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getEnabled());
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(570, shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("ID", 0));

        // Tapping a1m before the ev toggle forces the second rebinding. Switching row 0 off sets
        // its enabled flag to 0 and cancels its alarm, so none is left scheduled.
        activity.findViewById(R.id.a1m).performClick();
        row(list, 0).findViewById(R.id.ev).performClick();
        assertEquals(0, DataManager.getInstance().getAlarmDao().getAlarmTimes().get(0).getEnabled());
        assertEquals(0, alarms().getScheduledAlarms().size());

        // With the last run at 1000 ms, the mv switch inside rr schedules the periodic run at 1000
        // + 4 * 3,600,000 = 14,401,000 ms and repeats it every 4 hours.
        PrefStore.putLong("scheduled_boost_last_time", 1000L);
        settings.findViewById(R.id.rr).findViewById(R.id.mv).performClick();
        ShadowAlarmManager.ScheduledAlarm periodic = alarms().peekNextScheduledAlarm();
        assertEquals(1000L + 4 * AlarmManager.INTERVAL_HOUR, periodic.triggerAtTime);
        assertEquals(4 * AlarmManager.INTERVAL_HOUR, periodic.interval);
        // Running the periodic intent counts one run and, unlike the timed alarm in the first
        // test, moves scheduled_boost_last_time past 1000.
        Robolectric.buildService(PulseCleanerService.class, shadowOf(periodic.operation).getSavedIntent()).create().startCommand(0, 1);
        TestUtil.waitUntil(() -> PrefStore.getInt("scheduled_boost_times", 0) == 1);
        assertTrue(PrefStore.getLong("scheduled_boost_last_time", 0L) > 1000L);
    }

    private static View row(RecyclerView list, int position) {
        // Idling first lets pending adapter updates and layout run. Without it,
        // findViewHolderForAdapterPosition can return null for a row that was just rebound, and
        // the caller fails on itemView.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private TimelyBoostActivity open() throws Exception {
        return TestUtil.open(new Intent(app, TimelyBoostActivity.class).putExtra("source", "Leftside"));
    }

    private static View settingsView(TimelyBoostActivity activity) {
        // Returns the view of the first attached BoostSettingFragment, or null if there is none.
        // In that case callers fail on their first findViewById.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BoostSettingFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private static void addTime(View settings, int hour, int minute) {
        // pb opens the picker. Setting the time and pressing the positive button go through the
        // dialog's own listener, and the idle lets the work it posts run before the caller
        // asserts.
        settings.findViewById(R.id.pb).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }
}
