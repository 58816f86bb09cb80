/*
 * Offers like and feedback choices plus a close button. Close dismisses the dialog itself, while
 * like and feedback only hand the dialog to OnDialogListener, which decides what to open and
 * whether to dismiss. Only the three-argument constructor sets the listener and theme, and
 * setTitle returns this for chaining.
 */
package com.elranex.measure.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.elranex.measure.R
import kotlinx.android.synthetic.main.dialog_like.*

open class LikeDialog: Dialog {

    private var mContext: Context
    private var title : String?= null
    private var listener: OnDialogListener? = null

    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, themeResId: Int, listener: OnDialogListener) : super(context, themeResId) {
        mContext = context
        this.listener =listener
    }

    fun setTitle(title : String) : LikeDialog {
        this.title = title
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_like)
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        closeBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dismiss()
            }

        })
        likeLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // With no listener, as after the one-argument constructor, tapping like or
                // feedback throws NullPointerException out of the click handler, since nothing
                // here catches it.
                listener ?.onLikeClick(this@LikeDialog) ?:
                        throw NullPointerException()
            }
        })
        feedbackLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                listener ?.onFeedbackClick(this@LikeDialog) ?:
                        throw NullPointerException()
            }
        })

    }

    // Both callbacks receive this dialog so the handler can dismiss it.
    interface OnDialogListener {
        fun onLikeClick(dialog: Dialog)

        fun onFeedbackClick(dialog: Dialog)
    }
}
