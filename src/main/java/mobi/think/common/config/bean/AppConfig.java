/*
 * Serves as the plain Gson target for the app's JSON config. ConfigManager parses it with a
 * default Gson, which sets these fields by reflection and matches keys to field names exactly,
 * case and underscores included. Sections are nested static classes: some are reached through
 * getters, others through public fields read directly. A key absent from the JSON leaves its field
 * at the Java default, so section getters, arrays and lists return null, numbers 0 and flags
 * false. Getters hand out the parsed arrays and lists themselves, so a change made by one caller
 * is seen by every reader of ConfigManager's single instance.
 */
package mobi.think.common.config.bean;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import mobi.think.common.config.ConfigManager;

/**
 * The app's config, read by Gson from the bundled JSON (see ConfigManager). Field names are the
 * JSON keys. Times are in milliseconds unless a comment says otherwise.
 */
public class AppConfig {

    /**
     * Null when the JSON lacks the "consts" key; no getter here supplies a default.
     */
    private Consts consts;
    private Interval interval;
    private ProtocolUrl protocolUrl;
    /**
     * The only plain top-level value; it is kept exactly as given.
     */
    private String segmentId;
    private GpScore gpScore;
    private UpdateInfo updateInfo;
    private AppType appType;
    private CpuDialog cpuDialog;
    private WindowDialog windowDialog;
    private AutoStartToast autoStartToast;
    private ShowRecommendBigFile showRecommendBigFile;
    private BatteryDraining batteryDraining;
    private BatteryRemain batteryRemain;
    private BatteryStatus batteryStatus;
    private Recommend recommend;

    /**
     * These sections are public and use snake_case names, unlike the private ones above. The key
     * that fills this field is out_ad, so renaming the field changes which JSON key is read.
     */
    public OutAd out_ad;
    public MainBanner main_banner;
    public PopDialog pop_dialog;

    public Consts getConsts() {
        return consts;
    }

    public Interval getInterval() {
        return interval;
    }

    public ProtocolUrl getProtocolUrl() {
        return protocolUrl;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public GpScore getGpScore() {
        return gpScore;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public AppType getAppType() {
        return appType;
    }

    public CpuDialog getCpuDialog() {
        return cpuDialog;
    }

    public WindowDialog getWindowDialog() {
        return windowDialog;
    }

    public AutoStartToast getAutoStartToast() {
        return autoStartToast;
    }

    public ShowRecommendBigFile getShowRecommendBigFile() {
        return showRecommendBigFile;
    }

    public BatteryDraining getBatteryDraining() {
        return batteryDraining;
    }

    public BatteryRemain getBatteryRemain() {
        return batteryRemain;
    }

    public BatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public Recommend getRecommend() {
        return recommend;
    }

    public static class Consts {
        private String apiServerHost;
        /**
         * The flags default to false, so a switch left out of the JSON turns its feature off
         * rather than on.
         */
        private boolean showBigFile;
        private boolean showFloatingBall;
        private boolean showNotificationBar;

        /**
         * The system property ConfigManager.API_HOST_PROPERTY, when set, replaces the configured
         * host.
         */
        public String getApiServerHost() {
            // System.getProperty returns its second argument when the property is unset, so the
            // JSON value is used then; with neither set, the result is null. The property is read
            // on every call, so setting it after load still takes effect.
            return System.getProperty(ConfigManager.API_HOST_PROPERTY, apiServerHost);
        }

        public boolean isShowBigFile() {
            return showBigFile;
        }

        public boolean isShowFloatingBall() {
            return showFloatingBall;
        }

        public boolean isShowNotificationBar() {
            return showNotificationBar;
        }
    }

    /**
     * Groups the per-feature sections; each getter returns null when its key is missing under
     * "interval".
     */
    public static class Interval {
        private PhoneBoost phoneBoost;
        private JunkClean junkClean;
        private BigFile bigFile;
        private Notification notification;

        public PhoneBoost getPhoneBoost() {
            return phoneBoost;
        }

        public JunkClean getJunkClean() {
            return junkClean;
        }

        public BigFile getBigFile() {
            return bigFile;
        }

        public Notification getNotification() {
            return notification;
        }
    }

    public static class PhoneBoost {
        /**
         * Uses a snake_case key, boost_time, inside the camelCase phoneBoost section; Gson needs
         * the exact spelling.
         */
        private long boost_time;

        public long getBoost_time() {
            return boost_time;
        }
    }

    public static class JunkClean {
        /**
         * A long, so a millisecond interval of several days fits. A fractional JSON value such as
         * 1.5 cannot be read into it and makes Gson fail.
         */
        private long junkCleanInterval;

        public long getJunkCleanInterval() {
            return junkCleanInterval;
        }
    }

    public static class BigFile {
        private int maxHlgCounts;

        public int getMaxHlgCounts() {
            return maxHlgCounts;
        }
    }

    /**
     * Push settings. pushN_day_times holds the days between two pushes at index 0 and the daily
     * limit at index 1; pushN_mutual_num lists the push ids that exclude each other; sizes are in
     * megabytes and percents in whole percent.
     */
    public static class Notification {
        /**
         * Parsed from a JSON array of arrays: [[22,24],[0,8]] gives two {start, end} pairs. Gson
         * does not check that each inner array has exactly two entries.
         */
        private int[][] push_rest_time;
        /**
         * A shorter JSON array simply has fewer entries; no default fills the missing positions.
         */
        private int[] dayMax;
        private int checkTimeInterval;
        private int scanTimeInterval;

        /**
         * Each pushN_open is a JSON boolean, but each pushN_mutual_open is a JSON number. Giving
         * true or false for the second kind, or a number for the first, makes Gson reject the
         * whole config.
         */
        private boolean push1_open;
        private int[] push1_junktime;
        private int push1_junksize;
        /**
         * [2, 3] reads as at least two days between pushes and at most three a day. Gson accepts
         * an array of any length, so the two positions are not guaranteed.
         */
        private int[] push1_day_times;
        private int push1_mutual_open;
        /**
         * A List<Integer> rather than int[], so the entries are boxed, and a null in the JSON list
         * stays null.
         */
        private List<Integer> push1_mutual_num;
        /**
         * The same pattern of open flag, day_times, mutual fields and priority repeats for pushes
         * 2 to 7 and 18, each block with its own threshold fields.
         */
        private int push1_priority;

        private boolean push2_open;
        /**
         * push2_junksize is in megabytes and push2_percent is a whole percent, so 80 means 80%.
         */
        private int push2_junksize;
        private int push2_percent;
        private int[] push2_day_times;
        private int push2_mutual_open;
        private List<Integer> push2_mutual_num;
        private int push2_priority;

        private boolean push3_open;
        private int push3_junksize;
        private int push3_percent;
        private int[] push3_day_times;
        private int push3_mutual_open;
        private List<Integer> push3_mutual_num;
        private int push3_priority;

        private boolean push4_open;
        private int push4_percent;
        private int[] push4_day_times;
        private int push4_mutual_open;
        private List<Integer> push4_mutual_num;
        private int push4_priority;

        private boolean push5_open;
        /**
         * A count of apps, unlike the size and percent thresholds of the other pushes.
         */
        private int push5_backgroundapps;
        private int push5_ram_percent;
        private int[] push5_day_times;
        private int push5_mutual_open;
        private List<Integer> push5_mutual_num;
        private int push5_priority;

        private boolean push6_open;
        private int push6_consume_ram;
        private int push6_ram_percent;
        private int[] push6_day_times;
        private int push6_mutual_open;
        private List<Integer> push6_mutual_num;
        private int push6_priority;

        private boolean push7_open;
        private int push7_ram_percent_remain;
        private int[] push7_day_times;
        private int push7_mutual_open;
        private List<Integer> push7_mutual_num;
        private int push7_priority;

        private boolean push18_open;
        private int push18_battery_percent;
        private int[] push18_day_times;
        private int push18_mutual_open;
        private List<Integer> push18_mutual_num;
        private int push18_priority;

        /**
         * Rest hours as {start, end} windows of the hour of day.
         */
        public int[][] getPush_rest_time() {
            return push_rest_time;
        }

        /**
         * Daily push limits for days 1, 3, 7 and later after the first run.
         */
        public int[] getDayMax() {
            // Returned as parsed, so a caller indexing by day bucket must stay below the length
            // the JSON gave.
            return dayMax;
        }

        public int getCheckTimeInterval() {
            return checkTimeInterval;
        }

        public int getScanTimeInterval() {
            return scanTimeInterval;
        }

        public boolean isPush1_open() {
            return push1_open;
        }

        /**
         * Days since the last clean on which the push may come.
         */
        public int[] getPush1_junktime() {
            return push1_junktime;
        }

        public int getPush1_junksize() {
            return push1_junksize;
        }

        public int[] getPush1_day_times() {
            return push1_day_times;
        }

        public int getPush1_mutual_open() {
            return push1_mutual_open;
        }

        public List<Integer> getPush1_mutual_num() {
            return push1_mutual_num;
        }

        public int getPush1_priority() {
            return push1_priority;
        }

        public boolean isPush2_open() {
            return push2_open;
        }

        public int getPush2_junksize() {
            return push2_junksize;
        }

        public int getPush2_percent() {
            return push2_percent;
        }

        public int[] getPush2_day_times() {
            return push2_day_times;
        }

        public int getPush2_mutual_open() {
            return push2_mutual_open;
        }

        public List<Integer> getPush2_mutual_num() {
            return push2_mutual_num;
        }

        public int getPush2_priority() {
            return push2_priority;
        }

        public boolean isPush3_open() {
            return push3_open;
        }

        public int getPush3_junksize() {
            return push3_junksize;
        }

        public int getPush3_percent() {
            return push3_percent;
        }

        public int[] getPush3_day_times() {
            return push3_day_times;
        }

        public int getPush3_mutual_open() {
            return push3_mutual_open;
        }

        public List<Integer> getPush3_mutual_num() {
            return push3_mutual_num;
        }

        public int getPush3_priority() {
            return push3_priority;
        }

        public boolean isPush4_open() {
            return push4_open;
        }

        public int getPush4_percent() {
            return push4_percent;
        }

        public int[] getPush4_day_times() {
            return push4_day_times;
        }

        public int getPush4_mutual_open() {
            return push4_mutual_open;
        }

        public List<Integer> getPush4_mutual_num() {
            return push4_mutual_num;
        }

        public int getPush4_priority() {
            return push4_priority;
        }

        public boolean isPush5_open() {
            return push5_open;
        }

        public int getPush5_backgroundapps() {
            return push5_backgroundapps;
        }

        public int getPush5_ram_percent() {
            return push5_ram_percent;
        }

        public int[] getPush5_day_times() {
            return push5_day_times;
        }

        public int getPush5_mutual_open() {
            return push5_mutual_open;
        }

        public List<Integer> getPush5_mutual_num() {
            return push5_mutual_num;
        }

        public int getPush5_priority() {
            return push5_priority;
        }

        public boolean isPush6_open() {
            return push6_open;
        }

        public int getPush6_consume_ram() {
            return push6_consume_ram;
        }

        public int getPush6_ram_percent() {
            return push6_ram_percent;
        }

        public int[] getPush6_day_times() {
            return push6_day_times;
        }

        public int getPush6_mutual_open() {
            return push6_mutual_open;
        }

        public List<Integer> getPush6_mutual_num() {
            return push6_mutual_num;
        }

        public int getPush6_priority() {
            return push6_priority;
        }

        public boolean isPush7_open() {
            return push7_open;
        }

        public int getPush7_ram_percent_remain() {
            return push7_ram_percent_remain;
        }

        public int[] getPush7_day_times() {
            return push7_day_times;
        }

        public int getPush7_mutual_open() {
            return push7_mutual_open;
        }

        public List<Integer> getPush7_mutual_num() {
            return push7_mutual_num;
        }

        public int getPush7_priority() {
            return push7_priority;
        }

        public boolean isPush18_open() {
            return push18_open;
        }

        public int getPush18_battery_percent() {
            return push18_battery_percent;
        }

        public int[] getPush18_day_times() {
            return push18_day_times;
        }

        public int getPush18_mutual_open() {
            return push18_mutual_open;
        }

        public List<Integer> getPush18_mutual_num() {
            return push18_mutual_num;
        }

        public int getPush18_priority() {
            return push18_priority;
        }
    }

    public static class ProtocolUrl {
        private String feedBack;

        /**
         * Feedback path on the API server.
         */
        public String getFeedBack() {
            return feedBack;
        }
    }

    public static class GpScore {
        private boolean showGpScore;
        /**
         * The key index_gpScore_interval mixes both naming styles, but like every key it must
         * match exactly; its length is whatever the JSON gives.
         */
        private int[] index_gpScore_interval;

        public boolean isShowGpScore() {
            return showGpScore;
        }

        public int[] getIndex_gpScore_interval() {
            return index_gpScore_interval;
        }
    }

    public static class UpdateInfo {
        private String iconUrl;

        public String getIconUrl() {
            return iconUrl;
        }
    }

    public static class AppType {
        private String picUrl;
        /**
         * Description by language code, e.g. "en".
         */
        private Map<String, String> description;

        public String getPicUrl() {
            return picUrl;
        }

        public String getDescription(Locale locale) {
            // Only the language part is looked up: Locale en_US gives "en", so country variants
            // share one entry. A language with no entry yields null, with no fallback to another
            // language.
            return description.get(locale.getLanguage());
        }
    }

    public static class CpuDialog {
        /**
         * A public field with no getter, read as getCpuDialog().open.
         */
        public boolean open;
    }

    public static class WindowDialog {
        public boolean countDown;
        /**
         * Seconds.
         */
        public int countDownTime;
    }

    public static class AutoStartToast {
        private boolean open;
        /**
         * A JSON array of counts: [1, 3, 5] lists the first, third and fifth checks.
         */
        private int[] frequency;

        public boolean isOpen() {
            return open;
        }

        /**
         * The check counts on which the prompt shows.
         */
        public int[] getFrequency() {
            return frequency;
        }
    }

    public static class ShowRecommendBigFile {
        /**
         * Public fields read directly. useInterval is in days and showDialogInterval is a long, so
         * the two must be converted before they are compared.
         */
        public int useTimes;
        /**
         * Days.
         */
        public int useInterval;
        public int maxShowPerDay;
        public long showDialogInterval;
    }

    public static class BatteryDraining {
        public boolean open;
        public int frequency;
        /**
         * Private behind a getter, while this section's other fields are public; the JSON key is
         * still screenOffInterval.
         */
        private long screenOffInterval;
        /**
         * Percent per minute.
         */
        public float rate;

        public long getScreenOffInterval() {
            return screenOffInterval;
        }
    }

    /**
     * batteryInterval is an int array here but a single int in BatteryStatus. Each section is
     * parsed on its own, so the two shapes do not clash, but JSON copied from one section to the
     * other would fail to parse.
     */
    public static class BatteryRemain {
        public boolean open;
        /**
         * Battery levels in ascending order.
         */
        public int[] batteryInterval;
    }

    public static class BatteryStatus {
        public boolean open;
        public int frequency;
        private long chargeInterval;
        /**
         * Percent gained while charging.
         */
        public int batteryInterval;
        /**
         * A float, so a JSON value such as 0.5 is kept; the int fields of this section would
         * reject it.
         */
        public float rate;

        public long getChargeInterval() {
            return chargeInterval;
        }
    }

    public static class Recommend {
        public boolean enable;
        /**
         * Days.
         */
        public int interval;
        /**
         * These flags default to false when absent, so the matching recommendation stays off
         * unless the JSON turns it on.
         */
        public boolean bigFile;
        public boolean appManager;
    }

    /**
     * Out-of-app interstitials. Intervals and delays after install are in seconds, show_hlg_delay
     * in milliseconds.
     */
    public static class OutAd {
        /**
         * show_hlg_delay is a long in milliseconds, while the other timings are int seconds;
         * converting needs a factor of 1000, so show_interval 60 matches show_hlg_delay 60000.
         */
        public boolean enable;
        public boolean exclude_organic;
        public boolean check_interval_on_unlock;
        public int show_interval;
        public int show_after_install;
        public int show_max_version;
        public int max_times_day;
        public long show_hlg_delay;
    }

    public static class MainBanner {
        public boolean enable;
        public int show_after_minutes;
    }

    public static class PopDialog {
        public int battery_version;
    }
}
