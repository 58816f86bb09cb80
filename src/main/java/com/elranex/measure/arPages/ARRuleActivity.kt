/*
 * Drives an AR measuring screen: it wires the toolbar buttons and popups around one ARulerView,
 * feeds the saved mode and unit indexes from App into that view, and runs a small video-recording
 * state machine on top of it. Taps and state reports come back from the view through the
 * single-tap listener and onMeasureStateChanged, which show one-time hint images. Recording moves
 * through MEASURE, RECORD_READY, RECORDING, PLAY_READY and back to MEASURE, all through
 * setRecordCurStatus. A one-second handler runnable counts the elapsed time and ends the take at
 * the chosen limit. Lifecycle callbacks forward resume, pause and destroy to the AR view, and mode
 * or unit changes restart it with a pause followed by a resume.
 */
package com.elranex.measure.arPages

import android.Manifest
import android.content.Intent
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalnolin.arulerkit.ARulerConfig
import com.dalnolin.arulerkit.ARulerView
import com.dalnolin.arulerkit.node.Node
import com.dalnolin.arulerkit.node.NodeType
import com.dalnolin.arulerkit.view.ARBaseView
import com.zenvivel.toutiaolibrary.util.SplashClickEyeUtils
import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.utils.PopwindowsManager
import com.zenvivel.view.PermissionAlertPopWin
import com.elranex.measure.App
import com.elranex.measure.R
import com.elranex.measure.dialog.QuitRecordDialog
import com.elranex.measure.utils.PreferencesUtil
import com.elranex.measure.utils.Utils
import com.elranex.measure.view.ArModePopWin
import com.elranex.measure.view.PhotoModePopWin
import com.elranex.measure.view.SettingPopWin
import com.tools.permissions.library.DOPermissions

/**
 * Registered with the AR view as its measure-state listener in onCreate, and with DOPermissions as
 * the target for grant and denial callbacks.
 */
class ARRuleActivity : AppCompatActivity(),ARulerView.MeasureStateListener,DOPermissions.DOPermissionsCallbacks {

    /**
     * Current recording phase; the button handlers read it, and it is written only inside
     * setRecordCurStatus.
     */
    var mRecordStatus = RecordStatus.MEASURE
    /**
     * Set from the isSplash intent extra; onNewIntent reruns the splash setup only when it is
     * true.
     */
    private var isSplash = false

    var settingImg: ImageView? = null
    var arModeImg: ImageView? = null
    var arView: ARulerView? = null
    var scanImg: ImageView? = null
    var cameraImg: ImageView? = null
    var undoImg: ImageView? = null
    var arBottomLayout: ConstraintLayout? = null
    var videoRecordImg: ImageView? = null

    var videoBottomLayout: RelativeLayout? = null
    var videoClose: ImageView? = null
    var startRecordImg: ImageView? = null
    var videoTxt: TextView? = null
    var imgMeasuring: ImageView?= null

    var imgTipsAddpoint: ImageView?= null
    var imgTipsUndopoint: ImageView?= null
    var imgTipsCleanAllpoint: ImageView?= null

    var activity: AppCompatActivity?=null
    var mClickCount =0

    /**
     * Path of the take being recorded, set when RECORDING starts and passed to VideoPlayActivity
     * in PLAY_READY; it stays empty until the first take.
     */
    var mCurVideoPath = ""
    /**
     * Created while the activity is constructed on the main thread, so the timer runnable and the
     * delayed tip and splash tasks all run on the main looper.
     */
    private val handler = Handler()
    /**
     * Seconds elapsed in the current take; setRecordCurStatus sets it to 0 on MEASURE and when
     * recording starts, and each timer tick adds one.
     */
    var mCurVideoTime = -1
    /**
     * Timer tick built in onCreate; it reschedules itself every 1000 ms until the limit is
     * reached, and the stop paths remove it from handler.
     */
    private var runnable:Runnable?=null

    /**
     * Audio permission that the video button checks before entering RECORD_READY.
     */
    val perRecord = arrayOf(Manifest.permission.RECORD_AUDIO)
    /**
     * Holds the permission explanation popup so that onRequestPermissionsResult can dismiss the
     * same one.
     */
    var mPopwindowsManager = PopwindowsManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        setContentView(R.layout.activity_ar)

        UMPostUtils.onEvent(this@ARRuleActivity,"new_fp_show")
        settingImg = findViewById(R.id.img_setting)
        arModeImg = findViewById(R.id.img_armode)
        arView = findViewById(R.id.ar_view)
        cameraImg = findViewById(R.id.img_camera)
        undoImg = findViewById(R.id.img_undo)
        videoRecordImg = findViewById(R.id.img_videorecord)
        scanImg = findViewById(R.id.img_scan)
        arBottomLayout = findViewById(R.id.ar_bottom_layout)

        videoBottomLayout = findViewById(R.id.video_bottom_layout)
        videoClose = findViewById(R.id.video_close)
        startRecordImg = findViewById(R.id.img_startrecord)
        imgMeasuring = findViewById(R.id.img_measuring)
        videoTxt = findViewById(R.id.video_txt)
        imgTipsAddpoint = findViewById(R.id.img_tips_addpoint)
        imgTipsUndopoint = findViewById(R.id.img_tips_undo)
        imgTipsCleanAllpoint = findViewById(R.id.img_tips_cleanall)

        // App.sARNodeTypeIndex selects both the icon and the ruler type from parallel arrays, so
        // modeIcon and modeType must keep the same length and order.
        arModeImg?.setImageResource(App.modeIcon[App.sARNodeTypeIndex])
        arView?.setRulerType(App.modeType[App.sARNodeTypeIndex])
        // The unit comes from App.unitType at App.sARUnitTypeIndex; setCurUnit later replaces this
        // config.
        arView?.setRulerConfig(ARulerConfig.Builder().setUnitType(App.unitType[App.sARUnitTypeIndex]).build())
        arView?.setMeasureStateListener(this)
        // pointCount is the number of placed points after the tap. The first point swaps the
        // add-point hint for the undo hint. Once more than two points exist and the view reports
        // canCleanAll, the clean-all hint is offered. Each hint shows at most once, because its
        // preference flag is set as it appears.
        arView?.setSingleTapUpListener { pointCount, canCleanAll ->
            UMPostUtils.onEvent(this@ARRuleActivity,"new_fp_messure_click")
            if (pointCount == 1) {
                showTipsAddPoint(false)
                showTipsUndoPoint(true)
            }
            if (pointCount > 2 && canCleanAll) {
                showTipsCleanAllPoint(true)
            }
        }

        // The settings popup is built once and reused; its callback applies the picked unit
        // through setCurUnit.
        val settingPopWin =
            SettingPopWin(this@ARRuleActivity, object : SettingPopWin.ItemOnClickCallback {
                override fun itemOnClick(unitNameIndex: Int, unitType: Node.UnitType) {
                    setCurUnit(unitNameIndex, unitType)
                }
            })
        settingImg?.setOnClickListener {
            UMPostUtils.onEvent(this@ARRuleActivity,"new_mode_item_click")
            settingPopWin.showAtLocation(findViewById(R.id.container), Gravity.CENTER, 0, 0)
        }

        // The mode popup passes the index and node type to setCurARMode; the icon id it also
        // receives goes unused, since setCurARMode looks the icon up in App.modeIcon.
        val arModePopWin =
            ArModePopWin(this@ARRuleActivity, object : ArModePopWin.itemOnClickCallback {
                override fun itemOnClick(modeIndex: Int, modeIconResId: Int, nodeType: NodeType) {
                    setCurARMode(modeIndex, nodeType)
                }
            })
        arModeImg?.setOnClickListener {
            UMPostUtils.onEvent(this@ARRuleActivity,"new_fp_mode_click")
            arModePopWin.showAtLocation(findViewById(R.id.container), Gravity.CENTER, 0, 0)
            clickLogicHalfInteraction()
        }

        // This timestamp is captured by the click lambda. A tap less than 1000 ms after the last
        // accepted one is dropped: for example, a tap at 5000 ms after one at 4600 ms is 400 ms
        // apart and does nothing.
        var photoLastClickTime = 0L
        cameraImg?.setOnClickListener {
            if (System.currentTimeMillis() - photoLastClickTime < 1000) {
                return@setOnClickListener
            }
            photoLastClickTime = System.currentTimeMillis()

            UMPostUtils.onEvent(this@ARRuleActivity,"new_fp_shot_click")
            // The base directory is prepared before the path is built; the file name is the
            // current time in milliseconds with a .jpg suffix.
            Utils.initBaseDir()
            val fileName = "${System.currentTimeMillis()}.jpg"
            val pathFile = Utils.sFileBasePath + fileName
            arView?.takePicture(pathFile,

                @RequiresApi(value = Build.VERSION_CODES.N)
                object : PixelCopy.OnPixelCopyFinishedListener {
                    override fun onPixelCopyFinished(copyResult: Int) {
                        if (copyResult == PixelCopy.SUCCESS) {
                            // Only a successful copy shows the preview popup. Views must be
                            // touched on the main thread, and runOnUiThread puts the popup there
                            // whichever thread delivers the callback.
                            this@ARRuleActivity.runOnUiThread(object : Runnable {
                                override fun run() {
                                    // The popup receives the saved file path; its item callback
                                    // does nothing here.
                                    PhotoModePopWin(
                                        this@ARRuleActivity, pathFile,
                                        object : PhotoModePopWin.itemOnClickCallback {
                                            override fun itemOnClick(modeName: String, modeIconResId: Int) {
                                            }
                                        }).showAtLocation(findViewById(R.id.container), Gravity.CENTER, 0, 0)
                                }
                            })
                        }
                    }
                })
        }

        var videoLastClickTime = 0L
        // Without audio permission, the tap only shows the explanation popup, whose agree button
        // requests the permission with request code 111; a later grant reaches RECORD_READY
        // through onPermissionsGranted. That path returns before the debounce timestamp is
        // updated, so it does not count as an accepted click.
        videoRecordImg?.setOnClickListener {
            if(!DOPermissions.getInstance().hasPermission(this,*perRecord)){
                mPopwindowsManager.showPermissionPopWin(this,"录相功能需要录音权限，请允许后使用！",object :
                    PermissionAlertPopWin.onClickCallback{
                    override fun onClickAgree() {
                        DOPermissions.getInstance().getPermissions(this@ARRuleActivity,"录相功能需要录音权限，请允许后使用！",111,*perRecord)
                    }
                })
                return@setOnClickListener
            }
            if (System.currentTimeMillis() - videoLastClickTime < 1000) {
                return@setOnClickListener
            }
            videoLastClickTime = System.currentTimeMillis()

            UMPostUtils.onEvent(this@ARRuleActivity,"new_fp_record_click")
            setRecordCurStatus(RecordStatus.RECORD_READY)
        }

        var recordLastClickTime = 0L
        // The same button both starts and finishes a take: in RECORD_READY it begins recording,
        // and in RECORDING it finishes and opens playback. In the other states the tap does
        // nothing beyond passing the debounce.
        startRecordImg?.setOnClickListener {
            if (System.currentTimeMillis() - recordLastClickTime < 1000) {
                return@setOnClickListener
            }
            recordLastClickTime = System.currentTimeMillis()

            when (mRecordStatus) {
                RecordStatus.RECORD_READY -> {
                    UMPostUtils.onEvent(this@ARRuleActivity,"new_record_click")
                    setRecordCurStatus(RecordStatus.RECORDING)
                }
                RecordStatus.RECORDING -> {
                    finishRecordVideo()
                }
                else -> {}
            }

        }

        undoImg?.setOnClickListener {
            UMPostUtils.onEvent(this@ARRuleActivity,"new_fp_undo_click")
            showTipsUndoPoint(false)
            arView?.undoNode()
            clickLogicHalfInteraction()
        }

        // A long press removes every node at once and hides the clean-all hint. Returning true
        // consumes the press, so the undo click listener does not also fire.
        undoImg?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                arView?.clearNode()
                showTipsCleanAllPoint(false)
                return true
            }
        })

        scanImg?.setOnClickListener {
            UMPostUtils.onEvent(this@ARRuleActivity,"new_fp_recalibrate_click")
            arView?.deselectPlane()
            clickLogicHalfInteraction()
        }

        // Close leaves the recording bar; stopRecordVideo asks for confirmation only while a take
        // is running.
        videoClose?.setOnClickListener {
            stopRecordVideo()
        }

        // Each tick formats the seconds as 00:SS, padding single digits, so 7 shows 00:07 and 12
        // shows 00:12.
        runnable = object :Runnable{
            override fun run() {
                mCurVideoTime +=1
                if (mCurVideoTime >= 10) {
                    videoTxt?.setText("00:$mCurVideoTime")
                } else {
                    videoTxt?.setText("00:0$mCurVideoTime")
                }
                // mCurVideoTime starts at 0 and is bumped before this check, so with a limit of 10
                // the timer shows 00:10 and the recording stops on that tenth tick, at the chosen
                // length.
                if(mCurVideoTime >= App.videoTime[App.sARVideoTimeIndex]){
                    handler.removeCallbacks(runnable)
                    finishRecordVideo()
                }else{
                    handler.postDelayed(runnable,1000)
                }
            }
        }

        // Both onCreate and onNewIntent read the same isSplash extra, which defaults to false.
        if (intent != null) {
            isSplash = intent.getBooleanExtra("isSplash", false)
        }

        // The splash setup runs here on every creation regardless of isSplash; onNewIntent runs it
        // only when the flag is true.
        initSplashClickEyeData()

        showHalfScreen()
    }

    /**
     * 完成录制
     */
    private fun finishRecordVideo(){
        // The state moves to PLAY_READY only when the view reports that recording stopped;
        // otherwise the current state is kept.
        if (arView?.stopRecording()!!) {
            setRecordCurStatus(RecordStatus.PLAY_READY)
        }
    }

    /**
     * 停止录制
     */
    private fun stopRecordVideo(){
        // While recording, the take is dropped only after the dialog's OK and a successful stop;
        // in any other state the bar closes at once.
        if(mRecordStatus == RecordStatus.RECORDING){
            QuitRecordDialog(this,object:QuitRecordDialog.DialogCallBack{
                override fun onOk() {
                    if (arView?.stopRecording()!!) {
                        setRecordCurStatus(RecordStatus.MEASURE)
                    }
                }
            }).show()
        }else{
            setRecordCurStatus(RecordStatus.MEASURE)
        }
    }

    /**
     * 设置当前单位
     */
    private fun setCurUnit(unitIndex: Int, unitType: Node.UnitType) {
        // A fresh config replaces the previous one, then rulerReset pauses and resumes the view;
        // the chosen index is saved under unit_type_index.
        arView?.setRulerConfig(ARulerConfig.Builder().setUnitType(unitType).build())
        rulerReset()
        PreferencesUtil.saveValue("unit_type_index", unitIndex)
    }

    /**
     * 录相状态
     */
    enum class RecordStatus {
        MEASURE, RECORD_READY, RECORDING, PLAY_READY,
    }

    /**
     * 设置当前录相状态
     */
    fun setRecordCurStatus(status: RecordStatus) {
        // The new state is stored first and the views are then updated for it. PLAY_READY calls
        // back into this method with MEASURE, so one call can pass through two states.
        mRecordStatus = status
        Log.e("aabb", "当前录像状态：${status.name}")
        when (mRecordStatus) {
            // MEASURE restores the measuring toolbar, hides the recording bar, stops the timer,
            // and resets both the counter and the clock text.
            RecordStatus.MEASURE -> {
                arBottomLayout?.visibility = View.VISIBLE
                videoBottomLayout?.visibility = View.GONE
                settingImg?.visibility = View.VISIBLE
                scanImg?.visibility = View.VISIBLE
                mCurVideoTime = 0
                handler.removeCallbacks(runnable)
                startRecordImg?.setBackgroundResource(R.drawable.ic_video_record)
                videoTxt?.text = "00:00"
            }
            // RECORD_READY only swaps the bars and hides the settings and scan buttons; no
            // recorder is touched yet.
            RecordStatus.RECORD_READY -> {
                arBottomLayout?.visibility = View.GONE
                videoBottomLayout?.visibility = View.VISIBLE
                settingImg?.visibility = View.GONE
                scanImg?.visibility = View.GONE
            }
            RecordStatus.RECORDING -> {
                Utils.initBaseDir()
                // Each take gets a new path named by the current time in milliseconds with an .mp4
                // suffix.
                mCurVideoPath =
                    Utils.sFileBasePath + System.currentTimeMillis().toString() + ".mp4"
                Log.e("aabb","录相地址：${mCurVideoPath}")
                var isSucc: Boolean ?=false
                // The first attempt uses the view's default size; if it reports failure, the same
                // path is retried at 1080 by 1920. A recorder error on either attempt stops
                // recording and falls back to MEASURE.
                isSucc = arView?.startRecording(
                    mCurVideoPath,
                    false,
                    object : MediaRecorder.OnErrorListener {
                        @RequiresApi(Build.VERSION_CODES.N)
                        override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
                            arView?.stopRecording()
                            setRecordCurStatus(RecordStatus.MEASURE)
                        }
                    },
                    object : MediaRecorder.OnInfoListener {
                        @RequiresApi(Build.VERSION_CODES.N)
                        override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
                            Log.e("aabb", "${extra}--${what}")
                        }
                    }
                )
                if(!isSucc!!){
                    isSucc = arView?.startRecording(
                        mCurVideoPath,
                        1080, 1920,
                        false,
                        object : MediaRecorder.OnErrorListener {
                            @RequiresApi(Build.VERSION_CODES.N)
                            override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
                                arView?.stopRecording()
                                setRecordCurStatus(RecordStatus.MEASURE)
                            }
                        },
                        object : MediaRecorder.OnInfoListener {
                            @RequiresApi(Build.VERSION_CODES.N)
                            override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
                                Log.e("aabb", "${extra}--${what}")
                            }
                        }
                    )
                }
                // On success the button shows pause and the first tick is scheduled one second
                // out. On failure only the field returns to RECORD_READY; the views already show
                // the ready layout from the previous state.
                if (isSucc!!) {
                    startRecordImg?.setBackgroundResource(R.drawable.ic_ar_pause)
                    mCurVideoTime = 0
                    handler.postDelayed(runnable,1000)

                } else {
                    mRecordStatus = RecordStatus.RECORD_READY
                }
            }
            RecordStatus.PLAY_READY -> {
                // Playback opens only when a path is set; the activity then resets to MEASURE
                // without waiting for the player.
                if (!TextUtils.isEmpty(mCurVideoPath)) {
                    var intent = Intent(this, VideoPlayActivity::class.java)
                    intent.putExtra("file_path", mCurVideoPath)
                    startActivity(intent)
                }

                handler.removeCallbacks(runnable)
                startRecordImg?.setBackgroundResource(R.drawable.ic_video_record)
                videoTxt?.text = "00:00"

                setRecordCurStatus(RecordStatus.MEASURE)
            }
        }
    }

    /**
     * 设置AR模式
     */
    fun setCurARMode(modeIndex: Int, nodeType: NodeType) {
        // The new index is written to App before the icon lookup, so the icon and ruler type stay
        // matched; the view is then restarted and the index saved under node_type_index.
        App.sARNodeTypeIndex = modeIndex
        arModeImg?.setImageResource(App.modeIcon[App.sARNodeTypeIndex])
        arView?.setRulerType(nodeType)
        rulerReset()
        PreferencesUtil.saveValue("node_type_index", modeIndex)
    }

    /**
     * States are matched by their enum name with exact case. DETECTING and SELECTING switch the
     * plane icon, and MEASURING shows the measuring icon and offers the add-point hint. REFINNING,
     * SEARCHING, any other name or a null state change nothing.
     */
    override fun onMeasureStateChanged(measureState: ARulerView.MeasureState?) {
        if(measureState?.name.equals("DETECTING",false)){
            imgMeasuring?.setBackgroundResource(R.drawable.ic_ar_noplane)
        }else if(measureState?.name.equals("SELECTING",false)){
            imgMeasuring?.setBackgroundResource(R.drawable.ic_ar_plane)
        }else if(measureState?.name.equals("REFINNING",false)){

        }else if(measureState?.name.equals("MEASURING",false)){
            imgMeasuring?.setBackgroundResource(R.drawable.ic_ar_measuring)
            showTipsAddPoint(true)
        }else if(measureState?.name.equals("SEARCHING",false)){

        }
    }

    /**
     * Each showTips method shows its hint only the first time: the preference flag is checked,
     * then set as the hint appears, so later calls with true return early. Passing false always
     * hides the hint.
     */
    fun showTipsAddPoint(visible:Boolean){
        if(visible){
            if(PreferencesUtil.getBoolean("is_tips_addpoint",false)){
                return
            }
            imgTipsAddpoint?.visibility = View.VISIBLE
            PreferencesUtil.saveValue("is_tips_addpoint",true)
        }else{
            imgTipsAddpoint?.visibility = View.GONE
        }
    }

    fun showTipsUndoPoint(visible:Boolean){
        if(visible){
            if(PreferencesUtil.getBoolean("is_tips_undo_point",false)){
                return
            }
            imgTipsUndopoint?.visibility = View.VISIBLE
            PreferencesUtil.saveValue("is_tips_undo_point",true)
            // The undo hint hides itself 3000 ms after it appears.
            handler.postDelayed(object :Runnable{
                override fun run() {
                    showTipsUndoPoint(false)
                }
            },3000)
        }else{
            imgTipsUndopoint?.visibility = View.GONE
        }
    }

    fun showTipsCleanAllPoint(visible:Boolean){
        if(visible){
            if(PreferencesUtil.getBoolean("is_tips_clean_all",false)){
                return
            }
            imgTipsCleanAllpoint?.visibility = View.VISIBLE
            PreferencesUtil.saveValue("is_tips_clean_all",true)
            // The clean-all hint likewise hides itself after 3000 ms.
            handler.postDelayed(object :Runnable{
                override fun run() {
                    showTipsCleanAllPoint(false)
                }
            },3000)
        }else{
            imgTipsCleanAllpoint?.visibility = View.GONE
        }
    }

    /**
     * Resumes the view, then registers an exception listener whose handlers are all empty, so
     * ARCore failures reported through it change nothing on screen. The listener is registered
     * again on every resume, including each rulerReset.
     */
    private fun rulerResume() {
        if (arView != null) {
            arView?.onResume(true)
            arView?.setARCoreExceptionListener(object:ARBaseView.ARCoreExceptionListener{
                override fun onUnavailableApkTooOldException(msg: String) {
                }
                override fun onCameraNotAvailableException(msg: String) {
                }

                override fun onFatalException(msg: String) {
                }

                override fun onUnavailableArcoreNotInstalledException(msg: String) {
                }

                override fun onIllegalArgumentException(msg: String) {
                }

                override fun onSecurityException(msg: String) {
                }

                override fun onUnavailableDeviceNotCompatibleException(msg: String) {
                }

                override fun onUnavailableUserDeclinedInstallationException(msg: String) {
                }

                override fun onUnavailableSdkTooOldException(msg: String) {
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        rulerResume()
    }

    override fun onPause() {
        super.onPause()
        rulerPause()
    }

    /**
     * The AR view is torn down before the activity's own destroy; a recording in progress stops
     * with its timer.
     */
    override fun onDestroy() {
        // The timer is removed first, so no tick can reach finishRecordVideo during teardown.
        handler.removeCallbacks(runnable)
        arView?.stopRecording()
        rulerDestroy()
        super.onDestroy()
    }

    private fun rulerPause() {
        arView?.onPause()
    }

    /**
     * A pause followed by a resume; it is called after setRulerType or setRulerConfig.
     */
    private fun rulerReset() {
        rulerPause()
        rulerResume()
    }

    private fun rulerDestroy() {
        arView?.onDestroy()
    }

    /**
     * A relaunch into this activity updates isSplash from the new intent; a null intent keeps the
     * previous value.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            isSplash = intent.getBooleanExtra("isSplash", false)
        }
        if (isSplash) {
            initSplashClickEyeData()
        }
    }

    private fun initSplashClickEyeData() {
        // Runs one second after posting, on the main looper, and hands the window's decor view and
        // its content view to SplashClickEyeUtils.
        handler.postDelayed(object:Runnable{
            override fun run() {
                val decorView: ViewGroup = window.decorView as ViewGroup
                val targetView = findViewById<ViewGroup>(android.R.id.content)
                SplashClickEyeUtils.initSplashClickEyeData(decorView, targetView)
            }
        },1000)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The explanation popup is dismissed whatever the result, and the raw result is then
        // passed to DOPermissions.
        mPopwindowsManager.dismissPermissionPopWin()
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Any granted request moves straight to RECORD_READY; the request code is not checked.
        setRecordCurStatus(RecordStatus.RECORD_READY)
    }

    /**
     * A denial leaves the activity in its current state.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    fun clickLogicHalfInteraction() {
    }

    private fun showHalfScreen() {

    }

}
