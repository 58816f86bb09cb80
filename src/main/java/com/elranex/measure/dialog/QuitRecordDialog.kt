/*
 * Asks the user to confirm quitting in a two-button dialog that stays open on outside touches.
 * Confirming calls the optional callback before dismissing, while cancelling only dismisses. The
 * constructor keeps the activity and callback in mutable fields read by the click handlers.
 */
package com.elranex.measure.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elranex.measure.R

class QuitRecordDialog(act: Activity, callback: DialogCallBack?) : Dialog(act) {

    private val title_txt: ImageView by lazy {
        findViewById<ImageView>(R.id.title_txt)
    }
    private val msg_txt: TextView by lazy {
        findViewById<TextView>(R.id.msg_txt)
    }
    private val line: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.line)
    }
    private val txt_cannel: TextView by lazy {
        findViewById<TextView>(R.id.txt_cannel)
    }
    private val txt_sure: TextView by lazy {
        findViewById<TextView>(R.id.txt_sure)
    }

    /**
     * Null is allowed: confirm then only dismisses.
     */
    var callback: DialogCallBack? = null
    var mActivity: Activity? = null

    init {
        this.callback = callback
        this.mActivity = act
    }

    interface DialogCallBack {
        fun onOk()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_quit_record)
        setCanceledOnTouchOutside(false)
        txt_sure.setOnClickListener {
            // The callback runs while the dialog is still showing; dismiss follows it.
            callback?.onOk()
            dismiss()
        }
        // No callback and no recorded state, so cancelling leaves everything as it was.
        txt_cannel.setOnClickListener {
            dismiss()
        }
    }

}
