/*
 * Puts the activity's window into immersive sticky full screen each time it regains focus, and
 * leaves the flags alone when it loses focus.
 */
package com.dalnolin.arulerkit.helper;

import android.app.Activity;
import android.view.View;

public class FullScreenHelper {

    /** Hides the system bars again (immersive sticky) whenever the window gets the focus back. */
    public static void setFullScreenOnWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (hasFocus) {
            // The LAYOUT_ flags lay the content out as if the bars were hidden, so the view does
            // not resize when the bars appear or go away.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
