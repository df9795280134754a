/*
 * Robolectric tests of the pushes, pop-ups, notification bar and floating ball that
 * PulseCleanerService drives. Each test first shapes device state: the sticky battery broadcast,
 * memory info, storage stats, packages or camera. Then start creates the service with the default
 * time zone shifted so the local hour is the one asked for. scan fires its repeating ACTION_SCAN
 * alarm by hand, and deliver feeds back the service intents the app started. Results are read from
 * the shadow NotificationManager, the started-activity queue, FirebaseAnalytics.EVENTS and the
 * PushLogger log tag. tearDown destroys the controller that start sets, so every test must call
 * start.
 */
package com.teltenor.cleaner.junkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltenor.cleaner.MainApp;
import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;
import com.teltenor.cleaner.modules.powerBoost.DeepBoostActivity;
import com.teltenor.cleaner.modules.powerOptimize.activities.BatterySaverActivity;
import com.teltenor.cleaner.modules.result.CleanerResultActivity;
import com.teltenor.cleaner.modules.storage.JunkCleanActivity;

import cz.cr.device.FloatingBallManager;
import cz.cr.device.LogSwitch;
import cz.cr.device.PrefStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;
import com.google.firebase.analytics.FirebaseAnalytics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class PulseCleanerServicePushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Only the latest controller is destroyed in tearDown, so a test that restarts the service
     * destroys the old one itself.
     */
    private ServiceController<PulseCleanerService> service;

    @After
    public void tearDown() {
        service.destroy();
        // Passing null restores the JVM's original default zone, undoing the shift start made.
        TimeZone.setDefault(null);
    }

    /** Starts the service as MainApp does, with the device clock at the given local hour. */
    private void start(int hour) {
        // Example: if it is 09:xx in UTC and hour 12 is asked, the difference is +3 and the zone
        // becomes "GMT+3". %+d always writes a sign, so a negative difference gives a zone such as
        // "GMT-4". Only the hour is aligned; the minutes stay as they are.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", hour - utcHour)));
        // isForeground is a static field, so it is reset on every start rather than carried over
        // from earlier tests.
        MainApp.isForeground = false;
        // Only create runs here; no start command is sent until scan or deliver sends one.
        service = Robolectric.buildService(PulseCleanerService.class).create();
    }

    /** Fires the service's repeating scan alarm. */
    private void scan() {
        // Looks at every alarm scheduled and runs only repeating ones (interval > 0) whose saved
        // intent has action ACTION_SCAN, so a one-shot alarm with the same action is skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("ACTION_SCAN".equals(intent.getAction()) && alarm.interval > 0) {
                // The alarm's intent goes straight to the same service instance, as the alarm
                // would deliver it.
                service.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /** Runs the intents the app started for this service, as the system would. */
    private void deliver() {
        Intent intent;
        // getNextStartedService consumes the queue, so the loop drains it; intents for other
        // services are dropped without being run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(PulseCleanerService.class.getName())) {
                service.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /** Confirms the one pop-up shown and runs it to the result page it opens. */
    private Intent confirmPopup() throws Exception {
        Intent popup = TestUtil.nextStarted();
        // Peeking after nextStarted proves exactly one activity, the pop-up, was started.
        assertNull(shadowOf(app).peekNextStartedActivity());
        TestUtil.open(popup).findViewById(R.id.ds).performClick();
        // Each pass advances the main looper a second so delayed posts fire. Peek doesn't consume,
        // so nextStarted below still takes the result intent.
        TestUtil.waitUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent result = TestUtil.nextStarted();
        assertEquals(CleanerResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("popup", result.getStringExtra("source"));
        assertEquals(2, result.getIntExtra("resultType", 0));
        return result;
    }

    /**
     * With a scale of 100 the level reads as a percentage directly, so battery(15) is 15%.
     */
    private static Intent battery(int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    @Test
    public void lowBatteryPushOpensBatterySaverAndTracksDismissal() throws Exception {
        // The broadcast is sticky, so the level is there whenever the service reads the battery
        // state.
        app.sendStickyBroadcast(battery(15));
        start(12);
        scan();
        // posted polls until notification id 6 exists, since posting can lag the scan command.
        assertEquals(BatterySaverActivity.class.getName(), posted(6));
        Notification push = shadowOf(nm).getNotification(6);
        assertEquals(R.layout.ey, push.contentView.getLayoutId());

        // Clears activities started while the service came up, so nextStarted returns the push's
        // click.
        shadowOf(app).clearNextStartedActivities();
        push.contentIntent.send();
        Intent click = TestUtil.nextStarted();
        assertEquals("Push", click.getStringExtra("source"));
        assertEquals("Click_Notification_Battery_18", click.getStringExtra("clickAction"));
        TestUtil.open(click);

        // deleteIntent stands for the user swiping the push away. Its analytics event is recorded
        // asynchronously, hence the wait on EVENTS, whose rows hold the event name at index 0.
        push.deleteIntent.send();
        TestUtil.waitUntil(() -> FirebaseAnalytics.EVENTS.stream().anyMatch(e -> e[0].equals("Delete_Notification_Battery_18")));
    }

    @Test
    public void installAndUninstallPopupsCleanAndOpenResult() throws Exception {
        // 2048 bytes in Download is the file the install pop-up cleans, and 2048 / 1024 gives the
        // "2.0 KB" asserted below.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/game.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[2048]);
        // A folder under Android/data of a package that is not installed; after the uninstall
        // pop-up, its whole package folder (residue's parent) must be gone.
        File residue = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.old/files");
        residue.mkdirs();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        // Ties the apk's path to com.example.game, so reading the file's archive info names the
        // package whose install is announced.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), game);
        // Turns the pop-up countdown off; the timed path is covered by
        // popupTappedBeforeItsCountdownEndsConfirmsOnce.
        ConfigManager.getInstance().getConfig().getWindowDialog().countDown = false;
        start(12);
        shadowOf(app).clearNextStartedActivities();

        // The broadcast reaches the receivers only when the looper idles, and deliver then runs
        // the service intents they started.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        ShadowLooper.idleMainLooper();
        deliver();
        // the getChangedPackages poll reports the same install
        service.withIntent(new Intent(app, PulseCleanerService.class).setAction(Intent.ACTION_PACKAGE_ADDED)
                .putExtra("packageName", "com.example.game")).startCommand(0, 2);
        // The same install reported a second time must not give a second pop-up: confirmPopup
        // asserts that only one activity was started.
        assertEquals("2.0 KB", confirmPopup().getStringExtra("resultSize"));
        assertFalse(apk.exists());

        SharedPreferences whiteList = app.getSharedPreferences("white_list", 0);
        // White list entries are "package/.Class" names. Only the entry of the removed package is
        // to be dropped, so "b/.B" must survive.
        whiteList.edit().putStringSet("selected_app_componentName_set", new HashSet<>(Arrays.asList("com.example.old/.A", "b/.B"))).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old")));
        ShadowLooper.idleMainLooper();
        deliver();
        confirmPopup();
        assertFalse(residue.getParentFile().exists());
        assertEquals(Collections.singleton("b/.B"), whiteList.getStringSet("selected_app_componentName_set", null));
    }

    @Test
    public void popupTappedBeforeItsCountdownEndsConfirmsOnce() throws Exception {
        // The countdown is on here, so the pop-up's tap and its timer can both end it.
        ConfigManager.getInstance().getConfig().getWindowDialog().countDown = true;
        start(12);
        shadowOf(app).clearNextStartedActivities();
        service.withIntent(new Intent(app, PulseCleanerService.class).setAction(Intent.ACTION_PACKAGE_REMOVED)
                .putExtra("packageName", "com.example.old")).startCommand(0, 2);
        // Baseline count, since EVENTS may already hold clicks from earlier tests.
        long clicks = uninstallClicks();
        TestUtil.open(TestUtil.nextStarted()).findViewById(R.id.ds).performClick();
        // the config's countDownTime: 3 s
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Exactly one more click: a tap inside the countdown and the countdown's own end must not
        // both count.
        assertEquals(clicks + 1, uninstallClicks());
    }

    private static long uninstallClicks() {
        // Counts event rows whose name field, index 0, matches.
        return FirebaseAnalytics.EVENTS.stream().filter(e -> e[0].equals("Click_Clean_Uninstall_Dialog")).count();
    }

    /** Waits for the push of the given id and returns the screen its click opens. */
    private String posted(int id) throws Exception {
        TestUtil.waitUntil(() -> shadowOf(nm).getNotification(id) != null);
        // The click's target screen is read from the intent saved in the push's content
        // PendingIntent.
        return shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private static void waitLog(String start) throws Exception {
        // Matches on the message prefix; restHoursPriorityAndLimits turns LogSwitch debug on
        // before relying on these lines.
        TestUtil.waitUntil(() -> ShadowLog.getLogsForTag("PushLogger").stream().anyMatch(l -> l.msg.startsWith(start)));
    }

    /** With 90% of the RAM used, a noon scan posts the RAM push (id 1), which opens the phone boost. */
    private void postRamPush() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total with a tenth available gives the 90% used that the RAM push needs.
        memory.totalMem = 4L << 30;
        memory.availMem = memory.totalMem / 10;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        start(12);
        scan();
        assertEquals(PhoneBoostingActivity.class.getName(), posted(1));
    }

    @Test
    public void restHoursPriorityAndLimits() throws Exception {
        // Debug is switched back off at the end of the test.
        LogSwitch.setDebug(true);
        app.sendStickyBroadcast(battery(15));
        // 100 blocks with 10 free and 10 available gives 90% storage used.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        // At 22:00 the scan runs, but the rest-hours rule refuses the push; the log line proves
        // the refusal happened.
        start(22);
        scan();
        waitLog("notification in rest time");
        service.destroy();

        // 08:00 is outside rest hours, so the scan posts; the junk push comes out under
        // notification id 0.
        start(8);
        scan();
        // storage 90% used: junk push 4 (priority 4) goes before the battery push (priority 8)
        assertEquals(JunkCleanActivity.class.getName(), posted(0));
        service.destroy();

        // The third start is on the same day: the daily count of 1 is reached, so the battery push
        // (id 6) is not posted.
        start(12);
        scan();
        waitLog("notification limit: 1");
        assertNull(shadowOf(nm).getNotification(6));
        service.destroy();

        // next day's count; push 4 waits out its 2-day interval, so a RAM push (90% used) goes next
        PrefStore.putInt("TODAY_SHOW_NOTIFI_TIMES", 0);
        // Resetting TODAY_SHOW_NOTIFI_TIMES stands for a new day.
        postRamPush();
        LogSwitch.setDebug(false);
    }

    /** The notification bar as the status bar shows it. */
    private View bar() {
        // Notification 0x1002 is the bar. Applying its RemoteViews inflates a real view tree whose
        // clicks and images can be checked. Each call builds a fresh tree, so callers call bar()
        // again after a change.
        return shadowOf(nm).getNotification(0x1002).contentView.apply(app, new FrameLayout(app));
    }

    private static int icon(View bar, int id) {
        // Reads the resource id the shown drawable was created from.
        return shadowOf(((ImageView) bar.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationBarButtons() throws Exception {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        // A camera with a flash unit, so the bar's torch toggle has a device to act on.
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);
        start(12);
        // Drops the starts from service creation, so the nextStarted calls below see only the
        // bar's clicks.
        shadowOf(app).clearNextStartedActivities();
        View bar = bar();
        assertEquals(R.drawable.ln, icon(bar, R.id.ze));
        assertEquals(R.drawable.lt, icon(bar, R.id.a57));
        bar.findViewById(R.id.zf).performClick();
        bar.findViewById(R.id.a58).performClick();
        // The clicks start service intents; idle plus deliver runs them, and the old inflated tree
        // doesn't update, so it is rebuilt below.
        ShadowLooper.idleMainLooper();
        deliver();
        bar = bar();
        assertEquals(R.drawable.lo, icon(bar, R.id.ze));
        assertEquals(R.drawable.ls, icon(bar, R.id.a57));
        assertTrue(shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0"));

        bar.findViewById(R.id.dc).performClick();
        assertEquals("boost", TestUtil.nextStarted().getStringExtra("NotificationBar"));
        bar.findViewById(R.id.s8).performClick();
        // The second bar button opens a screen whose background_protect_action must lead on to
        // DeepBoostActivity, with the bar named as source.
        TestUtil.open(TestUtil.nextStarted()).findViewById(R.id.background_protect_action).performClick();
        Intent deepBoost = TestUtil.nextStarted();
        assertEquals(DeepBoostActivity.class.getName(), deepBoost.getComponent().getClassName());
        assertEquals("NotificationBar", deepBoost.getStringExtra("source"));
    }

    @Test
    public void boostPushAndTheBarsBoostButtonKeepTheirOwnClicks() throws Exception {
        postRamPush();
        // The push's PendingIntent is kept from before the bar is rebuilt, to check that it still
        // carries its own extras afterwards.
        PendingIntent push = shadowOf(nm).getNotification(1).contentIntent;
        shadowOf(app).clearNextStartedActivities();
        bar().findViewById(R.id.dc).performClick();
        assertEquals("boost", TestUtil.nextStarted().getStringExtra("NotificationBar"));

        // The bar rebuilt (Wi-Fi toggled) leaves the push's click as it was.
        bar().findViewById(R.id.a58).performClick();
        ShadowLooper.idleMainLooper();
        deliver();
        // Android matches PendingIntents without comparing their extras; this click must still
        // carry source "Push" and no NotificationBar extra.
        push.send();
        Intent click = TestUtil.nextStarted();
        assertEquals(PhoneBoostingActivity.class.getName(), click.getComponent().getClassName());
        assertEquals("Push", click.getStringExtra("source"));
        assertNull(click.getStringExtra("NotificationBar"));
    }

    @Test
    public void floatingBallShownByItsPushAndDroppedOnCloseZone() throws Exception {
        // At 90% battery no low-battery push applies, and the enabled pref lets the scan lead to
        // the floating ball.
        app.sendStickyBroadcast(battery(90));
        PrefStore.putBoolean("floating_ball_enabled", true);
        start(12);
        scan();
        FloatingBallManager manager = FloatingBallManager.getInstance();
        TestUtil.waitUntil(() -> {
            // The ball is shown through service intents started after the scan, so each pass
            // delivers them before checking.
            deliver();
            return manager.isFloatingBallVisible();
        });
        View ball = manager.getBallView();
        assertTrue(ball.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) ball.getLayoutParams()).type);
        int bottom = app.getResources().getDisplayMetrics().heightPixels;
        // Drags the ball from the top-left corner to the screen's bottom edge and releases it
        // there; the drop must take the ball off the window.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, bottom, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, bottom, 0));
        // Idling runs any removal the release posted before detachment is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(ball.isAttachedToWindow());
        assertFalse(manager.isFloatingBallVisible());
    }
}
