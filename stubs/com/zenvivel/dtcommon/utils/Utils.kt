// Stand-in for the maker's dtcommon library (not served by any registry): Utils.sendEmail opens the
// user's mail app on a new message to the address, with the subject filled in.
package com.zenvivel.dtcommon.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object Utils {
    @JvmStatic
    fun sendEmail(context: Context, address: String, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "没有可用的邮件应用", Toast.LENGTH_SHORT).show()
        }
    }
}
