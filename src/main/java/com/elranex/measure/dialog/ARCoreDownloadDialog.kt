/*
 * Offers the ARCore download in a dialog that stays open on outside touches and logs a show event
 * through UMPostUtils when created. The constructor copies act, callback and from into mutable
 * fields that both click handlers read later. Confirming logs a click event chosen by from, passes
 * the ARCore package id to ARmanager.launchAppDetail, dismisses, then calls the optional callback.
 * Refusing records arcore_decline through ARmanager and dismisses.
 */
package com.elranex.measure.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.zenvivel.umlibrary.UMPostUtils
import com.elranex.measure.PlatformActivity
import com.elranex.measure.R
import com.elranex.measure.arPages.ARmanager
import com.elranex.measure.arPages.base.ARConstant

class ARCoreDownloadDialog(act: Activity, callback: DialogCallBack?, from: String) :
    Dialog(act) {

    /**
     * Lazy so the lookup runs on first use, which comes in onCreate after setContentView has
     * inflated the layout.
     */
    private val msg_txt: TextView by lazy {
        findViewById<TextView>(R.id.msg_txt)
    }
    private val txt_no: TextView by lazy {
        findViewById<TextView>(R.id.txt_no)
    }
    private val txt_sure: TextView by lazy {
        findViewById<TextView>(R.id.txt_sure)
    }

    var callback: DialogCallBack? = null
    var mActivity: Activity? = null
    /**
     * "guide" and "home" log different download events and any other value logs none; only "guide"
     * leaves the host activity on refuse.
     */
    var from = "guide"

    init {
        this.callback = callback
        this.mActivity = act
        this.from = from
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_check_arcore_1)
        setCanceledOnTouchOutside(false)

        UMPostUtils.onEvent(mActivity!!, "arcore_install_failed_pop_show")

        txt_sure.setOnClickListener {
            if(from == "guide"){
                UMPostUtils.onEvent(mActivity!!, "arcore_install_failed_pop_download_click")
            } else if(from == "home"){
                UMPostUtils.onEvent(mActivity!!, "old_fp_ar_pop_download_click")
            }

            ARmanager.launchAppDetail(mActivity, "com.google.ar.core", "")
            dismiss()
            // Runs after dismiss and only on confirm; refusing never calls it.
            callback?.onOk()

        }
        txt_no.setOnClickListener {
            UMPostUtils.onEvent(mActivity!!, "arcore_install_failed_pop_refuse_click")
            ARmanager.setARstatus(mActivity, ARConstant.ARStatus.arcore_decline)

            dismiss()
            // From "guide", refusing opens PlatformActivity and finishes the host activity; from
            // "home" the user stays where they were.
            if(from == "guide"){
                mActivity?.startActivity(Intent(mActivity, PlatformActivity::class.java))
                mActivity?.finish()
            }
        }
    }


    interface DialogCallBack {
        fun onOk()
    }

}
