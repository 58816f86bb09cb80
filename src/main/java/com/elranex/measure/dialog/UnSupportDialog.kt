/*
 * Tells the user AR is unsupported through a one-button dialog that stays open on outside touches.
 * Confirming stores unsupport_ar through ARmanager, dismisses, then calls the optional callback,
 * so the status is already written when the callback runs.
 */
package com.elranex.measure.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.elranex.measure.R
import com.elranex.measure.arPages.ARmanager
import com.elranex.measure.arPages.base.ARConstant

class UnSupportDialog(act: Activity, callback: DialogCallBack?) :
    Dialog(act) {

    private val title_txt: TextView by lazy {
        findViewById<TextView>(R.id.title_txt)
    }
    private val msg_txt: TextView by lazy {
        findViewById<TextView>(R.id.msg_txt)
    }
    private val txt_sure: TextView by lazy {
        findViewById<TextView>(R.id.txt_sure)
    }

    var callback: DialogCallBack? = null
    var mActivity: Activity? = null

    init {
        this.callback = callback
        this.mActivity = act
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_unsupport)
        setCanceledOnTouchOutside(false)

        txt_sure.setOnClickListener {
            // Written only from this button; closing the dialog with the back key stores nothing.
            ARmanager.setARstatus(mActivity, ARConstant.ARStatus.unsupport_ar)
            dismiss()
            callback?.onOk()
        }
    }


    interface DialogCallBack {
        fun onOk()
    }

}
