/*
 * Runs as a foreground Android service that scans and cleans junk files, boosts memory by killing
 * background apps, and decides which reminder notification to post. Static methods share the
 * scanner (junkCleaner), the found-item lists and the NotificationManager, so they depend on
 * onCreate having run first. Scans go through a queue to one long-lived worker thread, and
 * cleaning runs on TaskExecutor. Repeating alarms and a package-change poll call back into
 * onStartCommand, which dispatches on the intent action. onDestroy undoes onCreate in a fixed
 * order: it stops the scan thread, then drops the cleaner.
 */
package com.teltenor.cleaner.junkclean;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.teltenor.cleaner.MainApp;
import com.teltenor.cleaner.dialog.PopDialogActivity;
import com.teltenor.cleaner.modules.cpuCooling.OverheatDialogMonitor;
import com.teltenor.cleaner.modules.main.MainActivity;
import com.teltenor.cleaner.modules.notificationBar.LegacyNotificationBar;
import com.teltenor.cleaner.modules.notificationBar.NotificationBarHelper;
import com.teltenor.cleaner.modules.notificationBar.NotificationBarManager;
import com.teltenor.cleaner.modules.notificationBar.ProtectDialogActivity;
import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;
import com.teltenor.cleaner.modules.result.CleanerResultActivity;
import com.teltenor.cleaner.modules.result.weather.jsonbean.WeatherEntity;
import com.teltenor.cleaner.modules.result.weather.service.WeatherService;
import com.teltenor.cleaner.modules.storage.ResultCallback;
import com.teltenor.cleaner.receiver.DeleteNotificationReceiver;
import com.teltenor.cleaner.receiver.SystemStateChangeReceiver;
import com.teltenor.cleaner.service.BatteryDrainingReceiver;
import com.teltenor.cleaner.service.BatteryReceiver;
import com.teltenor.cleaner.util.AdUtil;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.NetworkUtil;
import com.teltenor.cleaner.util.PathPrefixUtil;
import com.teltenor.cleaner.util.ScanSwitchManager;
import com.teltenor.cleaner.util.TemperatureFormatter;

import cz.cr.device.AppCacheItem;
import cz.cr.device.AppContext;
import cz.cr.device.BackgroundAppsPush;
import cz.cr.device.BackgroundTask;
import cz.cr.device.BatteryPush;
import cz.cr.device.BigFileManager;
import cz.cr.device.ChargingPush;
import cz.cr.device.DebugLog;
import cz.cr.device.FloatingBallManager;
import cz.cr.device.FloatingBallPush;
import cz.cr.device.JunkCleanTimedPush;
import cz.cr.device.JunkItem;
import cz.cr.device.JunkSizePush;
import cz.cr.device.JunkStoragePercentPush;
import cz.cr.device.JunkStorageSizePush;
import cz.cr.device.LocalPrefs;
import cz.cr.device.MemoryJunkItem;
import cz.cr.device.NotificationEvent;
import cz.cr.device.PhoneBoostRamPush;
import cz.cr.device.PrefStore;
import cz.cr.device.ProcessInfo;
import cz.cr.device.ProcessUtil;
import cz.cr.device.PushLogger;
import cz.cr.device.PushScheduler;
import cz.cr.device.PushTask;
import cz.cr.device.RamConsumePush;
import cz.cr.device.ScreenOffPush;
import cz.cr.device.SizeFormatter;
import cz.cr.device.StorageEntry;
import cz.cr.device.StorageManager;
import cz.cr.device.TaskExecutor;
import cz.cr.device.TemperatureEntry;
import cz.cr.device.TemperatureSensor;
import cz.cr.device.TimingConfig;
import cz.cr.device.WeatherHelper;
import cz.cr.device.WhiteList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

import org.greenrobot.eventbus.Subscribe;

public class PulseCleanerService extends Service implements Handler.Callback {

	/**
	 * These static lists are filled by the scan thread and read, cleaned and emptied by
	 * cleanAllJunk on the executor. The two threads can run at once, so the lists are
	 * copy-on-write.
	 */
	private static List<JunkItem> appCacheItems = new CopyOnWriteArrayList<JunkItem>();
	private static List<JunkItem> adCacheItems = new CopyOnWriteArrayList<>();
	private static List<JunkItem> obsoleteApkItems = new CopyOnWriteArrayList<>();
	private static List<JunkItem> residualJunkItems = new CopyOnWriteArrayList<>();
	private static List<JunkItem> memoryJunkItems = new CopyOnWriteArrayList<>();
	/**
	 * The single worker that serves scanTaskQueue. scanJunk creates it on first use and reuses it
	 * afterwards; stopScanThread sets it back to null.
	 */
	private static Thread scanThread;
	/**
	 * Each entry pairs a command code with a listener. Code 0 with a listener requests a new scan,
	 * 1 cancels the running scan, and 2 ends the worker thread.
	 */
	private static BlockingQueue<Pair<Integer, ScanTaskListener>> scanTaskQueue = new LinkedBlockingQueue<>();
	/**
	 * While the overlay is attached, the view's tag holds Boolean true. toggleTemperatureView and
	 * onDestroy read the tag to tell whether the view must be removed.
	 */
	private TextView temperatureView;
	private BatteryReceiver batteryReceiver;
	private BatteryDrainingReceiver batteryDrainingReceiver;
	/**
	 * This id and notificationId are only cancelled in onDestroy.
	 */
	private int boostNotificationId = R.string.kn;
	private int notificationId = R.string.ko;
	/**
	 * Set in onCreate from the "isNoticeOpen" preference, where 0 means enabled, and changed by
	 * NotificationEvent type 1. It is read on the executor thread by notificationCheckTask.
	 */
	private AtomicBoolean notifyEnabled = new AtomicBoolean(true);
	/**
	 * Taken from the PeriodicBoost extra of ACTION_BOOST_ALARM. When it is true,
	 * BoostTask.onPostExecute stores the boost time.
	 */
	private boolean periodicBoost = true;
	/**
	 * Bound to the thread that creates the service, with this service as callback. It carries the
	 * overlay refresh message and the delayed steps posted after a dialog is confirmed.
	 */
	private Handler handler = new Handler(this);

    /**
     * Each notification check sorts this list into PushTask's natural order and refills it in
     * place. A notifier's position is therefore its priority, and its trigger state lives on in
     * the same objects.
     */
    private CopyOnWriteArrayList<PushTask> notifiers = new CopyOnWriteArrayList<PushTask>(){
		{
			add(new JunkCleanTimedPush());
			add(new JunkSizePush());
			add(new JunkStorageSizePush());
			add(new JunkStoragePercentPush());
			add(new BackgroundAppsPush());
			add(new RamConsumePush());
			add(new PhoneBoostRamPush());
			add(new ScreenOffPush());
			add(new ChargingPush());
			add(new BatteryPush());
			add(new FloatingBallPush());
		}
	};
	/**
	 * Time of the last ACTION_SCAN that started a notification check. It throttles checks to the
	 * configured interval.
	 */
	private long lastScanTime = 0;

	/**
	 * Counts installed apps from ProcessUtil.listApps, leaving out those in the user's white list,
	 * system apps and the default launcher. For example, 10 apps with 2 whitelisted, 3 system and
	 * 1 launcher, none overlapping, give 4. The white list is the same preference set that
	 * BoostTask.isWhitelisted reads.
	 */
	public static int countCleanableApps(){
		Context ctx = AppContext.get();
		List<String> allApps = ProcessUtil.listApps(ctx,false);
		Set<String> whiteList = AppContext.get().getSharedPreferences("white_list", Context.MODE_PRIVATE).getStringSet("selected_app_name_set", new HashSet<String>());
		Set<String> systemApps = WhiteList.getSystemApps();
		String launcherPackage = WhiteList.getLauncherPackage(AppContext.get());

		int count = 0;
		for(String pkg: allApps){
			if(whiteList.contains(pkg)){
				continue;
			}
			if(systemApps.contains(pkg)){
				continue;
			}
			if(pkg.equals(launcherPackage)){
				continue;
			}
			count+=1;
		}

		return count;
	}

	/**
	 * Calls the cleaner with no null check, so initJunkCleaner must have run before this is
	 * called.
	 */
	public static long getJunkSizeWithMemory(){
		return junkCleaner.getTotalSize(true);
	}

	/**
	 * The first call stores the current time, and every later call returns that stored time. The
	 * notification check uses it to pick a daily limit tier and as the default last-check time.
	 */
	public static long getFirstRunTime(){
		long time = PrefStore.getLong("firstRunTime", 0);
		if(time == 0){
			time = System.currentTimeMillis();
			PrefStore.putLong("firstRunTime", time);
		}
		return time;
	}

	/**
	 * Compares year and day-of-year of the stored last show time with now, both in the default
	 * time zone.
	 */
	public static int getTodayNotifyTimes(){
		long lastShow = LocalPrefs.getLong("LAST_SHOW_NOTIFI_TIME", 0);
		int todayShow = 0;

		Calendar lastShowA = Calendar.getInstance();
		lastShowA.setTime(new Date(lastShow));
		Calendar curShow = Calendar.getInstance();

		// On a new day the stored count is reset to 0 and 0 is returned.
		if(lastShowA.get(Calendar.YEAR) != curShow.get(Calendar.YEAR) || lastShowA.get(Calendar.DAY_OF_YEAR) != curShow.get(Calendar.DAY_OF_YEAR)){
			LocalPrefs.putInt("TODAY_SHOW_NOTIFI_TIMES", 0);
		} else {
			todayShow = LocalPrefs.getInt("TODAY_SHOW_NOTIFI_TIMES", todayShow);
		}
		return todayShow;
	}

	/**
	 * Returns 0 until initJunkCleaner has run and after onDestroy.
	 */
	public static long getJunkSize(boolean isContainMemory){
		if(junkCleaner == null){
			return 0;
		}
		PushLogger.debug("[junkclean]getJunkSize includeMemory " + isContainMemory);
		return junkCleaner.computeSize(isContainMemory);
	}

	/**
	 * Cleans only when WRITE_EXTERNAL_STORAGE is granted. Otherwise it logs and returns without
	 * cleaning.
	 */
	public static void cleanJunk(){
		if(junkCleaner == null){
			return;
		}
		boolean isPermission = androidx.core.content.ContextCompat.checkSelfPermission(AppContext.get(),
				"android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
		if (isPermission) {
			junkCleaner.startClean();
		} else {
			PushLogger.log("[junkclean]no storage permission");
		}
	}

	/**
	 * Queues a scan request and starts the worker thread on first use; later calls only add to the
	 * queue. Listener callbacks run on the worker thread, not on the main thread.
	 */
	public static void scanJunk(final ScanTaskListener actionListener){
		if(junkCleaner == null){
			return;
		}
		// The cleaner is reset before the request is queued; a running scan stops when it sees
		// the queued request.
		junkCleaner.resetScan();
		// The queue has no bound, so offer fails only if it already holds Integer.MAX_VALUE
		// entries.
		if(!scanTaskQueue.offer(new Pair<>(0, actionListener))){
			PushLogger.log("[junkclean]scan task full!!!");
		}
		// The worker already exists and will take the request from the queue.
		if(scanThread != null){
			return;
		}
		scanThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Polling with a 2 s timeout keeps the thread waiting while idle. The loop exits
				// only on command 2.
				while(true) {
					try {
						Pair<Integer, ScanTaskListener> action = scanTaskQueue.poll(2000, TimeUnit.MILLISECONDS);
						if(action == null) {
							continue;
						}
						// A cancel that arrives with no scan running is dropped.
						if(action.first.equals(1)){
							PushLogger.log("[junkclean]user cancel scan");
							continue;
						}
						if(action.first.equals(2)){
							scanTaskQueue.clear();
							PushLogger.log("[junkclean]app terminate");
							return;
						}
						// A code-0 entry without a listener is dropped.
						if(action.second != null){
							PushLogger.log("[junkclean] a new scan task---");
							ScanTaskListener actionListener = action.second;
							// The lists are handed to the listener by reference, so each callback
							// sees the same lists growing. Clearing them here also drops results
							// of an earlier scan that were not cleaned.
							appCacheItems.clear();
							adCacheItems.clear();
							obsoleteApkItems.clear();
							residualJunkItems.clear();
							memoryJunkItems.clear();

							long startTime = System.currentTimeMillis();
							// Prefixes that are removed from paths before they are reported
							// through onPathScanned.
							List<String> ignoredPrefix = PathPrefixUtil.getPrefixes();
							while(true){
								boolean terminate = false;
								// While a scan runs, any pending command stops it. A non-zero
								// command is taken off the queue here, so the outer loop never
								// sees it; a new scan request stays queued for the outer loop.
								if(!scanTaskQueue.isEmpty()){
									Pair<Integer, ScanTaskListener> nextAction = scanTaskQueue.peek();
									if(nextAction != null && !nextAction.first.equals(0)){
										scanTaskQueue.poll();
									}
									terminate = true;
								}
								if(terminate){
									PushLogger.log("[junkclean]user cancel scan or app terminate");
									break;
								}
								// A null item before the scan finishes means nothing was ready
								// yet, so the loop checks the queue again.
								JunkItem item = junkCleaner.pollNextItem();
								if(junkCleaner.isScanFinished() && item == null){
									PushLogger.log("[junkclean]no more junk item, task finish");
									break;
								}
								if(item == null){
									PushLogger.log("[junkclean]wait timeout");
									continue;
								}
								PushLogger.debug("[junkclean]get one junk item:" + item.getType());
								// A done item marks the end of one category. It is never added to
								// a list and reports progress 100; every other item reports 1.
								int progress = 1;
								if(item.isDone()){
									PushLogger.debug("[junkclean]one task finish:" + item.getType());
									progress = 100;
								}
								// Report when a task finishes or at most every 200 ms
								boolean notify = progress == 100 || System.currentTimeMillis() - startTime >= 200;
								// Resetting startTime on each report means, for example, that
								// items arriving 50 ms and 250 ms after the last report cause only
								// the second one to report.
								if(notify){
									startTime = System.currentTimeMillis();
								}
								switch (item.getType()){
									case APPCACHE:{
										if(!item.isDone()){
											appCacheItems.add(item);
										}
										if(notify){
											actionListener.onAppCacheUpdated(progress, appCacheItems);
										}
										break;
									}
									case ADCACHE:{
										if(!item.isDone()){
											adCacheItems.add(item);
										}
										if(notify){
											actionListener.onAdCacheUpdated(progress, adCacheItems);
										}
										break;
									}
									case OBSOLUTEAPK:{
										if(!item.isDone()){
											obsoleteApkItems.add(item);
										}
										if(notify){
											actionListener.onObsoleteApkUpdated(progress,obsoleteApkItems);
										}
										break;
									}
									case MEMORYJUNK:{
										if(!item.isDone()){
											memoryJunkItems.add(item);
										}
										if(notify){
											actionListener.onMemoryUpdated(progress,memoryJunkItems);
										}
										break;
									}
									case RESIDUALJUNK:{
										if(!item.isDone()){
											residualJunkItems.add(item);
										}
										if(notify){
											actionListener.onResidualUpdated(progress,residualJunkItems);
										}
										break;
									}
									default:{
										break;
									}
								}
								// Only the first matching prefix is removed. With prefix "/sdcard"
								// the path "/sdcard/Download/a.apk" is reported as
								// "/Download/a.apk"; a path with no matching prefix is reported as
								// is.
								if(!item.isDone()){
									String path = item.getPath();
									if(!TextUtils.isEmpty(path)){
										for(String prefix: ignoredPrefix){
											if(path.startsWith(prefix)){
												path = path.substring(prefix.length());
												break;
											}
										}
										actionListener.onPathScanned(path);
									}
								}
							}
							// Runs after a finished scan and also after a cancel, so the listener
							// always gets a final 100 for all five categories.
							actionListener.onAppCacheUpdated(100,appCacheItems);
							actionListener.onAdCacheUpdated(100,adCacheItems);
							actionListener.onObsoleteApkUpdated(100,obsoleteApkItems);
							actionListener.onResidualUpdated(100,residualJunkItems);
							actionListener.onMemoryUpdated(100,memoryJunkItems);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		},"ScanTaskThread");
		scanThread.start();
	}

	/**
	 * Stops the cleaner's own scanning, then queues a cancel. The inner scan loop consumes the
	 * cancel, or the idle loop drops it.
	 */
	public static void cancelScan(){
		if(junkCleaner == null){
			return;
		}
		junkCleaner.cancelScanning();
		scanTaskQueue.offer(new Pair<>(1,null));
	}

	/**
	 * Runs on TaskExecutor. For each category it cleans the selected items, passes each path to
	 * the callback, then empties the list, so unselected items are dropped as well. App-cache and
	 * memory items also add their size to the package's stored total. For example, a 3 MB item for
	 * a package stored at 5 MB saves 8 MB. All entries are saved in one call at the end.
	 */
	public static void cleanAllJunk(final ResultCallback callback) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				List<StorageEntry> storageEntryListEntries = new ArrayList<>();
				for(int i = 0;i < appCacheItems.size();i++){
					JunkItem item = appCacheItems.get(i);
					if(item.isSelected()){
						// Items in this list come from APPCACHE results and are cast to
						// AppCacheItem.
						AppCacheItem appInfo = (AppCacheItem) item;

						if(!TextUtils.isEmpty(appInfo.packageName)) {
							StorageEntry entry = new StorageEntry();
							entry.setPackageName(appInfo.packageName);
							StorageEntry lastEntry = StorageManager.getInstance().getDao().findEntry(appInfo.packageName);
							if (lastEntry != null) {
								entry.setSize(item.getSize() + lastEntry.getSize());
							} else {
								entry.setSize(item.getSize());
							}
							storageEntryListEntries.add(entry);
						}
						// The item is cleaned even when its package name is empty; only the
						// storage record is skipped.
						item.clean();
						if(callback != null){
							callback.onResult(item.getPath());
						}
					}
				}
				appCacheItems.clear();
				for(int i = 0;i < adCacheItems.size();i++){
					JunkItem item = adCacheItems.get(i);
					if(item.isSelected()){
						item.clean();
						if(callback != null){
							callback.onResult(item.getPath());
						}
					}
				}
				adCacheItems.clear();
				for(int i = 0;i < obsoleteApkItems.size();i++){
					JunkItem item = obsoleteApkItems.get(i);
					if(item.isSelected()){
						item.clean();
						if(callback != null){
							callback.onResult(item.getPath());
						}
					}
				}
				obsoleteApkItems.clear();
				for(int i = 0;i < residualJunkItems.size();i++){
					JunkItem item = residualJunkItems.get(i);
					if(item.isSelected()){
						item.clean();
						if(callback != null){
							callback.onResult(item.getPath());
						}
					}
				}
				residualJunkItems.clear();
				for(int i = 0;i < memoryJunkItems.size();i++){
					JunkItem item = memoryJunkItems.get(i);
					if(item.isSelected()){
						// The entry is built before the package name is checked, but it is kept
						// only when the name is non-empty.
						StorageEntry entry = new StorageEntry();
						entry.setPackageName(((MemoryJunkItem) item).packageName);
						StorageEntry lastEntry = StorageManager.getInstance().getDao().findEntry(((MemoryJunkItem) item).packageName);
						if(lastEntry != null){
							entry.setSize(item.getSize() + lastEntry.getSize());
						} else {
							entry.setSize(item.getSize());
						}
						if(!TextUtils.isEmpty(((MemoryJunkItem) item).packageName)) {
							storageEntryListEntries.add(entry);
						}
						item.clean();
						if(callback != null){
							callback.onResult(item.getPath());
						}
					}
				}
				// Both the junk-clean time and the RAM-clean time get the same moment, even when
				// no memory item was selected.
				PrefStore.putLong("LAST_JUNK_CLEAN_TIME",System.currentTimeMillis());
				PrefStore.putLong("ram_junk_cleaned_time",System.currentTimeMillis());
				StorageManager.getInstance().getDao().saveEntries(storageEntryListEntries);
				memoryJunkItems.clear();
				// Called only after every list has been emptied and the entries saved.
				junkCleaner.finishCleaning();
			}
		});
	}

	/**
	 * Creates the cleaner once. Because onDestroy sets it back to null, the next onCreate builds a
	 * new one.
	 */
	public static void initJunkCleaner(Context context) {
		if(junkCleaner == null){
			junkCleaner = new JunkCleaner(context);
		}
	}

	/**
	 * Uses the static notificationManager, so onCreate must have run first. An earlier
	 * notification with the same id is cancelled, then a custom RemoteViews notification is
	 * posted. Its delete intent carries "Delete_" plus the tag, and the caller's intent opens on
	 * tap.
	 */
	public static void showNotification(Context context, String content, String title, Intent intent, int iconRes, int notifyId, String notifyTag){
		PushLogger.log("show notification:" + content);
		notificationManager.cancel(notifyId);
		Intent deleteIntent = new Intent(context,DeleteNotificationReceiver.class);
		deleteIntent.putExtra("Notification", true);
		deleteIntent.putExtra("deleteAction", "Delete_" + notifyTag);
		// notifyId is used as the request code so that each notification id gets its own delete
		// and content PendingIntents.
		PendingIntent pendingIntentForDeleteNotification = PendingIntent.getBroadcast(context, notifyId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pendingIntentForContent = PendingIntent.getActivity(AppContext.get(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.ey);
		remoteViews.setImageViewResource(R.id.jc, iconRes);
		// Content is parsed as HTML both for the body text and for the ticker.
		remoteViews.setTextViewText(R.id.yi, Html.fromHtml(content));
		remoteViews.setTextViewText(R.id.button, title);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"app_default")

				.setSmallIcon(R.drawable.pg)
				.setAutoCancel(true)
				.setOngoing(false)
				.setTicker(Html.fromHtml(content))
				.setContentIntent(pendingIntentForContent)
				.setDeleteIntent(pendingIntentForDeleteNotification)
				.setContent(remoteViews);
		Notification notification = builder.build();
		// A failed notify is ignored, and the day's count is still increased.
		try {
			notificationManager.notify(notifyId, notification);
		}catch(Exception ignoredException){
		}
		// The show time is stored first, so getTodayNotifyTimes sees the same day and returns the
		// stored count. For example, a stored 2 becomes 3.
		LocalPrefs.putLong("LAST_SHOW_NOTIFI_TIME",System.currentTimeMillis());
		LocalPrefs.putInt("TODAY_SHOW_NOTIFI_TIMES",getTodayNotifyTimes() + 1);
	}

	/**
	 * Each call toggles the overlay: the first shows it, the next removes it.
	 */
	public static void startCpuMonitor(Context context){
		Intent intent = new Intent(context, PulseCleanerService.class);
		intent.setAction("ACTION_SHOW_CPUMONITOR");
		context.startService(intent);
	}

	/**
	 * Resets the stored time to 0 once 24 h have passed since it. A stored 0 is always at least 24
	 * h old, so it stays 0.
	 */
	private void resetStatusEventTime(){
		long lastTime = PrefStore.getLong("status_event_last_time",0);
		if(System.currentTimeMillis() - lastTime>=1000* 60 *60 *24) {
			PrefStore.putLong("status_event_last_time", 0);
		}
	}

	/**
	 * The hour comes from "HH" in the default time zone, with US digits. Two configured ranges are
	 * checked, each including its start and excluding its end. With {{0,8},{22,24}}, hour 7 is
	 * rest time and hour 8 is not. If parsing fails, hour stays -1 and the method returns false.
	 */
	private boolean isInRestTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.US);
		Date date = new Date(System.currentTimeMillis());
		String time=sdf.format(date);
		int hour = -1;
		try {
			hour = Integer.valueOf(time);
		}catch (NumberFormatException e){
		}
		if(hour != -1) {
			int[][] times = ConfigManager.getInstance().getConfig().getInterval().getNotification().getPush_rest_time();

			if ((hour >= times[0][0] && hour< times[0][1])||(hour >= times[1][0] && hour<times[1][1])) {
				PushLogger.log("notification", "push rest time",Arrays.toString(times[0]),Arrays.toString(times[1]));
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs on TaskExecutor after an ACTION_SCAN. It reschedules pushes, then passes a series of
	 * gates: user switch, app foreground, network and daily limit. Then it walks the sorted
	 * notifiers and posts at most one notification.
	 */
	private Runnable notificationCheckTask = new Runnable() {
		@Override
		public void run() {
			// lastCheck moves forward at most once every 24 h. It marks the start of the window
			// used by the mutual-exclusion test below.
			long lastCheck = PrefStore.getLong("LAST_CHECK_NOTIFICATION_TIME", getFirstRunTime());
			if (System.currentTimeMillis() - lastCheck >= 24 * 60 * 60 * 1000) {
				lastCheck=System.currentTimeMillis();
				PrefStore.putLong("LAST_CHECK_NOTIFICATION_TIME",lastCheck);
			}
			resetStatusEventTime();
			if(isInRestTime()){
				PushLogger.log("notification","in rest time, nothing to do");
				return;
			}
			// Posted to the service handler so that PushScheduler runs on the handler's thread.
			// With the screen on, the schedule is cancelled before it is set again.
			handler.post(new Runnable() {
				@Override
				public void run() {
					PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
					try{
						if(powerManager.isScreenOn()){
							PushScheduler.getInstance().cancel(PulseCleanerService.this);
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
					PushScheduler.getInstance().schedule(PulseCleanerService.this);
				}
			});
			PushLogger.log("notification", "checking trigger");
			if (!notifyEnabled.get()) {
				PushLogger.log("notification", "closed by user.");
				return;
			}

			if (isAppInForeground()) {
				PushLogger.log("notification", "App running foreground, don't send notification...");
				return;
			}
			if (!NetworkUtil.isConnected(AppContext.get())) {
				PushLogger.log("notification", "No Networks");
				return;
			}
			//通知每天的次数限制
			int times = getTodayNotifyTimes();
			// dayMax needs at least four entries, indexed by time since first run: up to 1 day, up
			// to 3 days, up to 7 days, and longer. With {3,2,2,1}, two days after first run the
			// limit is 2, so a third notification that day is refused.
			int[] dayMax = ConfigManager.getInstance().getConfig().getInterval().getNotification().getDayMax();

			long currentTime = System.currentTimeMillis();
			long firstRunTimeGap = currentTime - getFirstRunTime();
			int dayMaxTmp;
			if(firstRunTimeGap <= 1000L * 3600 *24){
				dayMaxTmp = dayMax[0];
			} else if(firstRunTimeGap <= 3* 1000L * 3600 *24){
				dayMaxTmp = dayMax[1];
			} else if(firstRunTimeGap <= 7* 1000L * 3600 *24){
				dayMaxTmp = dayMax[2];
			} else {
				dayMaxTmp = dayMax[3];
			}
			if (times>=dayMaxTmp) {
				PushLogger.log("notification", "limit: " + dayMaxTmp + " config: " + Arrays.toString(dayMax));
				return;
			}

			//排序及复制到本地变量
			PushTask[] objects = new PushTask[notifiers.size()];
			notifiers.toArray(objects);
			Arrays.sort(objects);
			notifiers.clear();
			for(PushTask pushTask: objects){
				notifiers.add(pushTask);
			}

            // The label lets the mutual-exclusion scan skip the whole notifier from inside the
            // inner loop.
            mainloop:
			for (PushTask notifier : notifiers) {
				PushLogger.log("notification", notifier.getClass().getSimpleName(), "id:", notifier.getId(), "priority:", notifier.getPriority());
				if (!notifier.isEnabled()) {
					continue;
				}
				PushLogger.log("notification", notifier.getClass().getSimpleName(), "enabled");
				// An interval of 0 turns the notifier off.
				if (notifier.getIntervalMillis() == 0) {
					continue;
				}
				// When a full interval has passed since the window start, a new window begins now
				// with a trigger count of 0.
				if(currentTime - notifier.getStartTime() >= notifier.getIntervalMillis()){
					notifier.setStartTime(currentTime);
					notifier.setTriggerCount(0);
				}
				// Passes if the last trigger is not inside the current window, or if the count is
				// still under the daily limit. For example, with a 24 h interval and a limit of 2,
				// a trigger 3 h into the window with count 1 passes, and with count 2 it fails.
				if (!(notifier.getTriggerTime()>notifier.getStartTime()&&notifier.getTriggerTime() - notifier.getStartTime() < notifier.getIntervalMillis())
						|| (notifier.getTriggerCount() < notifier.getDailyLimit())) {
					PushLogger.log("notification", notifier.getClass().getSimpleName(), "limit matched");

					// Skips this notifier if any task whose id is in its mutual ids fired after
					// lastCheck and within 24 h of it.
					if(notifier.isMutualExclusive()){
						for(PushTask task: notifiers){
							if(notifier.getMutualIds().contains(task.getId())){
								if(task.getTriggerTime() > lastCheck && task.getTriggerTime() - lastCheck < 24 * 3600 * 1000){
									continue mainloop;
								}
							}
						}
					}
					PushLogger.log("notification", notifier.getClass().getSimpleName(), "mutual matched");

					// Foreground state is checked again for each notifier, because the check can
					// take a while.
					if (isAppInForeground()) {
						continue;
					}
					PushLogger.log("notification", notifier.getClass().getSimpleName(), "background matched");
					// Only the first notifier whose condition holds is shown; the break ends the
					// check.
					if (notifier.shouldNotify()){
						PushLogger.log("notification", notifier.getClass().getSimpleName(), "condition matched");
						Intent intent = notifier.getIntent();

						String notifyTag = notifier.getTag();
						intent.putExtra("Notification",true);
						intent.putExtra("clickAction","Click_" + notifyTag);

						// The notification id is the task type's ordinal, so tasks of the same
						// type replace each other's notification.
						showNotification(PulseCleanerService.this,notifier.getContent(),notifier.getTitle(),intent,notifier.getIconRes(),notifier.getType().ordinal(),notifyTag);
						EventTracker.track("Trigger_Notification——All");

						// Trigger time and count are updated only after the notification has been
						// posted.
						notifier.setTriggerTime(System.currentTimeMillis());
						notifier.setTriggerCount(notifier.getTriggerCount()+1);
						break;
					}
				}
			}
		}
	};

	/**
	 * A single BoostTask is created lazily, and execute is called on it for every boost alarm.
	 */
	private void startScheduledBoost() {
		PushLogger.debug("SYJ_Booster Alarm startScheduledBoostTask " + periodicBoost);
		if(boostTask == null){
			boostTask = new BoostTask();
		}
		boostTask.execute();
	}

	private BoostTask boostTask;

	/**
	 * doInBackground measures memory of the killable apps in the background. onPostExecute updates
	 * the boost statistics, then kills the selected apps on TaskExecutor.
	 */
	private class BoostTask extends BackgroundTask<Void, String, Void> {

		/**
		 * Replaced at the end of doInBackground. It is then read by the kill runnable and by
		 * getTotalBoostSize.
		 */
		private List<MemoryJunkItem> processList = Collections.synchronizedList(new ArrayList<MemoryJunkItem>());

		@Override
		protected Void doInBackground(Void... params) {
			Map<String,MemoryJunkItem> appMap = new HashMap<>();
			ActivityManager am = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
			List<ProcessInfo> list = ProcessUtil.listRunningProcesses(AppContext.get());
			SparseArray<String> pidToPackage = new SparseArray<>();
			// Only processes with priority 1 are kept, keyed by pid. One package can own several
			// pids.
			for(int i=0;i<list.size();i++) {
				ProcessInfo processInfo = list.get(i);
				int priority = getBoostPriority(processInfo.getPackageName());
				if(priority > 0) {
					pidToPackage.put(processInfo.getPid(),processInfo.getPackageName());
				}
			}
			for(int i=0;i<pidToPackage.size();i++) {
				// Memory is queried one pid at a time.
				Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(new int[]{pidToPackage.keyAt(i)});
				// Progress is the share of pids done so far; i = 3 of 10 gives 30.
				int curProgress = i * 100 / pidToPackage.size();
				String appName = getAppLabel(pidToPackage.valueAt(i));
				// A package without a label only reports progress and is not measured.
				if(TextUtils.isEmpty(appName)){
					publishProgress(null, String.valueOf(curProgress),null);
					continue;
				}
				MemoryJunkItem memInfo = appMap.get(pidToPackage.valueAt(i));
				if(pidToPackage.valueAt(i) == null){
					publishProgress(null, String.valueOf(curProgress),null);
					continue;
				}
				// PSS is in kilobytes and is turned into bytes. 20480 KB adds 20971520 bytes to
				// the package's total across all its processes.
				int memSize = memoryInfos[0].getTotalPss();
				if(memInfo == null){
					memInfo = new MemoryJunkItem(AppContext.get(),appName,pidToPackage.valueAt(i));
					memInfo.memorySize += memSize * 1024;
					appMap.put(pidToPackage.valueAt(i),memInfo);
				} else {
					memInfo.memorySize += memSize * 1024;
				}
				// The running sum of selected sizes sent with each progress update.
				long curSize = 0;
				for(MemoryJunkItem memInfoTmp: appMap.values()){
					if(memInfoTmp.isSelected()){
						curSize+=memInfoTmp.getSize();
					}
				}
				publishProgress(memInfo.packageName,String.valueOf(curProgress),String.valueOf(curSize));
			}
			long total = 0;
			for(MemoryJunkItem memInfoTmp: appMap.values()){
				if(memInfoTmp.isSelected()){
					total+=memInfoTmp.getSize();
				}
			}
			// Picks a factor by total selected size: at most 10 MB gives 3, at most 50 MB gives 2,
			// at most 200 MB gives 1.5, and more gives 1.2. If total times factor reaches total
			// memory, the factor drops to 1. For example, 30 MB gives 2.0.
			float factor = 1.0f;
			if(total <= 10 * 1024 * 1024){
				factor = 3.0f;
			} else if(total <= 50 * 1024 * 1024){
				factor = 2.0f;
			} else if(total <= 200 * 1024 * 1024){
				factor = 1.5f;
			} else {
				factor = 1.2f;
			}
			if(total * factor >= AdUtil.getTotalMemory()){
				factor = 1.0f;
			}
			PushLogger.debug("phoneboost: total:" + total + " factor:" + factor);
			for(MemoryJunkItem memInfo: appMap.values()){
				memInfo.setFactor(factor);
				if(memInfo.isSelected()) {
					total += memInfo.getSize();
				}
			}
			processList = Collections.synchronizedList(new ArrayList<MemoryJunkItem>(appMap.values()));
			// Selected items come first, then larger sizes before smaller ones. For selected items
			// of 5 MB and 9 MB plus an unselected 20 MB item, the order is 9, 5, 20.
			Collections.sort(processList, new Comparator<MemoryJunkItem>() {
				@Override
				public int compare(MemoryJunkItem lhs, MemoryJunkItem rhs) {
					return compareItems(lhs,rhs);
				}

				public int compareItems(MemoryJunkItem lhs,
										MemoryJunkItem rhs) {
					boolean lhsEnabled = lhs.isSelected();
					boolean rhsEnabled = rhs.isSelected();
					if (lhsEnabled && !rhsEnabled) {
						return -1;
					} else if (!lhsEnabled && rhsEnabled) {
						return 1;
					} else {
						return rhs.getSize() >= lhs.getSize() ? rhs.getSize() == lhs.getSize() ? 0 : 1 : -1;
					}
				}

			});
			return null;
		}

		@Override
		protected void onPostExecute(final Void aVoid) {
			// The time is stored only for periodic boosts. Percent and count add up across all
			// boosts.
			if (periodicBoost) {
				PrefStore.putLong("scheduled_boost_last_time", System.currentTimeMillis());
			}

			int lastPercent = PrefStore.getInt("scheduled_boost_percent", 0);
			int boostTimes = PrefStore.getInt("scheduled_boost_times", 0);
			PrefStore.putInt("scheduled_boost_percent", lastPercent + getBoostPercent());
			PrefStore.putInt("scheduled_boost_times", ++boostTimes);

			PushLogger.debug("SYJ_BoostAlarm boostTimes = " + boostTimes);
			// Kills run on TaskExecutor. Each killed package's size is added to its stored total,
			// in the same way as cleanAllJunk.
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					List<StorageEntry> applist = new ArrayList<>();
					for(int i = 0;i < processList.size();i++){
						MemoryJunkItem item = processList.get(i);
						if(!item.isSelected()){
							PushLogger.log("Ignore: " + item);
							continue;
						}
						PushLogger.log("Kill: " + item);
						ProcessUtil.killApp(item.packageName);
						StorageEntry entry = new StorageEntry();
						entry.setPackageName(item.packageName);
						StorageEntry lastEntry = StorageManager.getInstance().getDao().findEntry(item.packageName);
						if(lastEntry != null){
							entry.setSize(item.getSize() + lastEntry.getSize());
						} else {
							entry.setSize(item.getSize());
						}
						applist.add(entry);
					}
					StorageManager.getInstance().getDao().saveEntries(applist);
				}
			});
		}

		/**
		 * Returns -1 for this app, whitelisted apps and system apps; 0 for keep-alive apps; and 1
		 * for all others. Only 1 is boosted.
		 */
		private int getBoostPriority(String pkg){
			if (pkg.equals(AppContext.get().getPackageName())) {
				return -1;
			}
			if (isWhitelisted(pkg)) {
				return -1;
			}
			if (WhiteList.getSystemApps().contains(pkg)) {
				return -1;
			}
			if(WhiteList.getKeepAliveApps().contains(pkg)){
				return 0;
			}
			return 1;
		}

		/**
		 * Reads the white list on every call. A missing set counts as not whitelisted.
		 */
		private boolean isWhitelisted(String pkg){
			boolean ret = false;
			Set<String> whiteApps = AppContext.get().getSharedPreferences("white_list", Context.MODE_PRIVATE).getStringSet("selected_app_name_set", null);
			if (whiteApps != null) {
				if (whiteApps.contains(pkg)) {
					ret = true;
				}
			}
			return ret;
		}

		/**
		 * Returns null when the package cannot be resolved.
		 */
		private String getAppLabel(String packageName){
			String result = null;
			try {
				PackageManager pm = AppContext.get().getPackageManager();
				ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
				result = pm.getApplicationLabel(ai).toString();
			} catch (Exception e) {
				//ignore
			}
			return result;
		}

		/**
		 * Percent of total memory, truncated. For example, 300 MB out of 3000 MB gives 10.
		 */
		public int getBoostPercent(){
			long totalMemory = AdUtil.getTotalMemory();
			return (int)(getTotalBoostSize() * 100.0f / totalMemory);
		}

		public long getTotalBoostSize() {
			long total = 0;
			for(int i = 0;i < processList.size();i++){
				if(processList.get(i).isSelected()){
					total += processList.get(i).getSize();
				}
			}
			return total;
		}
	}



	/**
	 * notificationManager is set first, because everything after it may post notifications. The
	 * channel is created before startForeground, since Android O and later require a channel for
	 * the notification. On O and later, a timer then polls for package changes every 5 s.
	 */
	@Override
	public void onCreate() {
		PushLogger.log("booster service start...");
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notifyEnabled.set(LocalPrefs.getInt("isNoticeOpen",0) == 0);
		initJunkCleaner(this);
		scheduleScanAlarm();
		scheduleBigFileAlarm();
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
		batteryReceiver = new BatteryReceiver();
		batteryReceiver.register(this);
		batteryDrainingReceiver = new BatteryDrainingReceiver();
		batteryDrainingReceiver.register(this);
		createNotificationChannel();
		showForegroundNotification();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Starting from the current sequence number means only changes made after startup are
			// reported.
			ChangedPackages changedPackages = getPackageManager().getChangedPackages(0);
			if (changedPackages != null) {
				lastPackageChangeSequence = changedPackages.getSequenceNumber();
			}
			packageChangeTimer = new Timer();
			packageChangeTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread. A package that still resolves is sent as
					// PACKAGE_ADDED, and one that does not is sent as PACKAGE_REMOVED. Both go
					// through onStartCommand, which drops repeats.
					ChangedPackages changedPackages = getPackageManager().getChangedPackages(lastPackageChangeSequence);
					if (changedPackages == null) {
						return;
					}
					lastPackageChangeSequence = changedPackages.getSequenceNumber();
					List<String> packageNames = changedPackages.getPackageNames();
					for (String packageName : packageNames) {
						DebugLog.log("Package changed:" + packageName);
						try {
							AppContext.get().getPackageManager().getPackageInfo(packageName, 0);
							Intent intent = new Intent(PulseCleanerService.this,PulseCleanerService.class);
							intent.setAction("android.intent.action.PACKAGE_ADDED");
							intent.putExtra("packageName",packageName);
							startService(intent);
						} catch (PackageManager.NameNotFoundException e) {
							Intent intent = new Intent(PulseCleanerService.this,PulseCleanerService.class);
							intent.setAction("android.intent.action.PACKAGE_REMOVED");
							intent.putExtra("packageName",packageName);
							try {
								// startService can throw IllegalStateException; it is caught and
								// printed here.
								startService(intent);
							}catch (IllegalStateException e1){
								e1.printStackTrace();
							}
						}catch (IllegalStateException e){
							e.printStackTrace();
						}
					}
				}
			}, 0, 5000);
		}
	}

	/**
	 * A stored user choice wins; otherwise the config default is used. isNotificationBarEnabled
	 * works the same way.
	 */
	private boolean isFloatingBallEnabled() {
		return PrefStore.getBoolean("floating_ball_enabled",
				ConfigManager.getInstance().getConfig().getConsts().isShowFloatingBall());
	}

	private boolean isNotificationBarEnabled() {
		return PrefStore.getBoolean("SHOW_NOTIFICATION_BAR",
				ConfigManager.getInstance().getConfig().getConsts().isShowNotificationBar());
	}

	/**
	 * Removes the overlay and stops its refresh if it is shown. Otherwise it adds a draggable
	 * TextView at the top left and starts a 1.5 s refresh. The window type depends on API level:
	 * application overlay from O, toast from KitKat, and phone before that.
	 */
	private void toggleTemperatureView(){
		WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		// The tag is set whenever the view is created, so the unboxing only happens on a view that
		// has a tag.
		if(temperatureView != null && (boolean)temperatureView.getTag()){
			windowManager.removeView(temperatureView);
			temperatureView.setTag(false);
			handler.removeMessages(8194);
			return;
		}
		int type;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		try {
			temperatureView = new TextView(this);
			temperatureView.setTag(true);
			temperatureView.setBackgroundColor(0x7f000000);
			temperatureView.setText(String.format("%d°C", getTemperatureEntry().celsius));

			layoutParams.gravity = Gravity.TOP|Gravity.LEFT;
			windowManager.addView(temperatureView, layoutParams);
			temperatureView.setOnTouchListener(new TouchDragListener());
		} catch (Exception ignored) {
			// Not shown: the next toggle adds it again, and nothing refreshes it.
			temperatureView.setTag(false);
			return;
		}

		handler.sendEmptyMessageDelayed(8194, 1500);
	}

	/**
	 * Fires ACTION_SCAN every 10 minutes, starting 0.5 s from now. Cancelling first replaces any
	 * alarm left from an earlier onCreate. It uses the same request code as the big-file alarm,
	 * but a different action, so the two PendingIntents are separate.
	 */
	private void scheduleScanAlarm() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, PulseCleanerService.class);
		intent.setAction("ACTION_SCAN");
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
		alarmManager.setRepeating(
				AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 500,
				10 * 60 * 1000,
				pendingIntent);
	}

	/**
	 * Fires ACTION_SCAN_BIG_FILE once a day, starting 0.5 s from now.
	 */
	private void scheduleBigFileAlarm() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, PulseCleanerService.class);
		intent.setAction("ACTION_SCAN_BIG_FILE");
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
		alarmManager.setRepeating(
				AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 500,
				AlarmManager.INTERVAL_DAY,
				pendingIntent);
	}

	/**
	 * Posted under id 0x1002. ACTION_UPDATE_NOTIFICATION_BAR reposts the same id to refresh the
	 * bar.
	 */
	private synchronized void showForegroundNotification() {
		Notification notification = new NotificationCompat.Builder(this, "app_default")
				.setContentTitle(getString(R.string.vs))
				.setContentText(getString(R.string.o0))
				.setSmallIcon(R.drawable.pg)
				.setContent(buildNotificationBarViews())
				.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0))
				.build();
		startForeground(0x1002, notification);
		EventTracker.track("Show_Notification_Bar");
	}

	/**
	 * Every PendingIntent uses request code 0. They stay separate because the activity intents
	 * name different classes and the broadcasts use different actions. FLAG_CANCEL_CURRENT
	 * replaces the old ones on each rebuild. The weather is filled in only when a list with at
	 * least one entry exists.
	 */
	private RemoteViews buildNotificationBarViews() {
		RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.eu);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).putExtra("NotificationBar", "home"), PendingIntent.FLAG_CANCEL_CURRENT);
		PendingIntent boostIntent = PendingIntent.getActivity(this, 0, new Intent(this, PhoneBoostingActivity.class).putExtra("source", "NotificationBar").putExtra("NotificationBar", "boost"), PendingIntent.FLAG_CANCEL_CURRENT);
		PendingIntent deepBoostIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, ProtectDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
						.putExtra("NotificationBar", "protect"),
				PendingIntent.FLAG_CANCEL_CURRENT);
		PendingIntent torchPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, SystemStateChangeReceiver.class).setAction("mobi.supo.cleaner.action.torch"), PendingIntent.FLAG_CANCEL_CURRENT);
		PendingIntent wifiPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, SystemStateChangeReceiver.class).setAction("mobi.supo.cleaner.action.wifi"), PendingIntent.FLAG_CANCEL_CURRENT);

		views.setOnClickPendingIntent(R.id.j_, contentIntent);
		views.setOnClickPendingIntent(R.id.dc, boostIntent);
		views.setOnClickPendingIntent(R.id.s8, deepBoostIntent);
		views.setOnClickPendingIntent(R.id.zf, torchPendingIntent);
		views.setOnClickPendingIntent(R.id.a58, wifiPendingIntent);

		List<WeatherEntity.WeathDataBean> weatherList = WeatherHelper.getWeatherList();

		if(weatherList != null && weatherList.size() > 0) {
			views.setTextViewText(R.id.a54, TemperatureFormatter.format(weatherList.get(0).tempC));
			views.setImageViewResource(R.id.a53, WeatherHelper.getWeatherIcon(weatherList.get(0).weatherCondition));
		}

		if(NotificationBarHelper.getInstance(this).isEnabled()) {
			views.setImageViewResource(R.id.a57, R.drawable.lt);
		} else {
			views.setImageViewResource(R.id.a57, R.drawable.ls);
		}

		boolean isNbEnabled;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			isNbEnabled = NotificationBarManager.getInstance(this).isEnabled();
		} else {
			isNbEnabled = LegacyNotificationBar.getInstance().isEnabled();
		}

		if(isNbEnabled) {
			views.setImageViewResource(R.id.ze, R.drawable.lo);
		} else {
			views.setImageViewResource(R.id.ze, R.drawable.ln);
		}

		return views;
	}

	/**
	 * Also removes the notification.
	 */
	public void stopForegroundNotification() {
		stopForeground(true);
	}

	/**
	 * The service cannot be bound; it is driven only by start intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Passed back to getChangedPackages so that each poll returns only newer changes.
	 */
	private int lastPackageChangeSequence = 0;
	/**
	 * Action plus package name of the last handled package event, for example
	 * "android.intent.action.PACKAGE_ADDEDcom.example.app".
	 */
	private String lastPackageChange;
	private Timer packageChangeTimer;

	/**
	 * Dispatches on the intent action. Every path returns START_STICKY, so the system can restart
	 * the service with a null intent, which the null check below handles. Nothing is done until
	 * the cleaner exists.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(junkCleaner == null){
			return START_STICKY;
		}
		if (intent == null || intent.getAction() == null) {
			return START_STICKY;
		}
		// The package receiver and the getChangedPackages poll both report a change: the second
		// report is dropped.
		if (intent.hasExtra("packageName")) {
			String packageChange = intent.getAction() + intent.getStringExtra("packageName");
			if (packageChange.equals(lastPackageChange)) {
				return START_STICKY;
			}
			lastPackageChange = packageChange;
		}
		// The two test actions route like the real package events, and both are gated by
		// isAddPackageEnabled.
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction().equals("com.pulse.test2")){
			if(ScanSwitchManager.getInstance().isAddPackageEnabled()) {
				onPackageAdded(intent);
			}
		} else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
				|| intent.getAction().equals("com.pulse.test")){
			if(ScanSwitchManager.getInstance().isAddPackageEnabled()){
				onPackageRemoved(intent);
			}
		} else if (intent.getAction().equals("ACTION_SCAN")) {
			// A notification check runs at most once per configured interval, while the weather
			// refresh and overheat check run on every alarm. With a 30 min interval and 10 min
			// alarms, every third alarm runs a check.
			if (System.currentTimeMillis() - lastScanTime > ConfigManager.getInstance().getConfig().getInterval().getNotification().getCheckTimeInterval()) {
				lastScanTime = System.currentTimeMillis();
				TaskExecutor.execute(notificationCheckTask, TimingConfig.getDelay());
			}
			startService(new Intent(this, WeatherService.class).setAction("action_auto_get_weather"));

			if (ConfigManager.getInstance().getConfig().getCpuDialog().open) {
				TaskExecutor.execute(new Runnable() {
					@Override
					public void run() {
						OverheatDialogMonitor.getInstance().checkOverheat();
					}
				}, TimingConfig.getDelay());
			}
		} else if (intent.getAction().equals("ACTION_GET_CONFIG")) {
			// nothing to do
		} else if (intent.getAction().equals("ACTION_SHOW_CPUMONITOR")){
			toggleTemperatureView();
		} else if (intent.getAction().equals("ACTION_UPDATE_NOTIFICATION_BAR")) {
			// Rebuilds the bar's views and reposts them under the foreground id.
			Notification notification = new NotificationCompat.Builder(this,"app_default")
					.setSmallIcon(R.drawable.pg)
					.setOngoing(true)
					.setContent(buildNotificationBarViews())
					.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0))
					.build();
			try{
				notificationManager.notify(0x1002, notification );
			}catch(Exception ex){
			}
		} else if(intent.getAction().equals("ACTION_OPEN_FLOATING_BALL")){
			if(isFloatingBallEnabled()){
				FloatingBallManager.getInstance().showFloatingBall();
			}
		}else if (intent.getAction().equals("ACTION_BOOST_ALARM")) {
			// A missing extra counts as a periodic boost.
			periodicBoost = intent.getBooleanExtra("PeriodicBoost", true);
			PushLogger.debug("SYJ_Booster_ID = " + intent.getIntExtra("ID", -1));
			startScheduledBoost();
		} else if(intent.getAction().equals("ACTION_SCAN_BIG_FILE")){
			BigFileManager.getInstance().getScanner().startScan();
		}
		return START_STICKY;
	}

	/**
	 * "app_default" is the channel that every builder in this service uses. Its sound is turned
	 * off.
	 */
	private void createNotificationChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //支持8.0+以上系统
			String id = "app_default";
			NotificationChannel channel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(null,null);
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Returns early unless the package is installed and has junk. A dialog is shown only when the
	 * network is connected. On confirm, cleaning runs on TaskExecutor; 1 s later the handler
	 * dismisses the dialog and opens result type 2.
	 */
	private void onPackageAdded(Intent intent){
		PushLogger.log(new Object[]{"[junkclean]","package added"});
		String pkgName = intent.getStringExtra("packageName");
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = AppContext.get().getPackageManager().getApplicationInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			//ignore
		}
		if(applicationInfo == null){
			return;
		}

		final List<JunkItem> curJunks = junkCleaner.findInstalledPkgJunk(pkgName);
		if(curJunks.size() > 0) {
			if (NetworkUtil.isConnected(AppContext.get())) {
				long curSize = 0;
				for (JunkItem junkItem : curJunks) {
					curSize += junkItem.getSize();
				}
				final String cSize = SizeFormatter.format(curSize);
				final Drawable img = applicationInfo.loadIcon(AppContext.get().getPackageManager());

				new PopDialogActivity.DialogBuilder(this)
						.setTitle(getString(R.string.o2, applicationInfo.loadLabel(AppContext.get().getPackageManager()), cSize))
						.setIcon(img).setAnimated(true).setButtonText(R.string.eq)
						.setListener(new PopDialogActivity.DialogListener() {
							@Override
							public void onConfirm() {
								EventTracker.track("Click_Clean_Install_Dialog");
								TaskExecutor.execute(() -> cleanListThenDismiss(curJunks, cSize));
							}

							private void cleanListThenDismiss(List<JunkItem> curJunks, String cSize) {
								for (JunkItem junkItem : curJunks) {
									junkItem.clean();
								}
								handler.postDelayed(() -> dismissAndShowResult(cSize), 1000);
							}

							private void dismissAndShowResult(String cSize) {
								PopDialogActivity.dismissPopDialog();
								showResultActivity(2, cSize);
							}

							@Override
							public void onDismiss() {
								EventTracker.track("Close_Install_Dialog");
							}
						})
						.show();
				EventTracker.track("Show_Install_Dialog");
			}
		}
	}

	/**
	 * The dialog is shown before any residual junk is looked up. On confirm, the junk is found,
	 * measured and cleaned on TaskExecutor. Nothing is shown without network or when uninstall
	 * dialogs are suppressed.
	 */
	private void onPackageRemoved(Intent intent){
		String pkgName = intent.getStringExtra("packageName");
		PushLogger.log("[junkclean]package removed:" + pkgName);
		if (NetworkUtil.isConnected(AppContext.get())) {
			if(ScanSwitchManager.getInstance().isUninstallSuppressed()){
				return;
			}
			PushLogger.log("[junkclean]found residual junk for:" + pkgName);
			Drawable icon = getResources().getDrawable(R.drawable.o5);
			new PopDialogActivity.DialogBuilder(this)
					.setTitle(getString(R.string.q_, pkgName)).setIcon(icon)
					.setAnimated(true).setButtonText(R.string.eq)
					.setListener(new PopDialogActivity.DialogListener() {
						@Override
						public void onConfirm() {
							EventTracker.track("Click_Clean_Uninstall_Dialog");
							TaskExecutor.execute(() -> cleanResidualJunk(pkgName));
						}

						private void cleanResidualJunk(String packageName) {
							List<JunkItem> curJunks = junkCleaner.findResidualJunk(packageName);
							long curSize = 0;
							for (JunkItem junkItem : curJunks) {
								curSize = curSize + junkItem.getSize();
							}
							// An empty result is shown as 1024 bytes, so the dialog never reports
							// zero.
							if (curSize == 0) {
								curSize = 1024;
							}
							final String cSize = SizeFormatter.format(curSize);
							for (JunkItem junkItem : curJunks) {
								junkItem.clean();
							}
							handler.postDelayed(() -> showResultAfterUninstall(cSize), 1000);
						}

						private void showResultAfterUninstall(String cSize) {
							PopDialogActivity.dismissPopDialog();
							showResultActivity(2, cSize);
						}

						@Override
						public void onDismiss() {
							EventTracker.track("Close_Uninstall_Dialog");
						}
					})
					.show();
			EventTracker.track("Show_Uninstall_Dialog");
		}
	}

	// Shows the clean result after a dialog has been confirmed.
	private void showResultActivity(int type, String size) {
		Intent intent = new Intent(getApplicationContext(), CleanerResultActivity.class);
		// NEW_TASK is required to start an activity from a service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("source", "popup");
		intent.putExtra("resultType", type);
		intent.putExtra("resultSize", size);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		notificationManager.cancel(boostNotificationId);
		notificationManager.cancel(notificationId);
		if (packageChangeTimer != null) {
			packageChangeTimer.cancel();
		}
		// Toggled off while shown, which also ends its refreshes.
		if (temperatureView != null && (boolean) temperatureView.getTag()) {
			toggleTemperatureView();
		}
		junkCleaner.release();
		// The scan thread reads the cleaner, so it is stopped before the cleaner goes.
		stopScanThread();
		junkCleaner = null;
		if(batteryReceiver != null) {
			batteryReceiver.unregister(this);
		}
		if(batteryDrainingReceiver != null) {
			batteryDrainingReceiver.unregister(this);
		}
		// Stops the big-file scanner started by the daily alarm.
		BigFileManager.getInstance().stop(true);
	}

	/**
	 * Shared by the static API. It is null until initJunkCleaner runs and again after onDestroy.
	 */
	private static JunkCleaner junkCleaner;

	/**
	 * Set in onCreate and used by the static showNotification.
	 */
	private static NotificationManager notificationManager;

	/**
	 * Queues a cancel and then a terminate. A running scan consumes the cancel and stops; the
	 * outer loop then takes the terminate, clears the queue and returns. The wait lasts at most 2
	 * s, and the reference is dropped either way.
	 */
	private void stopScanThread() {
		if (scanThread != null) {
			scanTaskQueue.offer(new Pair<>(1,null));
			scanTaskQueue.offer(new Pair<>(2,null));
			try {
				scanThread.join(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			scanThread = null;
		}
	}

	/**
	 * Reads the sensor again on each call.
	 */
	private TemperatureEntry getTemperatureEntry() {
		return new TemperatureEntry(TemperatureSensor.readTemperature());
	}

	private boolean isAppInForeground() {
		return MainApp.isForeground;
	}

	@Subscribe
	public void onEventMainThread(NotificationEvent event) {
		if (event.type == 1) {
			notifyEnabled.set(event.enabled);
		} else if (event.type == 2) {
			if(event.enabled) {
				showForegroundNotification();
			} else {
				stopForegroundNotification();
			}
		}
	}

	/**
	 * Config type 1 shows the bar again if it is enabled.
	 */
	@Subscribe
	public void onEventMainThread(ConfigManager.ConfigEvent configEvent){
		PushLogger.log("PulseCleanerService","onEventMainThread","ConfigEvent",configEvent.type);
		if(configEvent.type == 1){
			if(isNotificationBarEnabled()) {
				showForegroundNotification();
			}
		}
	}

	/**
	 * Moves the overlay so its centre follows the finger, 25 px higher. Returning false leaves the
	 * event for other handlers.
	 */
	private static class TouchDragListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			WindowManager windowManager = (WindowManager) AppContext.get().getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)v.getLayoutParams();
			layoutParams.x = (int)event.getRawX() - v.getMeasuredWidth()/2;
			layoutParams.y = (int)event.getRawY() - v.getMeasuredHeight()/2 - 25;
			windowManager.updateViewLayout(v,layoutParams);
			return false;
		}
	}

	/**
	 * Each refresh schedules the next one. toggleTemperatureView removes pending messages, which
	 * stops the loop.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what==8194){
			temperatureView.setText(String.format("%d°C", getTemperatureEntry().celsius));
			handler.sendEmptyMessageDelayed(8194, 1500);
		}
		return false;
	}


}
