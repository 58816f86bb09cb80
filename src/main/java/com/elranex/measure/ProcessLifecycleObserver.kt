/*
 * Watches the whole process's lifecycle to show a splash or video screen again when the app
 * returns from the background. onStop stores the time of leaving, and each onStart after the first
 * calls check, which reads the hot-start mode and interval from SMHolder. If the pause lasted
 * longer than that interval, the current activity is known, and it is not in limitName, check
 * starts SplashActivity (mode 1) or FullVideoActivity (mode 2) in a new task. Other code has to
 * keep nowShowActivityName up to date, because check only reads it.
 */
package com.elranex.measure

import android.content.Intent
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.vallelia.switchmodel.SMHolder

class ProcessLifecycleObserver(val application: App) : DefaultLifecycleObserver {
    /*当前显示的activity*/
    var nowShowActivityName: String? = null

    /**
     * 本功能限定的 Activity例如在SplashActivity 不显示
     */
    var limitName = arrayOf("SplashActivity")

    /**
     * Time of the last onStop in milliseconds; check runs only after an onStop has set it.
     */
    private var lastTime: Long = 0
    /**
     * True until the first onStart, so a cold start never triggers the relaunch.
     */
    private var isOnCreate = true
    private var limitTime = 1 //如果上次暂停到现在秒数不大于这个时间则不执行任何操作
    /**
     * App创建的时候
     */
    override fun onCreate(owner: LifecycleOwner) {
        Log.e("AppObserver", "onCreate")
    }

    /** app 在前台的时候
     * @param owner 多数情况都是进程本身
     * */

    override fun onStart(owner: LifecycleOwner) {
        if(isOnCreate){
            isOnCreate = false
        }
        else {
            check()
    }
        Log.e("AppObserver", "onStart")
    }

    override fun onResume(owner: LifecycleOwner) {
        Log.e("AppObserver", "onResume")
    }

    override fun onPause(owner: LifecycleOwner) {
        Log.e("AppObserver", "onPause")
    }
    /**
     * app 停止的时候
     */
    override fun onStop(owner: LifecycleOwner) {
        /**退到后台*/
        Log.e("AppObserver", "onStop")
        // Stores when the app went to the background, for the elapsed-time test in check.
        lastTime = System.currentTimeMillis()
    }

    /**
     * 检查开屏
     */
    private fun check(){
        // Any exception from SMHolder or from starting an activity is only printed, and the app
        // stays on its current screen.
        try {
            val hotPattern = SMHolder.getInstance().hotSplash.getHotMode(application) //热启动模式
            limitTime = SMHolder.getInstance().hotSplash.getHotIntervalTime(application) //热启动间隔时间(按配置)
            // The whole pause in seconds counts: a 65 s pause gives 65, and a 30 s pause with
            // limitTime 10 gives 30 > 10, which triggers a relaunch. A limitTime of zero or less
            // disables the relaunch.
            if (((System.currentTimeMillis() - lastTime) / 1000 > limitTime) && limitTime > 0) {
                var launchIntent: Intent? = null
                val activityName = nowShowActivityName

                // With no known current activity, nothing is launched.
                if(activityName.isNullOrEmpty()){
                    return
                }
                // A name such as "com.elranex.measure.SplashActivity" gives "SplashActivity",
                // which matches limitName and stops here.
                val data = activityName.split(".")
                var className = if (data.isEmpty()) null else data.last()
                if(className==null){
                    return
                }
                var isLimited = limitName.any { name -> name == className }
                if(isLimited){
                    return
                }


                // Modes other than 1 and 2 leave launchIntent null, so nothing starts.
                when (hotPattern) {
                    1 -> {
                        launchIntent = Intent(application, SplashActivity::class.java)
                        // The activity is started from the application context rather than an
                        // activity, so it needs FLAG_ACTIVITY_NEW_TASK.
                        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // check runs only after isOnCreate has been set to false, so this extra is
                        // always false.
                        launchIntent.putExtra("isIcon", isOnCreate)
                    }
                    2 -> {
                        launchIntent = Intent(application, FullVideoActivity::class.java)
                        launchIntent.apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    }
                }
                if (launchIntent != null) {
                    application.startActivity(launchIntent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
