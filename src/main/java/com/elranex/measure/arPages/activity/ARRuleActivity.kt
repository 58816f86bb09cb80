/*
 * Runs an AR measuring screen on top of ARulerView. Toolbar buttons open the mode and unit popups,
 * take photos, undo or clear points, re-pick the plane and start video recording. Recording moves
 * through RecordStatus by way of setRecordCurStatus, in the order MEASURE, RECORD_READY,
 * RECORDING, PLAY_READY and back to MEASURE, while a Handler-posted runnable drives the on-screen
 * timer. The AR view is resumed only once camera and storage permissions are held. Mode and unit
 * choices go into App's index fields and PreferencesUtil, and take effect when the ruler is paused
 * and resumed.
 */
package com.elranex.measure.arPages.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.PixelCopy
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.dalnolin.arulerkit.ARulerConfig
import com.dalnolin.arulerkit.ARulerView
import com.dalnolin.arulerkit.node.Node
import com.dalnolin.arulerkit.node.NodeType
import com.dalnolin.arulerkit.view.ARBaseView
import com.zenvivel.dtcommon.utils.PermissionAlertPopWin
import com.zenvivel.dtcommon.utils.PopwindowsManager
import com.zenvivel.umlibrary.UMPostUtils
import com.elranex.measure.App
import com.elranex.measure.PlatformActivity
import com.elranex.measure.R
import com.elranex.measure.arPages.ARmanager
import com.elranex.measure.arPages.base.ARConstant
import com.elranex.measure.arPages.view.ArModePopWin
import com.elranex.measure.arPages.view.SettingPopWin
import com.elranex.measure.dialog.QuitRecordDialog
import com.elranex.measure.dialog.UnSupportDialog
import com.elranex.measure.utils.PreferencesUtil
import com.elranex.measure.utils.Utils
import com.elranex.measure.view.PhotoModePopWin
import com.tools.permissions.library.DOPermissions

/**
 * The view reports measure-state changes here through MeasureStateListener, and DOPermissions
 * reports permission outcomes here through DOPermissionsCallbacks.
 */
class ARRuleActivity : AppCompatActivity(), ARulerView.MeasureStateListener, DOPermissions.DOPermissionsCallbacks {
    var settingImg: ImageView? = null
    var arModeImg: ImageView? = null
    var arView: ARulerView? = null
    var cameraImg: ImageView? = null
    var undoImg: ImageView? = null
    var videoRecordImg: ImageView? = null
    var scanImg: ImageView? = null  //重新捕捉平面
    var arBottomLayout: ConstraintLayout? = null
    var videoBottomLayout: RelativeLayout? = null
    var videoClose: ImageView? = null
    var startRecordImg: ImageView? = null
    var imgMeasuring: ImageView? = null
    var videoTxt: TextView? = null

    //引导相关UI提示
    var imgTipsAddpoint: ImageView? = null
    var imgTipsUndopoint: ImageView? = null
    var imgTipsCleanAllpoint: ImageView? = null

    var activity: AppCompatActivity? = null

    /**
     * Set true in onResume and false in onPause, so it tracks whether the activity is in the
     * foreground.
     */
    private var isActivityShow: Boolean = false
    /**
     * Read from the "isSplash" intent extra, both in onCreate and in onNewIntent.
     */
    private var isSplash = false
    /**
     * The recording timer tick, built near the end of onCreate. setRecordCurStatus dereferences it
     * with !!, so no state change may happen before onCreate assigns it.
     */
    private var runnable: Runnable? = null


    // 当前录像地址
    var mCurVideoPath: String = ""

    // 当前录像状态
    var mRecordStatus = RecordStatus.MEASURE

    /**
     * Created on the UI thread, so every posted block (timer ticks, tip hiding, the delayed
     * permission check) also runs on the UI thread.
     */
    private val handler = Handler()


    // 当前录像时间
    var mCurVideoTime = -1

    /**
     * MEASURE shows the measuring bar, RECORD_READY shows the video bar, RECORDING runs the
     * recorder and timer, and PLAY_READY hands the file to the player before dropping straight
     * back to MEASURE.
     */
    enum class RecordStatus {
        MEASURE, RECORD_READY, RECORDING, PLAY_READY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.activity = this
        setContentView(R.layout.activity_ar)
        UMPostUtils.onEvent(this, "new_fp_show")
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
        // The icon and the ruler type are both looked up with App.sARNodeTypeIndex, so
        // App.modeIcon and App.modeType must stay index-aligned.
        arModeImg?.setImageResource(App.modeIcon[App.sARNodeTypeIndex])
        arView?.rulerType = App.modeType[App.sARNodeTypeIndex]
        arView?.setRulerConfig(ARulerConfig.Builder().setUnitType(App.unitType[App.sARUnitTypeIndex]).build())
        arView?.setMeasureStateListener(this)
        // After the first node is placed (count 1), the add-point tip gives way to the undo tip.
        // Once more than 2 nodes exist and a focused node is selected, the clear-all tip appears.
        // Each tip shows at most once, because of its preference flag.
        arView?.setSingleTapUpListener { currentNodeCount, focusNodeSelected ->
            UMPostUtils.onEvent(this, "new_fp_messure_click")
            if (currentNodeCount == 1) {
                showTipsAddPoint(false)
                showTipsUndoPoint(true)
            }
            if (currentNodeCount > 2 && focusNodeSelected) {
                showTipsCleanAllPoint(true)
            }
        }
        // Built once and reused on every click; a unit pick goes to setCurUnit.
        val settingPopWin = SettingPopWin(this, object : SettingPopWin.ItemOnClickCallback {
            override fun itemOnClick(unitNameIndex: Int, unitType: Node.UnitType) {
                setCurUnit(unitNameIndex, unitType)
            }

        })
        settingImg?.setOnClickListener {
            UMPostUtils.onEvent(this, "new_mode_item_click")
            settingPopWin.showAtLocation(findViewById<View>(R.id.drawer_layout), Gravity.CENTER, 0, 0)
        }

        // A mode pick goes to setCurARMode, and the icon id passed back is ignored because the
        // icon is looked up again by index.
        val arModePopWin = ArModePopWin(this, object : ArModePopWin.itemOnClickCallback {
            override fun itemOnClick(modeIndex: Int, modeIconResId: Int, nodeType: NodeType) {
                setCurARMode(modeIndex, nodeType)
            }
        })
        arModeImg?.setOnClickListener {
            UMPostUtils.onEvent(this, "new_fp_mode_click")
            arModePopWin.showAtLocation(findViewById<View>(R.id.drawer_layout), Gravity.CENTER, 0, 0)

        }

        // This local is captured by the click lambda, so it persists between clicks. A click
        // within 1000 ms of the last accepted click is dropped and does not move the timestamp: if
        // one is accepted at 5000, a click at 5800 is ignored and one at 6100 is accepted.
        var photoLastClickTime: Long = 0
        cameraImg?.setOnClickListener {
            // On Android 11 and later without all-files access, this click only offers the system
            // settings page and returns without taking a photo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                PopwindowsManager.getInstance().showPermissionPopWin(
                    this,
                    "拍照需要文件访问权限，点击确认将跳转到授权页，请找到一键测距后授权！",
                    object : PermissionAlertPopWin.onClickCallback {
                        override fun onClickAgree() {
                            val intent =
                                Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                            startActivity(intent)
                            PopwindowsManager.getInstance().dismissPermissionPopWin()
                        }
                    })
                return@setOnClickListener
            }
            if (System.currentTimeMillis() - photoLastClickTime < 1000) return@setOnClickListener
            else
                photoLastClickTime = System.currentTimeMillis()
            UMPostUtils.onEvent(this, "new_fp_shot_click")
            Utils.initBaseDir()
            // The file is named from the current millisecond; the one-second debounce keeps two
            // shots from getting the same name.
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val pathFile = Utils.sFileBasePath + fileName
            // The result arrives off the UI thread, so the preview is posted with runOnUiThread.
            // Only a successful copy shows it.
            arView?.takePicture(pathFile) { resultCode ->
                if (resultCode == PixelCopy.SUCCESS) {
                    runOnUiThread {
                        PhotoModePopWin(this@ARRuleActivity, pathFile, object : PhotoModePopWin.itemOnClickCallback {
                            override fun itemOnClick(modeName: String, modeIconResId: Int) {
                            }
                        }).showAtLocation(findViewById<View>(R.id.drawer_layout), Gravity.CENTER, 0, 0)
                    }
                }
            }
        }


        var videoLastClickTime: Long = 0
        videoRecordImg?.setOnClickListener {
            // Audio permission is checked before storage access. Its request uses code 111, which
            // is not PERMISSION_REQUEST_CODE, so onPermissionsGranted ignores it and the user has
            // to tap record again.
            val hasAudioPermission = DOPermissions.getInstance().hasPermission(this, *perRecord)
            if (!hasAudioPermission) {
                PopwindowsManager.getInstance().showPermissionPopWin(this, "录相功能需要录音权限，请允许后使用！", object : PermissionAlertPopWin.onClickCallback {
                    override fun onClickAgree() {
                        DOPermissions.getInstance().getPermissions(this@ARRuleActivity, "录相功能需要录音权限，请允许后使用！", 111, *perRecord)
                        PopwindowsManager.getInstance().dismissPermissionPopWin()
                    }
                })
                return@setOnClickListener
            }
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                PopwindowsManager.getInstance().showPermissionPopWin(
                    this,
                    "录相需要文件访问权限，点击确认将跳转到授权页，请找到一键测距后授权！",
                    object : PermissionAlertPopWin.onClickCallback {
                        override fun onClickAgree() {
                            val intent =
                                Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                            startActivity(intent)
                            PopwindowsManager.getInstance().dismissPermissionPopWin()
                        }
                    })
                return@setOnClickListener
            }
            if (System.currentTimeMillis() - videoLastClickTime < 1000) return@setOnClickListener
            else
                videoLastClickTime = System.currentTimeMillis()
            UMPostUtils.onEvent(this, "new_fp_record_click")
            // This only swaps the bottom bars; recording begins when startRecordImg is pressed.
            setRecordCurStatus(RecordStatus.RECORD_READY)
        }

        var recordLastClickTime: Long = 0
        // Debounced the same way as the photo button, then it toggles: RECORD_READY starts
        // recording and RECORDING finishes it, while other states do nothing.
        startRecordImg?.setOnClickListener {
            if (System.currentTimeMillis() - recordLastClickTime < 1000) return@setOnClickListener
            else
                recordLastClickTime = System.currentTimeMillis()
            when (mRecordStatus) {
                RecordStatus.RECORD_READY -> {
                    UMPostUtils.onEvent(this, "new_record_click")
                    setRecordCurStatus(RecordStatus.RECORDING)
                }
                RecordStatus.RECORDING -> {
                    finishRecordVideo()

                }
                else -> {
                }
            }

        }

        undoImg?.setOnClickListener {
            UMPostUtils.onEvent(this, "new_fp_undo_click")
            showTipsUndoPoint(false)
            arView?.undoNode()
        }
        // Returning true consumes the long press, so the undo click does not also fire after a
        // clear.
        undoImg?.setOnLongClickListener {
            arView?.clearNode()
            showTipsCleanAllPoint(false)
            return@setOnLongClickListener true
        }
        scanImg?.setOnClickListener {
            UMPostUtils.onEvent(this, "new_fp_recalibrate_click")
            arView?.deselectPlane()
        }
        // Goes through stopRecordVideo, which asks for confirmation only while recording is
        // running.
        videoClose?.setOnClickListener {
            stopRecordVideo()
        }

        // Ticks once a second while recording. The counter is shown as "00:SS", zero-padded below
        // 10, e.g. 7 -> "00:07", 12 -> "00:12". Recording finishes on the tick where the counter
        // reaches the selected limit, e.g. with a limit of 15 it stops on tick 15, showing
        // "00:15". Otherwise the tick reposts itself.
        runnable = Runnable {
            mCurVideoTime++
            if (mCurVideoTime >= 10) {
                videoTxt?.text = "00:$mCurVideoTime"
            } else {
                videoTxt?.text = "00:0$mCurVideoTime"
            }
            if (mCurVideoTime >= App.videoTime[App.sARVideoTimeIndex]) {
                runnable?.let { handler.removeCallbacks(it) }
                finishRecordVideo()
            } else {
                runnable?.let { handler.postDelayed(it, 1000) }
            }
        }

        if (intent != null) {
            this.isSplash = intent.getBooleanExtra("isSplash", false)
        }
        // The start button stays visible until both the camera and storage permissions in pers are
        // granted.
        if (DOPermissions.getInstance().hasPermission(this, *pers)) {
            startCameraPermission.visibility = View.GONE
        } else {
            startCameraPermission.visibility = View.VISIBLE
        }
        // Waits 1000 ms before checkPermission runs.
        startCameraPermission.setOnClickListener {
            handler.postDelayed({
                checkPermission()
            }, 1000)
        }
    }

    /**
     * The only request code that onPermissionsGranted acts on.
     */
    var PERMISSION_REQUEST_CODE: Int = 999
    val perRecord = arrayOf<String>(Manifest.permission.RECORD_AUDIO)

    /**
     * Below API 23 there are no runtime permissions, so it returns at once; if pers is already
     * granted it does nothing. Otherwise it shows the start button and an explanation popup, and
     * agreeing requests pers under PERMISSION_REQUEST_CODE.
     */
    private fun checkPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        if (!DOPermissions.getInstance().hasPermission(this, *pers)) {
            startCameraPermission.visibility = View.VISIBLE
            PopwindowsManager.getInstance().showPermissionPopWin(
                this,
                "一键测距需要根据手机的配置调用不同的测距引擎，判断配置需要调用手机的摄像头。\n测距引擎相关的AR能力与摄像头相关。\n点击开始检测将申请摄像头权限，请在系统权限提示中选择同意或允许。\n摄像头权限是本软件的基础必备权限，如您不同意，软件无法提供测距能力。",
                object : PermissionAlertPopWin.onClickCallback {
                    override fun onClickAgree() {
                        DOPermissions.getInstance().getPermissions(
                            this@ARRuleActivity,
                            "运行程序需要权限",
                            PERMISSION_REQUEST_CODE,
                            *pers
                        )
                    }
                })
        }
    }

    /**
     * 关闭录像功能
     */
    private fun finishRecordVideo() {
        // It moves to PLAY_READY only when stopRecording reports true; otherwise the state stays
        // RECORDING.
        if (arView?.stopRecording()!!) {
            setRecordCurStatus(RecordStatus.PLAY_READY)
        }
    }

    /**
     * While recording, a confirmation dialog stops the recorder and returns to MEASURE only if the
     * stop succeeds. From any other state, for example RECORD_READY, it returns to MEASURE
     * directly.
     */
    private fun stopRecordVideo() {
        if (mRecordStatus == RecordStatus.RECORDING) {
            QuitRecordDialog(this, object : QuitRecordDialog.DialogCallBack {
                override fun onOk() {
                    if (arView?.stopRecording()!!) {
                        setRecordCurStatus(RecordStatus.MEASURE)
                    }
                }
            }).show()
        } else {
            setRecordCurStatus(RecordStatus.MEASURE)
        }

    }

    /**
     * The new config carries only the unit type. The index is written to App and to the
     * "unit_type_index" preference, and rulerReset restarts the view so the unit is applied.
     */
    private fun setCurUnit(unitIndex: Int, unitType: Node.UnitType) {
        arView?.setRulerConfig(
            ARulerConfig.Builder()
                .setUnitType(unitType)
                .build()
        )

        App.sARUnitTypeIndex = unitIndex
        rulerReset()
        PreferencesUtil.saveValue("unit_type_index", unitIndex)
    }

    fun setRecordCurStatus(status: RecordStatus) {
        // The status is stored before the UI is changed, so the nested call from PLAY_READY and
        // the recorder callbacks see the new value.
        mRecordStatus = status
        Log.e("aabb", "当前录像状态：" + status.name)
        when (mRecordStatus) {
            RecordStatus.RECORD_READY -> {
                arBottomLayout?.visibility = View.GONE
                videoBottomLayout?.visibility = View.VISIBLE
                settingImg?.visibility = View.GONE
                scanImg?.visibility = View.GONE
            }
            RecordStatus.RECORDING -> {
                // The path is built from the base path and the current millisecond, then
                // initBaseDir runs before the recorder gets the path.
                mCurVideoPath = Utils.sFileBasePath + System.currentTimeMillis() + ".mp4"
                Utils.initBaseDir()
                Log.e("aabb", "录相地址：" + mCurVideoPath)
                // The first attempt passes no size; if it returns false, a second attempt asks for
                // 1080x1920 explicitly. In both attempts the first callback stops the recorder and
                // falls back to MEASURE, and the second only logs what and extra.
                var recordingStarted = arView?.startRecording(mCurVideoPath,
                    false,
                    { recorder, what, extra -> arView?.stopRecording(); setRecordCurStatus(RecordStatus.MEASURE) },
                    { recorder, what, extra ->
                        Log.e("aabb", "$extra--$what")
                    })!!
                if (!recordingStarted) {
                    recordingStarted = arView?.startRecording(mCurVideoPath,
                        1080,
                        1920,
                        false,
                        { recorder, what, extra -> arView?.stopRecording(); setRecordCurStatus(RecordStatus.MEASURE) },
                        { recorder, what, extra ->
                            Log.e("aabb", "$extra--$what")
                        })!!
                }
                // On success the button shows pause, the counter restarts at 0 and the first tick
                // comes after 1000 ms. On failure the status is set back to RECORD_READY without
                // calling this method, so the video bar stays up for another try.
                if (recordingStarted) {
                    startRecordImg?.setBackgroundResource(R.drawable.ic_ar_pause)
                    mCurVideoTime = 0
                    handler.postDelayed(runnable!!, 1000)
                } else {
                    mRecordStatus = RecordStatus.RECORD_READY
                }

            }
            // Restores the measuring toolbar, cancels any pending tick and resets the timer text
            // to "00:00".
            RecordStatus.MEASURE -> {
                arBottomLayout?.visibility = View.VISIBLE
                videoBottomLayout?.visibility = View.GONE
                settingImg?.visibility = View.VISIBLE
                scanImg?.visibility = View.VISIBLE

                // 停止录像
                mCurVideoTime = 0
                handler.removeCallbacks(runnable!!)
                startRecordImg?.setBackgroundResource(R.drawable.ic_video_record)
                videoTxt?.text = "00:00"
            }
            // Opens VideoPlayActivity with the "file_path" extra, resets the timer UI, then
            // recurses into MEASURE, so PLAY_READY never remains the current state.
            RecordStatus.PLAY_READY -> {
                // 预览视频
                if (!TextUtils.isEmpty(mCurVideoPath)) {
                    val intent = Intent(this, VideoPlayActivity::class.java)
                    intent.putExtra("file_path", mCurVideoPath)
                    startActivity(intent)
                }
                handler.removeCallbacks(runnable!!)
                startRecordImg?.setBackgroundResource(R.drawable.ic_video_record)
                videoTxt?.text = "00:00"

                setRecordCurStatus(RecordStatus.MEASURE)
            }
            else -> {
            }
        }
    }

    /**
     * The index drives both the icon and the "node_type_index" preference. The node type goes to
     * the view, and rulerReset restarts it.
     */
    fun setCurARMode(modeIndex: Int, nodeType: NodeType) {
        App.sARNodeTypeIndex = modeIndex
        arModeImg?.setImageResource(App.modeIcon[App.sARNodeTypeIndex])
        arView?.setRulerType(nodeType)
        rulerReset()
        PreferencesUtil.saveValue("node_type_index", modeIndex)
    }

    /**
     * States are matched by enum name string. A null state gives a null name, which equals
     * nothing, so neither null nor an unlisted name changes the icon. MEASURING also offers the
     * add-point tip.
     */
    override fun onMeasureStateChanged(state: ARulerView.MeasureState?) {
        if (state?.name.equals("DETECTING")) {
            imgMeasuring?.setBackgroundResource(R.drawable.ic_ar_noplane)
        } else if (state?.name.equals("SELECTING")) {
            imgMeasuring?.setBackgroundResource(R.drawable.ic_ar_plane)
        } else if (state?.name.equals("REFINNING")) {
            // icon stays unchanged while refining
        } else if (state?.name.equals("MEASURING")) {
            imgMeasuring?.setBackgroundResource(R.drawable.ic_ar_measuring)
            showTipsAddPoint(true)
        } else if (state?.name.equals("SEARCHING")) {
            // icon stays unchanged while searching
        }
    }

    /**
     * The "is_tips_addpoint" flag is saved as soon as the tip shows, so it appears once per
     * install. It has no timer and is hidden when the first node is placed.
     */
    fun showTipsAddPoint(visible: Boolean) {
        if (visible) {
            if (PreferencesUtil.getBoolean("is_tips_addpoint", false)) return
            imgTipsAddpoint?.visibility = View.VISIBLE
            PreferencesUtil.saveValue("is_tips_addpoint", true)
        } else {
            imgTipsAddpoint?.visibility = View.GONE
        }
    }

    /**
     * Shown once per install under "is_tips_undo_point", then hidden after 3000 ms or on the next
     * undo tap, whichever comes first.
     */
    fun showTipsUndoPoint(visible: Boolean) {
        if (visible) {
            if (PreferencesUtil.getBoolean("is_tips_undo_point", false)) return
            imgTipsUndopoint?.visibility = View.VISIBLE
            PreferencesUtil.saveValue("is_tips_undo_point", true)
            handler.postDelayed({
                showTipsUndoPoint(false)
            }, 3000)
        } else {
            imgTipsUndopoint?.visibility = View.GONE
        }
    }

    /**
     * Shown once per install under "is_tips_clean_all", then hidden after 3000 ms or by a
     * long-press clear.
     */
    fun showTipsCleanAllPoint(visible: Boolean) {
        if (visible) {
            if (PreferencesUtil.getBoolean("is_tips_clean_all", false)) return
            imgTipsCleanAllpoint?.visibility = View.VISIBLE
            PreferencesUtil.saveValue("is_tips_clean_all", true)
            handler.postDelayed({
                showTipsCleanAllPoint(false)
            }, 3000)
        } else {
            imgTipsCleanAllpoint?.visibility = View.GONE
        }
    }

    /**
     * Any exception thrown while resuming the view or installing the exception listener marks AR
     * as unsupported through ARmanager and opens PlatformActivity.
     */
    private fun rulerResume() {
        if (arView != null) {
            try {
                arView?.onResume(true)
                arView?.setARCoreExceptionListener(object : ARBaseView.ARCoreExceptionListener {
                    override fun onSecurityException(message: String) {
                    }

                    override fun onFatalException(message: String) {
                    }

                    override fun onCameraNotAvailableException(message: String) {
                    }

                    override fun onIllegalArgumentException(message: String) {
                    }

                    override fun onUnavailableArcoreNotInstalledException(message: String) {
                    }

                    override fun onUnavailableSdkTooOldException(message: String) {
                    }

                    override fun onUnavailableDeviceNotCompatibleException(message: String) {
                    }

                    override fun onUnavailableApkTooOldException(message: String) {
                    }

                    override fun onUnavailableUserDeclinedInstallationException(message: String) {
                    }
                })
            } catch (e: Exception) {
                ARmanager.setARstatus(this@ARRuleActivity, ARConstant.ARStatus.unsupport_ar)
                startActivity(Intent(this, PlatformActivity::class.java))
            }
        }
    }

    /**
     * Without the permissions in pers the view is not resumed, and the screen waits on the
     * start-camera button flow.
     */
    override fun onResume() {
        super.onResume()
        isActivityShow = true
        var hasPermission: Boolean = DOPermissions.getInstance().hasPermission(this, *pers)
        if (hasPermission) {
            rulerResume()
        }



    }


    /**
     * Pauses the view on every pause, whether or not onResume resumed it.
     */
    override fun onPause() {
        super.onPause()
        isActivityShow = false
        rulerPause()
    }

    /**
     * The AR view is torn down before the activity's own teardown; a recording in progress stops
     * with its timer.
     */
    override fun onDestroy() {
        runnable?.let { handler.removeCallbacks(it) }
        arView?.stopRecording()
        rulerDestroy()
        super.onDestroy()
    }

    private fun rulerPause() {
        arView?.onPause()
    }

    /**
     * Used after mode or unit changes. It calls rulerResume without the permission check that
     * onResume makes.
     */
    private fun rulerReset() {
        rulerPause()
        rulerResume()
    }

    private fun rulerDestroy() {
        arView?.onDestroy()
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent's "isSplash" extra replaces the one read in onCreate.
        this.isSplash = intent.getBooleanExtra("isSplash", false)
        if (this.isSplash) {
            initSplashClickEyeData()
        }
    }

    private fun initSplashClickEyeData() {

    }


    /**
     * Any open permission popup is dismissed, then the raw result arrays go to
     * DOPermissions.setRequestPermission along with this activity.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PopwindowsManager.getInstance().dismissPermissionPopWin()
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults)

    }

    /**
     * Only code 999 is handled. If AR is unsupported, that status is recorded and a dialog offers
     * PlatformActivity; if supported, that status is recorded and a new ARRuleActivity is started.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            val supportAR = ARmanager.isArSupport(this)
            if (!supportAR) {
                ARmanager.setARstatus(this@ARRuleActivity, ARConstant.ARStatus.unsupport_ar)
                UnSupportDialog(this, object : UnSupportDialog.DialogCallBack {
                    override fun onOk() {
                        startActivity(Intent(this@ARRuleActivity, PlatformActivity::class.java))
                    }
                }).show()
            } else {
                ARmanager.setARstatus(this, ARConstant.ARStatus.support_ar)
                startActivity(Intent(this, ARRuleActivity::class.java))
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * The camera plus external-storage write pair. It gates the start button, checkPermission and
     * onResume. As a property initializer it is set at construction, before onCreate reads it.
     */
    private val pers = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Lazy, so findViewById first runs inside onCreate, after setContentView has inflated the
     * layout.
     */
    private val startCameraPermission: Button by lazy {
        findViewById<Button>(R.id.start_camera_permission)
    }
}
