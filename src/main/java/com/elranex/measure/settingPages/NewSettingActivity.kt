/*
 * Settings screen that reads and edits values held in static fields on MainPresenter: the user's
 * height, shown in whole centimetres, and the shutter-sound switch. Changes go through a
 * MainPresenter built in onCreate with this activity's main-looper Handler, and each change also
 * posts an analytics event. Other rows open the store listing, the privacy policy and the
 * agreement screens, and the header shows the package version name.
 */
package com.elranex.measure.settingPages

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.zenvivel.privacy.AgreementActivity
import com.elranex.measure.PrivateActivity as PrivacyPolicyActivity
import com.zenvivel.umlibrary.UMPostUtils
import com.elranex.measure.BaseActivity
import com.elranex.measure.R
import com.elranex.measure.mainPages.MainPresenter
import com.elranex.measure.utils.Utils
import com.elranex.measure.view.HeightEditDialog

import java.util.HashMap

class NewSettingActivity : BaseActivity() {
    private var mMainPresenter: MainPresenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_layout)
        // mHandler is a property initializer, so it already exists when onCreate runs even though
        // it is declared further down.
        mMainPresenter = MainPresenter(mHandler)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.versionTxt).text = "version " + getVersionName(this)
        findViewById<TextView>(R.id.appNameTxt).text = getString(R.string.app_name)
        // toInt() truncates, so a stored 172.8 is shown as "172cm".
        findViewById<TextView>(R.id.heightTxt).text = MainPresenter.sHeight.toInt().toString() + "cm"
        // The saved state is applied before the listener below is attached, so filling the switch
        // here triggers no analytics event and no save.
        findViewById<Switch>(R.id.sound_switch).isChecked = MainPresenter.sIsShutterSound

        findViewById<LinearLayout>(R.id.backLayout).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.height_edit).setOnClickListener {
            UMPostUtils.onEvent(this, "setting_height")
            showInputDialog()
        }
        findViewById<Switch>(R.id.sound_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            val paramsMap = HashMap<String, String>()
            paramsMap["setting_voice"] = if (isChecked) "1" else "0"
            UMPostUtils.onEventMap(this, "setting_voice", paramsMap)
            // The non-null assertion relies on onCreate assigning the presenter before initView
            // wires this listener.
            mMainPresenter!!.saveSoundSwitch(isChecked)
        }
        findViewById<RelativeLayout>(R.id.marketLayout).setOnClickListener { Utils.appMarket(this) }
        findViewById<RelativeLayout>(R.id.yinshiLayout).setOnClickListener { startActivity(Intent(this, PrivacyPolicyActivity::class.java)) }
        findViewById<RelativeLayout>(R.id.xieyiLayout).setOnClickListener { startActivity(Intent(this, AgreementActivity::class.java)) }
    }

    private fun showInputDialog(){
        HeightEditDialog(this, R.style.dialog, object: HeightEditDialog.OnOkListener{
            override fun onOKClick(height: String, dialog: Dialog) {
                // An empty entry becomes 0. The static is set before the presenter calls, the same
                // value is passed to saveInputDialogData, and it is redrawn in the
                // whole-centimetre format used by initView.
                MainPresenter.sHeight = if (TextUtils.isEmpty(height)) 0F else height.toFloat()
                mMainPresenter?.updatePhoneHeight()
                mMainPresenter?.saveInputDialogData(MainPresenter.sHeight)
                findViewById<TextView>(R.id.heightTxt).text = MainPresenter.sHeight.toInt().toString() + "cm"
                dialog.dismiss()
            }

        }).show()
    }

    /**
     * Bound to the main looper, so messages the presenter sends are handled on the UI thread.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when(msg?.what){
                1 ->{
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    fun getVersionName(context: Context): String? {       //获取版本名字
        // Any exception during the package lookup is swallowed, and the method then returns null.
        val manager = context.packageManager
        var name: String? = null
        try {
            val info = manager.getPackageInfo(context.packageName, 0)
            name = info.versionName
        } catch (e: Exception) {
        }
        return name
    }

    fun appMarket(context: Context) {
        val uri = Uri.parse("market://details?id=" + context.packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
