/*
 * Application that restores the AR ruler's saved choices at start and tracks the foreground
 * activity. onCreate publishes itself as instance and reads three saved indexes into the
 * companion's fields. It then adds a ProcessLifecycleObserver to the process lifecycle and records
 * each resumed activity's class name in it. The companion's parallel arrays are read through those
 * indexes: one index picks a mode's icon, name and type, a unit's name and type, or a video length
 * and its label.
 */
package com.elranex.measure

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import com.dalnolin.arulerkit.node.Node
import com.dalnolin.arulerkit.node.NodeType
import com.elranex.measure.utils.PreferencesUtil

class App : Application() {

    companion object {
        /**
         * Set in onCreate before any activity starts; Utils.sFileBasePath reads it with !!, so it
         * must not run earlier.
         */
        var instance: App? = null

        /** Indexes into the AR mode, unit and video-length lists, saved by the AR screens. */
        var sARNodeTypeIndex = 0
        var sARUnitTypeIndex = 0
        var sARVideoTimeIndex = 0

        /** The AR ruler's modes (icon, name, type at one index), units and video lengths in seconds. */
        val modeIcon = arrayOf(R.drawable.ar_mode_edge, R.drawable.ar_mode_polyline, R.drawable.ar_mode_polygon, R.drawable.ar_mode_angle, R.drawable.ar_mode_height)
        /**
         * The mode arrays have five entries each, the unit arrays six and the video arrays three,
         * so each saved index must stay inside its own list's range.
         */
        val modeName = arrayOf("距离", "折线", "面积", "角度", "高度")
        val modeType = arrayOf(NodeType.EDGE, NodeType.POLYLINE, NodeType.POLYGON, NodeType.ANGLE, NodeType.HEIGHT)
        val unitName = arrayOf("厘米", "米", "毫米", "英寸", "英尺", "码")
        val unitType = arrayOf(Node.UnitType.CENTIMETERS, Node.UnitType.METERS, Node.UnitType.MILLIMETERS, Node.UnitType.INCHES, Node.UnitType.FOOT, Node.UnitType.YARD)
        val videoTime = arrayOf(15, 30, 60)
        val videoTimeName = arrayOf("15秒", "30秒", "60秒")
    }

    /**
     * lateinit because it is built in onCreate, before the resume callback below can use it.
     */
    lateinit var observer: ProcessLifecycleObserver

    override fun onCreate() {
        super.onCreate()
        instance = this
        // A missing key gives 0, the first entry of each list.
        sARNodeTypeIndex = PreferencesUtil.getInt("node_type_index", 0)
        sARUnitTypeIndex = PreferencesUtil.getInt("unit_type_index", 0)
        sARVideoTimeIndex = PreferencesUtil.getInt("video_time_index", 0)
        observer = ProcessLifecycleObserver(this)
        // The process-wide lifecycle, so the observer hears the whole app entering and leaving the
        // foreground rather than single activities.
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // Only resume is handled, so the observer holds the class name of the last
                // activity resumed, and that name stays set after the activity pauses.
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
