package com.dtbus.ggs;

import android.content.Context;

/**
 * Stand-in for the remote switch service (an outside service, not rebuilt here): a switch is read
 * from the local settings file "kgs_switches" under its name, and is off while it is unset.
 */
public class KGSManager {
    public static final String GIFT = "GIFT";
    public static final String PREFS = "kgs_switches";

    public static boolean getKGStatus(String name, Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(name, false);
    }
}
