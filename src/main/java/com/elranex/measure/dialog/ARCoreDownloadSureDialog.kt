/*
 * Offers the ARCore download in a dialog built from dialog_check_arcore_2 that stays open on
 * outside touches, and logs no show event of its own. The constructor stores act, callback and
 * from in mutable fields that the click handlers read. Confirming logs an event picked by from,
 * passes the ARCore package id to ARmanager.launchAppDetail, dismisses and then calls the optional
 * callback. Refusing records the arcore_decline status and dismisses. Only from "guide" does
 * refusing also move on to PlatformActivity.
 */
package com.elranex.measure.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.zenvivel.umlibrary.UMPostUtils
import com.elranex.measure.PlatformActivity
import com.elranex.measure.R
import com.elranex.measure.arPages.ARmanager
import com.elranex.measure.arPages.base.ARConstant

class ARCoreDownloadSureDialog(act: Activity, callback: DialogCallBack?, from: String) :
    Dialog(act) {

    /**
     * Each view is looked up lazily, on first access after setContentView in onCreate.
     */
    private val img_ring: ImageView by lazy {
        findViewById<ImageView>(R.id.img_ring)
    }
    private val title_txt: TextView by lazy {
        findViewById<TextView>(R.id.title_txt)
    }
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
     * Compared as a plain string: only "guide" and "home" change behaviour.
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
        setContentView(R.layout.dialog_check_arcore_2)
        setCanceledOnTouchOutside(false)


        // A from value other than "guide" or "home" logs no download event, but the store page is
        // still launched.
        txt_sure.setOnClickListener {
            if(from == "guide"){
                UMPostUtils.onEvent(mActivity!!, "arcore_install_failed_pop_download_click")
            } else if(from == "home"){
                UMPostUtils.onEvent(mActivity!!, "old_fp_ar_pop_download_click")
            }
            ARmanager.launchAppDetail(mActivity, "com.google.ar.core", "")
            dismiss()
            // The callback runs only after dismiss and only for confirm.
            callback?.onOk()

        }
        txt_no.setOnClickListener {
            UMPostUtils.onEvent(mActivity!!, "arcore_install_failed_pop_refuse_click")
            ARmanager.setARstatus(mActivity, ARConstant.ARStatus.arcore_decline)

            dismiss()
            // Starting PlatformActivity and finishing the host happen only for "guide"; from
            // "home" just closes the dialog.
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
