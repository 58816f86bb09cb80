package com.vallelia.switchmodel;

import android.content.Context;

/**
 * Stand-in for the remote switch model (an outside service, not rebuilt here): the hot-start
 * switches are read from the local settings file "switch_model"; unset, the mode is 0 (off) and
 * the interval 0 seconds.
 */
public class SMHolder {
    public static final String PREFS = "switch_model";
    private static final SMHolder INSTANCE = new SMHolder();

    public final HotSplash hotSplash = new HotSplash();

    public static SMHolder getInstance() {
        return INSTANCE;
    }

    public static class HotSplash {
        /** 0 off, 1 splash screen, 2 full-screen video ad. */
        public int getHotMode(Context context) {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("hot_mode", 0);
        }

        /** Seconds in the background after which the hot start shows. */
        public int getHotIntervalTime(Context context) {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("hot_interval_time", 0);
        }
    }
}
