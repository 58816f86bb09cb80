package com.zenvivel.toutiaolibrary;

import android.app.Activity;

import api.ttfullvideo.FullVideo_API_TT;

/**
 * Stand-in for the full-screen video ad network (an ad service, not rebuilt here): no ad is ever
 * available, so every load reports an error through the listener.
 */
public class TT_FullVideo extends FullVideo_API_TT {
    public static final int ERROR_NO_AD = 20001;

    @Override
    public void LoadTTFullVideo(Activity context, String appId, String posId, int imgWidth, int imgHeight,
                                boolean supportDeepLink, int isVisid, TTFullVideoListener fullVideoListener) {
        if (fullVideoListener != null) {
            fullVideoListener.onError(ERROR_NO_AD, "no ad available for " + posId);
        }
    }

    @Override
    public void onDestroy() {
    }
}
