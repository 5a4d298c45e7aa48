/*
 * Runs a countdown with a Runnable that reposts itself on a Handler bound to the main looper.
 * start turns the wall-clock end time from setEndTime into an uptime deadline. Each run then
 * compares that deadline with SystemClock.uptimeMillis. setEndTime and setListener need to come
 * before start, and cancel removes the pending run.
 */
package com.zy.advert.polymers.polymer.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to an end time on the main looper: onTick once a second with the whole seconds
 * left, then onTimeout at the end time. For an end time 5500 ms away the ticks are 5, 4, 3, 2, 1
 * and the timeout follows 500 ms after the last one.
 */
public class TimeoutTimer {

    public interface TimeoutListener {
        void onTimeout();

        /**
         * @param secondsLeft whole seconds left, rounded down; only values of 1 and more are sent
         */
        void onTick(long secondsLeft);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeoutListener listener;
    private long endTime;
    /**
     * The end time on the handler's clock (uptime), fixed at start.
     */
    private long endUptime;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Uses uptime because Handler delays are measured on that clock, so a change to the
            // wall clock after start does not move the deadline.
            long left = endUptime - SystemClock.uptimeMillis();
            if (left <= 0) {
                if (listener != null) {
                    listener.onTimeout();
                }
                // Returning without a repost ends the chain, so onTimeout fires once per start.
                return;
            }
            long seconds = left / 1000;
            // With under a second left, say 500 ms, no tick is sent and the next run is the
            // timeout.
            if (seconds >= 1 && listener != null) {
                listener.onTick(seconds);
            }
            // The last step is shorter, so the timeout lands on the end time.
            handler.postDelayed(this, Math.min(left, 1000));
        }
    };

    /**
     * @param endTime wall-clock time in milliseconds (System.currentTimeMillis) at which the timer
     *                ends
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    /**
     * The first tick is posted at once; a timer started again restarts from the remaining time.
     */
    public void start() {
        // Removing any pending run first keeps a restart from running two chains of ticks side by
        // side.
        handler.removeCallbacks(tickRunnable);
        // The conversion happens once. An end time 3000 ms after now, at uptime 10000, gives
        // endUptime 13000. An end time already in the past gives a deadline behind uptime, so the
        // first run times out at once.
        endUptime = SystemClock.uptimeMillis() + (endTime - System.currentTimeMillis());
        handler.post(tickRunnable);
    }

    /**
     * No tick or timeout is delivered after this.
     */
    public void cancel() {
        handler.removeCallbacks(tickRunnable);
    }
}
