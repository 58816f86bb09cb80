package com.elranex.measure.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * 隐藏状态栏和导航栏: the page fills the whole screen; a swipe from the edge shows the bars
     * for a moment.
     */
    public static void hide(Activity activity) {
        // Set on the window as well as on the view, so the status bar stays hidden even when the
        // view's system UI flags are reset.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
