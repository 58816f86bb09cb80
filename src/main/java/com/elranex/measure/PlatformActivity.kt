/*
 * Shows the app's start screen, where the user can start a distance measurement or open the ruler,
 * and where the toolbar menu opens feedback, help or settings. Starting a measurement needs the
 * camera permission: when it is missing, DOPermissions asks for it, and the result comes back
 * through onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied. onCreate
 * builds a MainPresenter on the shared main-thread handler and, 500 ms later, may show a one-time
 * dialog where the user enters the phone's height. A half-screen ad is tried on create and again
 * on each new intent.
 */
package com.elranex.measure

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zenvivel.privacy.WebFeedBackActivity
import com.zenvivel.umlibrary.UMPostUtils
import com.dtbus.ggs.KGSManager
import com.elranex.measure.helpPages.HelpActivity
import com.elranex.measure.mainPages.MainPresenter
import com.elranex.measure.mainPages.MeasureActivity
import com.elranex.measure.rulerPages.RulerActivity
import com.elranex.measure.settingPages.NewSettingActivity
import com.elranex.measure.utils.AdUtils
import com.elranex.measure.view.HeightEditDialog
import com.tools.permissions.library.DOPermissions
import kotlinx.android.synthetic.main.activity_platform.*
import java.util.HashMap

class PlatformActivity : BaseActivity(), DOPermissions.DOPermissionsCallbacks {
    private val PERMISSION_RESULTCODE = 1
    private val mCameraPer = arrayOf(
        Manifest.permission.CAMERA
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_platform)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        mHandler.postDelayed({
            showFirstInputDialog()
        }, 500L)
        startMeasureLayout.setOnClickListener {
            UMPostUtils.onEvent(this@PlatformActivity, "start_measure_click")
            // If the camera is already granted, MeasureActivity opens at once; otherwise request
            // code 11 is used, and the grant later opens the same page from onPermissionsGranted.
            if (DOPermissions.getInstance().hasPermission(this, *mCameraPer)) {
                startActivity(Intent(this@PlatformActivity, MeasureActivity::class.java))
            }else{
                DOPermissions.getInstance().getPermissions(this@PlatformActivity,"测距功能需要相机权限!",11,*mCameraPer)
            }
        }
        rulerLayout.setOnClickListener {
            startActivity(Intent(this@PlatformActivity, RulerActivity::class.java))
            UMPostUtils.onEvent(this@PlatformActivity, "ruler_click")
        }
        // The presenter gets the same main-looper handler that schedules the first-launch dialog.
        mMainPresenter = MainPresenter(mHandler)
        mMainPresenter!!.initAllData()
        showHalfScreen()
    }
    /**
     * This handler runs on the main looper, so posted work may touch views; onDestroy clears
     * everything queued on it.
     */
    private var mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The first-launch dialog waits on mHandler; a page closed before then never shows it.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * When the running instance is reused for a new intent, onCreate does not run again, so the ad
     * check is repeated here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showHalfScreen()
    }

    private var mMainPresenter: MainPresenter? = null
    private fun showHalfScreen() {
        // An ad is shown only when KGSManager reports a true status for the GIFT key.
        if (KGSManager.getKGStatus(KGSManager.GIFT, this)) {
            AdUtils.showHalfScreen(this, "YOUR_AD_CODE_ID")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean { // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // A handled item returns true at the end; any other id goes to the superclass.
        when (item.itemId) {
            R.id.action_feedback ->{
                startActivity(Intent(this@PlatformActivity, WebFeedBackActivity::class.java))
            }
            R.id.action_help -> {
                UMPostUtils.onEvent(this@PlatformActivity, "help_click")
                startActivity(Intent(this@PlatformActivity, HelpActivity::class.java))
            }
            R.id.action_settings -> {
                UMPostUtils.onEvent(this@PlatformActivity, "setting_click")
                startActivity(Intent(this@PlatformActivity, NewSettingActivity::class.java))
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun initPermission(): Boolean {
        if (ContextCompat.checkSelfPermission( this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                PERMISSION_RESULTCODE
            )
            return false
        }
        return true
    }

    /**
     * The dialog appears only while the presenter says it should, and the flag is saved right
     * after show, so closing it without pressing OK still counts as shown.
     */
    private fun showFirstInputDialog() {
        if (!mMainPresenter!!.getIsShowFirstInputDialog()) {
            return
        }
        val dialog = HeightEditDialog(this, R.style.dialog,
                object : HeightEditDialog.OnOkListener {
                    override fun onOKClick(height: String, dialog: Dialog) {
                        // An empty field gives 0f and "1.5" gives 1.5f; text that is not a number
                        // makes toFloat throw NumberFormatException.
                        MainPresenter.sHeight = if (TextUtils.isEmpty(height)) 0f else height.toFloat()
                        // The shared MainPresenter.sHeight is set before these two calls so both
                        // use the new value.
                        mMainPresenter?.updatePhoneHeight()
                        mMainPresenter?.saveInputDialogData(MainPresenter.sHeight)
                        val map = HashMap<String, String>()
                        // The value is the float's text, for example "0.0" for an empty field.
                        map["height"] = MainPresenter.sHeight.toString()
                        UMPostUtils.onEventMap(this@PlatformActivity, "height", map)
                        dialog.dismiss()
                    }
                }
        )
        dialog.show()
        mMainPresenter!!.saveIsShowFirstInputDialog()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // DOPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied.
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // The request code is not checked, so any grant that reaches this callback opens
        // MeasureActivity.
        startActivity(Intent(this@PlatformActivity, MeasureActivity::class.java))
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        Toast.makeText(this,R.string.permission_msg,Toast.LENGTH_SHORT).show()
    }

}
