/*
 * Watches screen-off and unlock broadcasts to measure how fast the battery drains while the screen
 * is off, and shows a pop-up that opens the battery saver when the drain is fast. On screen-off it
 * saves the time, level and charging flag to PrefStore. On unlock it reads them back, takes a
 * fresh reading from MainApp's cached battery info, and compares the drop with config thresholds.
 * A per-day counter in PrefStore caps how many pop-ups appear, and register and unregister ignore
 * any exception they raise.
 */
package com.teltenor.cleaner.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.teltenor.cleaner.MainApp;
import com.teltenor.cleaner.dialog.PopDialogActivity;
import com.teltenor.cleaner.modules.powerOptimize.activities.BatterySaverActivity;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.NetworkUtil;

import cz.cr.device.AppContext;
import cz.cr.device.BatteryMonitor;
import cz.cr.device.DebugLog;
import cz.cr.device.PrefStore;

import java.util.Calendar;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

/**
 * 待机耗电接收器
 */

public class BatteryDrainingReceiver extends BroadcastReceiver
{
	public BatteryDrainingReceiver()
	{
	}

	/**
	 * Screen on/off broadcasts reach only receivers registered at run time, so this receiver must
	 * be registered from code. onReceive ignores ACTION_SCREEN_ON even though it is in the filter.
	 */
	public void register(Context context)
	{
		try
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			context.registerReceiver(this, filter);
		}catch (Exception e)
		{
		}
	}
	public void unregister(Context context)
	{
		try
		{
			context.unregisterReceiver(this);
		}catch (Exception e)
		{
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if(TextUtils.isEmpty(action))
			return;

		// 版本控制: 版本8开始(包含)功能开启
		if(ConfigManager.getInstance().getConfig().pop_dialog.battery_version < 8)
		{
			DebugLog.log("battery draining receiver: function disabled in current version");
			return;
		}

		// 关屏记录
		if(action.equals(Intent.ACTION_SCREEN_OFF))
			recordScreenOff();

		// 解锁亮屏
		if(action.equals(Intent.ACTION_USER_PRESENT))
		{
			// 开关
			if(!ConfigManager.getInstance().getConfig().getBatteryDraining().open)
				return;
			// 网络
			if(!NetworkUtil.isConnected(AppContext.getContext()))
				return;
			// 当天弹窗次数
			if(getFrequencyToday() >= ConfigManager.getInstance().getConfig().getBatteryDraining().frequency)
				return;

			// The timestamp defaults to 0 when no screen-off was saved, so an unlock with no
			// earlier screen-off stops at the check below.
			ScreenSnapshot last = loadScreenOffState();
			// 异常值
			if(last.timestamp <= 0 || last.battery <= 0)
				return;
			// 若充电中,则放弃当次记录
			if(last.charging)
				return;

			ScreenSnapshot now = captureScreenState();
			// 如果当前正在充电,则放弃当次记录
			if(now.charging)
				return;

			// Interval is in milliseconds and cost is the drop in percentage points, which is
			// negative if the level rose and then gives a negative rate.
			long interval = now.timestamp - last.timestamp;
			int cost = last.battery - now.battery;

			long threshInterval = ConfigManager.getInstance().getConfig().getBatteryDraining().getScreenOffInterval();
			float threshRate = ConfigManager.getInstance().getConfig().getBatteryDraining().rate;

			if(interval >= threshInterval)
			{
				// For example, 1,800,000 ms becomes 30 minutes, and a cost of 6 gives 0.2 per
				// minute, so the dialog shows only if the configured rate is at most 0.2.
				float minutes = (interval * 1.0f / 60.0f / 1000.0f);
				float rate = cost / minutes;
				if(rate >= threshRate)
				{
					new PopDialogActivity.DialogBuilder(context)
						.setMessage(R.string.cp)
						.setTitle(context.getString(R.string.co, cost, (int) minutes))
						.setButtonText(R.string.ao)
						.setIconResource(R.drawable.n0)
						.setListener(new PopDialogActivity.DialogListener()
						{
							@Override
							public void onConfirm()
							{
								Intent intent = new Intent();
								intent.setClass(AppContext.getContext(), BatterySaverActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("source", "popup");
								AppContext.getContext().startActivity(intent);
								EventTracker.logEvent("Click_Optimize_BatteryDrain_Dialog");
							}

							@Override
							public void onDismiss()
							{
								EventTracker.logEvent("Close_Optimize_BatteryDrain_Dialog");
							}
						}).show();

					EventTracker.logEvent("Show_BatteryDrain_Dialog");
					// The daily count grows only when a dialog is actually shown.
					incrementFrequency();
				}
			}
		}

	}

	/**
	 * Uses the level cached in MainApp, which BatteryReceiver refreshes on each
	 * ACTION_BATTERY_CHANGED. A full battery on the charger is not BATTERY_STATUS_CHARGING, so it
	 * is saved as not charging.
	 */
	private void recordScreenOff()
	{
		BatteryMonitor battery = MainApp.getBatteryInfo();
		PrefStore.put("screenOffTime", System.currentTimeMillis());
		PrefStore.put("screenOffBattery", battery.getBatteryLevel());
		PrefStore.put("screenOffCharging", battery.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING);
	}

	private ScreenSnapshot loadScreenOffState()
	{
		ScreenSnapshot ret = new ScreenSnapshot();
		ret.timestamp = PrefStore.get("screenOffTime", 0L);
		ret.battery = PrefStore.getInt("screenOffBattery");
		ret.charging = PrefStore.getBoolean("screenOffCharging");
		return ret;
	}

	private ScreenSnapshot captureScreenState()
	{
		BatteryMonitor battery = MainApp.getBatteryInfo();
		ScreenSnapshot now = new ScreenSnapshot();
		now.timestamp = System.currentTimeMillis();
		now.battery = battery.getBatteryLevel();
		now.charging = battery.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING;
		return now;
	}

	// battery state at a point in time
	private class ScreenSnapshot
	{
		long timestamp;
		int battery;
		boolean charging;
	}

	// frequency today
	private int getFrequencyToday()
	{
		// Only the day of the year is compared. The stored day is written only by
		// incrementFrequency, so it defaults to today when never set, and after a day change the
		// count is reset to 0 on every call until the next pop-up stamps the new day.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		int lastday = PrefStore.get("drainingBatteryDay", day);
		if(lastday != day)
			PrefStore.put("drainingBatteryFrequency", 0);

		return PrefStore.get("drainingBatteryFrequency", 0);
	}
	public void incrementFrequency()
	{
		int frequency = PrefStore.get("drainingBatteryFrequency", 0);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		PrefStore.put("drainingBatteryFrequency", frequency + 1);
		PrefStore.put("drainingBatteryDay", day);
	}
}
