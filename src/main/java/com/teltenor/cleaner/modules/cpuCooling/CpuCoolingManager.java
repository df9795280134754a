/*
 * Holds one process-wide end time for the cooling countdown and derives the seconds left from the
 * clock, so the value is correct whenever it is read. A main-thread handler posts a tick each
 * second after startCountdown. Each tick passes the seconds left to at most one listener, and
 * posting stops once a 0 tick has been delivered.
 */
package com.teltenor.cleaner.modules.cpuCooling;

import android.os.Handler;
import android.os.Looper;

/**
 * The cool-down countdown that follows a CPU cooling: the CPU needs a while to cool, after which
 * the result page reads the temperature again. The countdown runs on wall time, so it goes on
 * while no page shows it; startCountdown only sends its ticks, once a second, to the listener.
 */
public class CpuCoolingManager {
    private static final int COUNTDOWN_SECONDS = 60;

    private static CpuCoolingManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The end time in wall-clock ms. It is 0 until set, which reads as no countdown.
     */
    private long endTime;
    private CpuCoolListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int secondsLeft = getCountdown();
            if (listener != null) {
                listener.onTick(secondsLeft);
            }
            if (secondsLeft > 0) {
                // The tick re-posts itself until it has delivered the 0 tick.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static synchronized CpuCoolingManager getInstance() {
        if (instance == null) {
            instance = new CpuCoolingManager();
        }
        return instance;
    }

    /**
     * @return the seconds left, 0 once the countdown is over
     */
    public int getCountdown() {
        long left = endTime - System.currentTimeMillis();
        // Rounds up: 59,001 ms left reads as 60 and 1 ms reads as 1, so 0 appears only once the
        // end time has passed.
        return left > 0 ? (int) ((left + 999) / 1000) : 0;
    }

    public void setCountdown(int seconds) {
        // The long multiply keeps large second counts from overflowing int.
        endTime = System.currentTimeMillis() + seconds * 1000L;
    }

    public void resetCountdown() {
        setCountdown(COUNTDOWN_SECONDS);
    }

    public void setListener(CpuCoolListener listener) {
        this.listener = listener;
    }

    /**
     * Ticks every second until the countdown is over; the last tick is 0.
     */
    public void startCountdown() {
        // Removing the pending tick first keeps a second call from doubling the tick rate.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    /**
     * Stops the ticks and drops the listener; the countdown itself goes on.
     */
    public void release() {
        handler.removeCallbacks(tick);
        listener = null;
    }

    public interface CpuCoolListener {
        /**
         * @param secondsLeft above 0 while the countdown runs; 0 when it is over
         */
        void onTick(int secondsLeft);
    }
}
