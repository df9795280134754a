/*
 * Keeps MainApp's cached battery info current from battery broadcasts and drives two pop-ups: a
 * low-battery warning when the level falls to a configured threshold, and a charge summary when
 * power is disconnected. register passes the sticky intent that registerReceiver returns through
 * the same dispatch path as later broadcasts, so the cache is filled at once. Each low-battery
 * threshold has its own "can show" flag in PrefStore, so it fires once and stays silent until the
 * level rises back above it. The charge summary compares the level saved at power-connect with the
 * level at disconnect and is capped per day. Both pop-ups are skipped for VIP users, when their
 * config switch is off, or when there is no network.
 */
package com.teltenor.cleaner.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenor.cleaner.MainApp;
import com.teltenor.cleaner.dialog.PopDialogActivity;
import com.teltenor.cleaner.modules.powerOptimize.activities.BatterySaverActivity;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.NetworkUtil;

import cz.cr.device.AppContext;
import cz.cr.device.BatteryMonitor;
import cz.cr.device.DebugLog;
import cz.cr.device.IabManager;
import cz.cr.device.PrefStore;
import cz.cr.device.PushLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

public class BatteryReceiver extends BroadcastReceiver
{

	/**
	 * This flag is static, so it is shared by every instance and stops a second registerReceiver
	 * call while one registration is active.
	 */
	private static volatile boolean registered = false;

	public BatteryReceiver()
	{
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		dispatchIntent(intent);
	}

	public void register(Context context)
	{
		if(!registered)
		{
			PushLogger.log("BCONSTEST", "注册 BatteryReceiver");

			// 注册
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED); // 电池改变
			filter.addAction(Intent.ACTION_BATTERY_LOW); // 电池过低
			filter.addAction(Intent.ACTION_BATTERY_OKAY); // 电池正常
			filter.addAction(Intent.ACTION_POWER_CONNECTED); // 充电开始(不区分插入设备)
			filter.addAction(Intent.ACTION_POWER_DISCONNECTED); // 充电结束(不区分拔出设备)
			// For ACTION_BATTERY_CHANGED, registerReceiver returns the current sticky battery
			// intent, or null, which dispatchIntent ignores.
			Intent intent = context.registerReceiver(this, filter);

			dispatchIntent(intent);

			// The flag is set only after registerReceiver returns, so if registration throws the
			// flag stays false.
			registered = true;
		}

	}
	public void unregister(Context context)
	{
		if(registered)
		{
			PushLogger.log("BCONSTEST", "解除 BatteryReceiver");
			context.unregisterReceiver(this);
			registered = false;
		}
	}

	private void dispatchIntent(Intent intent)
	{
		if (intent != null)
		{
			// 版本控制: 版本8开始(包含)功能开启
			if(ConfigManager.getInstance().getConfig().pop_dialog.battery_version < 8)
			{
				DebugLog.log("battery receiver: function disabled in current version");
				return;
			}

			// Only ACTION_BATTERY_CHANGED refreshes the cache and checks the low-battery level.
			// Every other action goes to checkChargeStatus, which acts only on connect and
			// disconnect.
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
			{
				PushLogger.log("BCONSTEST", "BatteryReceiver 电量改变(ACTION_BATTERY_CHANGED)");
				// The version check above returns before this line, so below version 8 the cached
				// MainApp battery info that the snapshot methods read is never refreshed here.
				MainApp.setBatteryInfo(new BatteryMonitor(intent));
				checkBatteryLevel(intent);
			}
			else
			{
				if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction()))
				{
					PushLogger.log("BCONSTEST", "BatteryReceiver 电量过低(ACTION_BATTERY_LOW)");
				}
				else if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction()))
				{
					PushLogger.log("BCONSTEST", "BatteryReceiver 电量正常(ACTION_BATTERY_OKAY)");
				}
				else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()))
				{
					PushLogger.log("BCONSTEST", "BatteryReceiver (ACTION_POWER_CONNECTED)");
				}
				else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction()))
				{
					PushLogger.log("BCONSTEST", "BatteryReceiver (ACTION_POWER_DISCONNECTED)");
				}

				// 充电状态检测与统计
				checkChargeStatus(intent);
			}
		}

	}


	// 电量不足弹窗
	private void checkBatteryLevel(Intent intent)
	{
		if(IabManager.getInstance().isVip()) // vip用户关闭
			return;
		// Finds the first threshold the level is at or below. With {5, 10, 20} and level 15, the
		// loop passes 5 and 10, stops at 20, re-arms 10, and shows the "20%" dialog once. With
		// level 8 it stops at 10 and re-arms 5.
		BatteryMonitor battery = new BatteryMonitor(intent);
		if (battery.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING)
			return;
		if (!ConfigManager.getInstance().getConfig().getBatteryRemain().open) return;
		if (!NetworkUtil.isConnected(AppContext.getContext())) return;
		int level = battery.getBatteryLevel();
		if (level <= 0)
			return;
		int[] interval = ConfigManager.getInstance().getConfig().getBatteryRemain().batteryInterval;
		if (interval == null)
			return;
		for (int i = 0; i < interval.length; i++)
		{
			if (level > interval[i])
			{
				continue;
			}
			else
			{
				// re-arm the threshold above the one the level has reached
				if (i > 0)
					setCanShowLowBattery(interval[i - 1], true);

				if (canShowLowBattery(interval[i]))
				{
					new PopDialogActivity.DialogBuilder(AppContext.getContext())
							.setIconResource(R.drawable.n1)
							.setButtonText(R.string.ao)
							.setTitle(AppContext.getContext().getString(R.string.an, interval[i] + "%"))
							.setListener(new PopDialogActivity.DialogListener()
							{
								@Override
								public void onConfirm()
								{
									Intent intent = new Intent(AppContext.getContext(), BatterySaverActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("source", "popup");
									AppContext.getContext().startActivity(intent);
									EventTracker.logEvent("Click_Optimize_LowPower_Dialog");
								}

								@Override
								public void onDismiss()
								{
									EventTracker.logEvent("Close_LowPower_Dialog");
								}
							}).show();

					EventTracker.logEvent("Show_LowPower_Dialog");
					setCanShowLowBattery(interval[i], false);
				}
				break;
			}
		}

		// When the level rises above the last threshold, that threshold is re-armed. Lower
		// thresholds are re-armed whenever the level sits in the band just above them.
		int max = interval[interval.length - 1];
		if (level > max) // 充点电
			setCanShowLowBattery(max, true);
	}

	private boolean canShowLowBattery(int value)
	{
		// The default is true, so a threshold that has never fired is armed.
		return PrefStore.get("battery_canShow" + value, true);
	}

	private void setCanShowLowBattery(int value, boolean canShow)
	{
		PrefStore.put("battery_canShow" + value, canShow);
	}

	// 充电统计弹窗
	private void checkChargeStatus(Intent intent)
	{
		if(IabManager.getInstance().isVip()) // vip用户关闭
			return;
		// The start level comes from MainApp's cache, which holds the last ACTION_BATTERY_CHANGED
		// reading rather than one taken now.
		if(intent.getAction().equals(Intent.ACTION_POWER_CONNECTED))
		{
			recordChargeState();
		}
		if(intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED))
		{
			// 开关
			if(!ConfigManager.getInstance().getConfig().getBatteryStatus().open)
				return;
			// 网络
			if(!NetworkUtil.isConnected(AppContext.getContext()))
				return;
			// 当天弹窗次数
			if(getFrequencyToday() >= ConfigManager.getInstance().getConfig().getBatteryStatus().frequency)
				return;

			// A missing or non-positive stored time or level from power-connect stops the summary.
			ChargeSnapshot last = loadChargeState();
			// 异常值
			if(last.timestamp <= 0 || last.battery <= 0)
				return;

			ChargeSnapshot now = captureChargeState();

			long interval = now.timestamp - last.timestamp;
			// Here cost is the percentage gained while charging.
			int cost = now.battery - last.battery;

			long threshInterval = ConfigManager.getInstance().getConfig().getBatteryStatus().getChargeInterval();
			int threshCost = ConfigManager.getInstance().getConfig().getBatteryStatus().batteryInterval;
			float threshRate = ConfigManager.getInstance().getConfig().getBatteryStatus().rate;

			PushLogger.log("BatteryReceiver","processChargeStatus", interval, cost);

			// Both the duration and the gain must reach their thresholds. The rate only chooses
			// the icon and title: at 40% at 10:00 and 70% at 11:00, the rate is 30 / 60 = 0.5 per
			// minute, so q_ and k8 are used if the configured rate is at most 0.5.
			if(interval >= threshInterval && cost >= threshCost)
			{

				// 构建弹窗布局
				LayoutInflater layoutInflater = LayoutInflater.from(AppContext.getContext());
				View view = layoutInflater.inflate(R.layout.cc, null);

				ImageView icon = (ImageView) view.findViewById(R.id.wx);
				TextView title = (TextView) view.findViewById(R.id.xi);
				TextView time = (TextView) view.findViewById(R.id.f1);
				TextView battery = (TextView) view.findViewById(R.id.zi);

				float rate = cost / (interval * 1.0f / 60.0f / 1000.0f);
				if(rate >= threshRate)
				{
					icon.setImageResource(R.drawable.q_);
					title.setText(R.string.k8);
				}
				else
				{
					icon.setImageResource(R.drawable.n0);
					title.setText(R.string.t2);
				}
				battery.setText(cost + "%");
				// Formats both times in the device's default time zone, for example "10:00 -
				// 11:00".
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				time.setText(format.format(new java.util.Date(last.timestamp)) + " - " + format.format(new java.util.Date(now.timestamp)));

				new PopDialogActivity.DialogBuilder(AppContext.getContext())
					.setCustomView(view)
					.setButtonText(R.string.ao)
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
							EventTracker.logEvent("Click_ChargeOver_Dialog");
						}

						@Override
						public void onDismiss()
						{
							EventTracker.logEvent("Close_ChargeOver_Dialog");
						}
					}).show();

				EventTracker.logEvent("Show_ChargeOver_Dialog");
				// The daily count grows only when a summary is shown.
				incrementFrequency();
			}
		}
	}

	private void recordChargeState()
	{
		BatteryMonitor battery = MainApp.getBatteryInfo();
		PrefStore.put("chargeTime", System.currentTimeMillis());
		PrefStore.put("chargeBattery", battery.getBatteryLevel());

		PushLogger.log("BatteryReceiver","recordChargeBattery", battery.getBatteryLevel());
	}

	private ChargeSnapshot loadChargeState()
	{
		ChargeSnapshot ret = new ChargeSnapshot();
		ret.timestamp = PrefStore.getLong("chargeTime");
		ret.battery = PrefStore.getInt("chargeBattery");
		return ret;
	}

	private ChargeSnapshot captureChargeState()
	{
		BatteryMonitor battery = MainApp.getBatteryInfo();
		ChargeSnapshot now = new ChargeSnapshot();
		now.timestamp = System.currentTimeMillis();
		now.battery = battery.getBatteryLevel();
		return now;
	}

	// battery state at a point in time
	private class ChargeSnapshot
	{
		long timestamp;
		int battery;
	}

	// frequency today
	private int getFrequencyToday()
	{
		// Works the same way as the drain receiver's counter but with separate keys, so the two
		// daily limits are independent.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		int lastday = PrefStore.get("chargeBatteryDay", day);
		if(lastday != day)
			PrefStore.put("chargeBatteryFrequency", 0);

		int freq = PrefStore.get("chargeBatteryFrequency", 0);
		PushLogger.log("BatteryReceiver","getFrequencyToday", freq);

		return freq;
	}
	public void incrementFrequency()
	{
		int frequency = PrefStore.get("chargeBatteryFrequency", 0);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		PrefStore.put("chargeBatteryFrequency", frequency + 1);
		PrefStore.put("chargeBatteryDay", day);
	}
}
