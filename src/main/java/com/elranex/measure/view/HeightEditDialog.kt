/*
 * Prompts for a height in centimetres, prefilled with MainPresenter.sHeight truncated to an Int,
 * and opens the soft keyboard on the field shortly after creation. Cancel dismisses the dialog. OK
 * rejects values above MAX_HEIGHT with a toast; otherwise it passes the raw text and the dialog to
 * OnOkListener, which is left to parse the value and dismiss the dialog.
 */
package com.elranex.measure.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.elranex.measure.R
import com.elranex.measure.mainPages.MainPresenter
import kotlinx.android.synthetic.main.dialog_height_edit.*

open class HeightEditDialog : Dialog {

    private var mContext: Context
    private var title : String?= null
    private var listener: OnOkListener? = null
    private var step = 1
    // Inclusive upper limit in cm: 250 is accepted and 251 is rejected.
    private val MAX_HEIGHT = 250

    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, themeResId: Int, listener: OnOkListener) : super(context, themeResId) {
        mContext = context
        this.listener =listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_height_edit)
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        height_edit.setText("${MainPresenter.sHeight.toInt()}")
        // Clearing this flag lets the dialog window take input-method focus, so the keyboard can
        // be shown.
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        height_edit.setFocusable(true)
        height_edit.setFocusableInTouchMode(true)
        height_edit.requestFocus()
        // The 500 ms delay lets the window come up and focus the field before showSoftInput is
        // called.
        Handler().postDelayed(object : Runnable{
            override fun run() {
                val inputManager = height_edit
                        .context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(height_edit, 0)
            }
        },500)

        cannelBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dismiss()
            }

        })
        okBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                try {
                    // The listener gets the text, not the parsed number. For example, "180"
                    // reaches the listener, while "300" shows the limit toast and leaves the
                    // dialog open.
                    if(Integer.parseInt(height_edit.text.toString()) > MAX_HEIGHT) {
                        Toast.makeText(context, "身高最高不可超过250cm", Toast.LENGTH_LONG).show()
                        return
                    }
                    // Empty or non-numeric input asks for the height again; a missing listener (the
                    // one-argument constructor) makes OK do nothing.
                    listener ?.onOKClick(height_edit.text.toString(), this@HeightEditDialog)
                        ?:throw NullPointerException()
                } catch (e: NumberFormatException) {
                    Toast.makeText(context, "请输入身高(cm)", Toast.LENGTH_LONG).show()
                } catch (e: Exception) {

                }
            }

        })

    }

    interface OnOkListener {
        fun onOKClick(height: String, dialog: Dialog)
    }
}
