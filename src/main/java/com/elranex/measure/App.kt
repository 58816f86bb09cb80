package com.elranex.measure

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import com.elranex.measure.utils.PreferencesUtil

class App : Application() {

    companion object {
        var instance: App? = null

        /** Indexes into the AR mode, unit and video-length lists, saved by the AR screens. */
        var sARNodeTypeIndex = 0
        var sARUnitTypeIndex = 0
        var sARVideoTimeIndex = 0
    }

    lateinit var observer: ProcessLifecycleObserver

    override fun onCreate() {
        super.onCreate()
        instance = this
        sARNodeTypeIndex = PreferencesUtil.getInt("node_type_index", 0)
        sARUnitTypeIndex = PreferencesUtil.getInt("unit_type_index", 0)
        sARVideoTimeIndex = PreferencesUtil.getInt("video_time_index", 0)
        observer = ProcessLifecycleObserver(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                observer.nowShowActivityName = activity.javaClass.name
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
