/*
 * Loads the "out_int" interstitial through ActivityTracker and decides when it may be shown, using
 * remote config and counters kept in PrefStore. start loads an ad: with showNow false the ad is
 * shown once it loads, and with showNow true it is only kept in loadedAd. Closing an ad triggers
 * another load with showNow true. canShowAd and isPending check the delay since install, the daily
 * cap and the gap since the last show. checkAndCountDailyLimit keeps a per-UTC-day counter.
 */
package cz.cr.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teltenor.adlibrary.internal.bean.AdConfig;
import com.teltenor.cleaner.util.AdCacheHelper;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.Logger;

import mobi.think.common.config.ConfigManager;

import java.util.Calendar;
import java.util.TimeZone;

public class InterstitialAdHelper {

	/**
	 * Shared by all listeners. Each load overwrites it, so a delayed show displays whichever ad
	 * loaded most recently when the timer fires.
	 */
	private static AdWrapper loadedAd;

	public static void start(final Context context, final boolean showNow) {

		Logger.info("hlg: loadAd");
		if (context == null) return;

		AdListener listener = new AdListener() {

			@Override
			public void onAdLoaded(AdWrapper ad, boolean fromRequest) {
				Logger.info("hlg: onAdLoaded");
				loadedAd = ad;

				// Shows only when showNow is false; with showNow true the ad is held without being
				// shown.
				if (!showNow) {
					if (isPriorityPlatform(ad.getPlatform())){
						prepareHlgAd(context);
						// Delayed by the configured show_hlg_delay in milliseconds, after
						// prepareHlgAd has run.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								Logger.info("hlg:show interstitial ad(need foreground activity)");
								loadedAd.show();
							}
						}, ConfigManager.getInstance().getConfig().out_ad.show_hlg_delay);
					}else {
						Logger.info("hlg:show interstitial ad");
						loadedAd.show();
					}
				}
			}

			@Override
			public void onAdShown(AdConfig.AdUnit unit) {
				// Records the show time used by the interval checks, a lifetime show count, and
				// the daily count.
				PrefStore.putLong("last_show_outint", System.currentTimeMillis());
				int outad_show = PrefStore.getInt("out_ad_show", 0);
				PrefStore.putInt("out_ad_show", ++outad_show);

				checkAndCountDailyLimit(true);
			}

			@Override
			public void onAdClosed(AdConfig.AdUnit unit) {
				Logger.info("hlg: onAdClosed");
				// Reloads with showNow true, so the next ad is held and not shown.
				start(context, true);
				if (isPriorityPlatform(unit.platform)){
					refreshAdCache(context);
				}
			}
		};

		ActivityTracker.getInstance().loadAd("out_int", listener);
	}

	private static boolean isPriorityPlatform(String platform) {
		// Case-sensitive exact matches only.
		return platform.equals("applovin")
                || platform.equals("unity")
				|| platform.equals("isdl");
	}

	private static void refreshAdCache(Context context) {
		AdCacheHelper.refresh(context);
	}

	public static boolean canShowAd(Context context) {
		//安装后需达到配置的时间才能展示
		long firstStartTime = EventTracker.getFirstInstallTime(context);
		// Config values are in seconds. Example: show_after_install 3600 becomes 3,600,000 ms, so
		// no ad shows in the first hour after install.
		long firstInterval = ConfigManager.getInstance().getConfig().out_ad.show_after_install * 1000;
		if (System.currentTimeMillis() - firstStartTime < firstInterval) {
			Logger.debug("first show time not reached");
			return false;
		}

		//超出每日限制数量
		if (checkAndCountDailyLimit(false)) {
			Logger.debug("max times per day reached");
			return false;
		}

		//未到上次展示到间隔时间
		if (ConfigManager.getInstance().getConfig().out_ad.check_interval_on_unlock) {
			long lastShow = PrefStore.getLong("last_show_outint", 0L);
			if (!AppContext.skipIntervalCheck && System.currentTimeMillis() - lastShow < ConfigManager.getInstance().getConfig().out_ad.show_interval * 1000) {
				Logger.debug("show interval not reached");
				return false;
			}
		}

		return true;
	}

	/**
	 * Uses margins 120 s and 60 s looser than canShowAd, so it turns true shortly before an ad is
	 * allowed. Example: show_interval 300 needs only 240 s since the last show. It always checks
	 * the interval, with no skip flag.
	 */
	public static boolean isPending(Context c) {
		if (!ConfigManager.getInstance().getConfig().out_ad.enable) return false;

		//超出每日限制数量
		if (checkAndCountDailyLimit(false)) {
			return false;
		}

		long firstStartTime = EventTracker.getFirstInstallTime(c);
		long firstInterval = (ConfigManager.getInstance().getConfig().out_ad.show_after_install - 120) * 1000;
		if (System.currentTimeMillis() - firstStartTime < firstInterval) {
			Logger.debug("hlg:first show time not reached");
			return false;
		}

		long lastShow = PrefStore.getLong("last_show_outint", 0L);
		long interval = (ConfigManager.getInstance().getConfig().out_ad.show_interval - 60) * 1000;
		return System.currentTimeMillis() - lastShow >= interval;
	}

	private static void prepareHlgAd(Context context) {
		AdCacheHelper.prepare(context);
	}

	/**
	 * With addCount false it only reports whether the cap is reached and never resets. On a new
	 * UTC day it returns false, and the first counted show logs the previous day's total and
	 * restarts the count at 1.
	 */
	public static boolean checkAndCountDailyLimit(boolean addCount) {
		Calendar calendar =Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int today = calendar.get(Calendar.DAY_OF_YEAR);
		int curday = PrefStore.getInt("outad_day",0);

		boolean ret = false;

		DebugLog.log("CheckAd",String.format("today:%d, curday:%d", today, curday));
		if (today == curday) {
			int count = PrefStore.getInt("today_outad_count", 0);
			if (addCount) {
				PrefStore.putInt("today_outad_count", ++count);
			}
			int max = ConfigManager.getInstance().getConfig().out_ad.max_times_day;
			// Example: with max_times_day 3, after the third counted show the count is 3 and this
			// returns true.
			ret = count >= max;
			DebugLog.log("CheckAd",String.format("cur count:%d, max count:%d", count, max));
		}else {
			if (addCount) {
				int lastDayCount = PrefStore.getInt("today_outad_count", 0);
				EventTracker.logEventValue("show_outint_times_day", String.valueOf(lastDayCount));
				DebugLog.log("CheckAd","New day, reset counter");
				PrefStore.putInt("outad_day", today);
				PrefStore.putInt("today_outad_count", 1);
			}
		}
		return ret;
	}
}
