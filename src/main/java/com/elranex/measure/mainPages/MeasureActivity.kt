/*
 * Runs a two-step camera measurement in which the user aims at the bottom of a target to read its
 * distance, then at its top to read its height, and then hands both readings to the result screen.
 * A MainPresenter built in onCreate feeds readings back through updateUI. The current step lives
 * in the presenter's static sCurSteps, and the Steps_ methods switch the labels and buttons to
 * match it. The OK button snapshots sensor data and advances the step, while back navigation steps
 * backwards or finishes. Sensors start in onResume and stop in onPause.
 */
package com.elranex.measure.mainPages

import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.zenvivel.umlibrary.UMPostUtils
import com.google.android.material.navigation.NavigationView
import com.elranex.measure.BaseActivity
import com.elranex.measure.R
import com.elranex.measure.StepsEnum
import com.elranex.measure.cameraManager.CameraSurfaceView
import com.elranex.measure.resultPages.ResultActivity
import com.elranex.measure.settingPages.SettingActivity
import com.elranex.measure.view.HeightEditDialog
import com.elranex.measure.view.HelpDialog
import kotlinx.android.synthetic.main.activity_main.*

class MeasureActivity : BaseActivity(),
        MainContract.View,
        NavigationView.OnNavigationItemSelectedListener {
    var screenwidth: Int = 0

    var screenheight: Int = 0
    // Minimum gap in milliseconds between two applied refreshes in updateUI; lastTime records when
    // the last refresh was applied.
    private val time = 300
    private var lastTime: Long = 0

   // Readings as text with the label and the letter m removed, e.g. "距离:3.2 m" becomes "3.2 " with
   // a trailing space; both are passed to ResultActivity.
   var disStr = ""
   var heightStr = ""

    var mMediaPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initScreenSize()

        // Created before initView because the click handlers and showGuide dereference the
        // presenter with !!.
        mMainPresenter = MainPresenter(mHandler)
        initView()
        mMainPresenter!!.setDataCallBack(this)
        mMainPresenter!!.initSensor(this)
        // The step is set only after initView, so the showGuide call inside initView sees whatever
        // step the static field already held.
        MainPresenter.sCurSteps = StepsEnum.GET_DISTANCE
        mMediaPlayer = MediaPlayer.create(this, R.raw.okring)
    }

    private fun initView() {
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        // Sizes the camera preview to the display size, which initScreenSize must have filled in
        // first.
        cameraView.resize(screenwidth, screenheight)
        cameraView.setFocusView(null)

        inputHLayout.setOnClickListener {
            UMPostUtils.onEvent(this@MeasureActivity, "measure_length_height_click")
            showInputDialog()
        }
        val mHeightTextView = findViewById<TextView>(R.id.input_height)
        // toInt truncates, so a stored height of 150.7 shows as "身高: 150cm".
        mHeightTextView.setText("身高: " + MainPresenter.sHeight.toInt() + "cm")

        okBtn.setOnClickListener {
            if (MainPresenter.sIsShutterSound) {
                // The sound plays before the MAX check, so it also plays when the step does not
                // advance.
                mMediaPlayer?.start()
            }
            // A reading containing "MAX" is out of range, so the step is not advanced; updateUI
            // dims the button in that case.
            if (msg_btn_1.text.toString().contains("MAX") || dis_msg_btn.text.toString().contains("MAX")) return@setOnClickListener

            mMainPresenter!!.snapshotSensorData()
            // Confirming GET_DISTANCE moves on to the height step, while confirming GET_HEIGHT or
            // HEIGHT_AFTER opens the results.
            when (MainPresenter.sCurSteps) {
                StepsEnum.GET_DISTANCE -> {
                    Steps_getHeight()
                    UMPostUtils.onEvent(this@MeasureActivity, "measure_length_sure_click")
                }
                StepsEnum.GET_HEIGHT -> {
                    Steps_HeightAfter()
                    UMPostUtils.onEvent(this@MeasureActivity, "measure_height_sure_click")
                }
                StepsEnum.HEIGHT_AFTER -> Steps_HeightAfter()
            }
            // Runs after the step change, so the first-time help for the height step appears right
            // after the distance is confirmed.
            showGuide()
        }
        skipBtn.setOnClickListener {
            UMPostUtils.onEvent(this@MeasureActivity, "measure_height_skip_click")
            // Opens the results with isSkip true, and heightStr keeps its last value, which is
            // empty unless a height was confirmed.
            jumpResultActivity(true)
        }

        helpimg.setOnClickListener {
            UMPostUtils.onEvent(this@MeasureActivity, "question_click")
            showHelpDialog()
        }
        backLayout.setOnClickListener {
            if (MainPresenter.sCurSteps === StepsEnum.GET_HEIGHT) {
                Steps_getDistance()
            } else if (MainPresenter.sCurSteps === StepsEnum.HEIGHT_AFTER) {
                Steps_getHeight()
            } else {
                finish()
            }
        }
        showGuide()
    }

    // Sends the presenter's numeric distance and height along with the stripped text; finish
    // removes this screen from the back stack.
    private fun jumpResultActivity(isSkip: Boolean) {
        val intent = Intent(this@MeasureActivity, ResultActivity::class.java)
        intent.putExtra("dis", MainPresenter.sCurDistance)
        intent.putExtra("height", MainPresenter.sCurHeight)
        intent.putExtra("disStr", disStr)
        intent.putExtra("heightStr", heightStr)
        intent.putExtra("isSkip", isSkip)
        startActivity(intent)
        finish()
    }

    // Returns to the first step and clears both text readings so earlier values are not sent to
    // the results.
    private fun Steps_getDistance() {
        mMainPresenter!!.setSteps(StepsEnum.GET_DISTANCE)
        step_tips.text = "请瞄准目标的底部"
        backTitle.text = "测距离"
        msg_btn_1.text = "距离:0 m"
        dis_msg_btn.visibility = View.GONE
        inputHLayout.visibility = View.VISIBLE
        skipBtn.visibility = View.GONE
        disStr = ""
        heightStr = ""
    }


    private fun Steps_DistanceAfter() {
        mMainPresenter!!.setSteps(StepsEnum.DISTANCE_AFTER)
        step_tips.text = "请瞄准目标的顶部"
        dis_msg_btn.text = msg_btn_1.text
        dis_msg_btn.visibility = View.VISIBLE
        msg_btn_1.text = "高度:0 m"
        skipBtn.visibility = View.VISIBLE
    }

    // Freezes the current distance label in dis_msg_btn and parses it, e.g. "距离:12.5 m" gives
    // disStr "12.5 ".
    private fun Steps_getHeight() {
        mMainPresenter!!.setSteps(StepsEnum.GET_HEIGHT)
        step_tips.text = "请瞄准目标的顶部"
        dis_msg_btn.text = msg_btn_1.text
        disStr = dis_msg_btn.text.toString().replace("距离:", "").replace("m", "")
        dis_msg_btn.visibility = View.VISIBLE
        msg_btn_1.text = "高度:0 m"
        skipBtn.visibility = View.VISIBLE
        backTitle.text = "测高度"
        inputHLayout.visibility = View.GONE
    }

    // Parses the live height label, e.g. "高度:4.1 m" gives "4.1 ", then opens the results.
    private fun Steps_HeightAfter() {
        mMainPresenter!!.setSteps(StepsEnum.DISTANCE_AFTER)
        heightStr = msg_btn_1.text.toString().replace("高度:", "").replace("m", "")
        jumpResultActivity(false)
    }

    private var mMainPresenter: MainPresenter? = null

    // GET_HEIGHT goes back to the distance step, HEIGHT_AFTER goes back to the height step, and
    // any other step closes the activity.
    override fun onBackPressed() {
        if (MainPresenter.sCurSteps === StepsEnum.GET_HEIGHT) {
            Steps_getDistance()
        } else if (MainPresenter.sCurSteps === StepsEnum.HEIGHT_AFTER) {
            Steps_getHeight()
        } else {
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId
        // The settings item is consumed without any action here, and every other item goes to the
        // base class.
        return if (id == R.id.action_settings) {
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                startActivity(Intent(this@MeasureActivity, SettingActivity::class.java))
            }
            R.id.action_help -> showHelpDialog()
        }
        // The drawer closes after any item, and returning true marks that item as selected.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    private fun showHelpDialog() {
        val helpDialog = HelpDialog(this@MeasureActivity, R.style.dialog)
        // The dialog picks its content from the step's ordinal, so this depends on the order in
        // which StepsEnum declares its steps.
        helpDialog.setStep(MainPresenter.sCurSteps.ordinal)
        helpDialog.show()
    }

    // Help opens on its own only while the presenter's per-step flag is set, and the flag is
    // cleared before the dialog is shown.
    private fun showGuide() {
        when (MainPresenter.sCurSteps) {
            StepsEnum.GET_DISTANCE -> if (MainPresenter.sIsNextHelp_step1) {
                mMainPresenter!!.noNextShowHelp_step1()
                showHelpDialog()
            }
            StepsEnum.GET_HEIGHT -> if (MainPresenter.sIsNextHelp_step2) {
                mMainPresenter!!.noNextShowHelp_step2()
                showHelpDialog()
            }
        }
    }

    private fun showInputDialog() {
        val listener = object : HeightEditDialog.OnOkListener {
            override fun onOKClick(height: String, dialog: Dialog) {
                // Empty input becomes 0, and text that is not a number makes toFloat throw a
                // NumberFormatException.
                MainPresenter.sHeight = if (TextUtils.isEmpty(height)) 0f else height.toFloat()
                // Updates the presenter's phone height and saves it, then refreshes the label in
                // the same format as initView.
                mMainPresenter?.updatePhoneHeight()
                mMainPresenter?.saveInputDialogData(MainPresenter.sHeight)
                val mHeightTextView = findViewById<TextView>(R.id.input_height)
                mHeightTextView.setText("身高: " + MainPresenter.sHeight.toInt() + "cm")
                val map = HashMap<String, String>()
                map["height"] = MainPresenter.sHeight.toString()
                UMPostUtils.onEventMap(this@MeasureActivity, "height", map)
                dialog.dismiss()
            }
        }
        val inputDialog = HeightEditDialog(this@MeasureActivity, R.style.dialog, listener)
        inputDialog.show()
    }

    override fun updateUI(bundle: Bundle) {
        // Refresh the readings at most once every `time` milliseconds
        if (System.currentTimeMillis() - lastTime > time) {
            val distance = bundle.getString("distance")
            val noAim = bundle.getBoolean("noaim")
            val height = bundle.getString("height")

            when (MainPresenter.sCurSteps) {
                StepsEnum.GET_DISTANCE -> {
                    msg_btn_1.text = "距离:$distance m"
                    dis_msg_btn.visibility = View.GONE
                    // Throws if the bundle has no distance string during the distance step; the
                    // height branch below behaves the same way for height.
                    if (distance!!.contains("MAX")) {
                        // Alpha 100 out of 255 dims the OK button while the reading is out of
                        // range.
                        okBtn.background.setAlpha(100)
                    } else {
                        okBtn.background.setAlpha(255)
                    }
                }
                StepsEnum.GET_HEIGHT -> {
                    msg_btn_1.text = "高度:$height m"
                    if (height!!.contains("MAX")) {
                        okBtn.background.setAlpha(100)
                    } else {
                        okBtn.background.setAlpha(255)
                    }

                }
                else -> {
                }
            }
            lastTime = System.currentTimeMillis()
        }
    }

    // Passed to the presenter in onCreate and bound to the main looper, so its messages run on the
    // UI thread; the MSG_UPDATE_DATAUI case does nothing here.
    private var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MainPresenter.MSG_UPDATE_DATAUI -> {
                }
            }
        }
    }

    // Replaces the presenter that onCreate created.
    override fun setPresenter(presenter: MainPresenter) {
        mMainPresenter = presenter
    }

    override fun onResume() {
        super.onResume()
        // Sensors run only while the activity is in the foreground.
        mMainPresenter!!.sensorResume()
    }

    override fun onPause() {
        super.onPause()
        mMainPresenter!!.sensorStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player created in onCreate.
        if (mMediaPlayer != null) {
            mMediaPlayer!!.release()
        }
    }

    private fun initScreenSize() {
        // Width and height of the default display in pixels, used by initView to size the camera
        // view.
        val display = windowManager.defaultDisplay
        screenwidth = display.width
        screenheight = display.height
    }
}
