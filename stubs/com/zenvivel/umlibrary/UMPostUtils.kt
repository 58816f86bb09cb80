package com.zenvivel.umlibrary

import android.content.Context
import android.util.Log

/**
 * Stand-in for the maker's analytics library (an outside service, not rebuilt here): every event
 * is written to the log under the tag "UMPostUtils" instead of being sent.
 */
object UMPostUtils {
    private const val TAG = "UMPostUtils"

    fun onEvent(context: Context, eventId: String) {
        Log.i(TAG, "event $eventId")
    }

    fun onEventMap(context: Context, eventId: String, map: Map<String, String>) {
        Log.i(TAG, "event $eventId $map")
    }

    fun onActivityResume(context: Context) {
        Log.i(TAG, "resume ${context.javaClass.simpleName}")
    }

    fun onActivityPause(context: Context) {
        Log.i(TAG, "pause ${context.javaClass.simpleName}")
    }
}
