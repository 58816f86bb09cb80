package com.elranex.measure.arPages

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.zenvivel.utils.PopwindowsManager
import com.elranex.measure.BaseActivity
import com.elranex.measure.R
import com.tools.permissions.library.DOPermissions

/**
 * Checks the camera permission and opens the AR guide when it is already granted.
 */
class ARRouteActivity : BaseActivity(),DOPermissions.DOPermissionsCallbacks{
    private val pers = arrayOf(
        Manifest.permission.CAMERA
    )
    private val popwindowsManager= PopwindowsManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ar_route)

        // With the camera already allowed, the guide opens straight away. This screen stays in the
        // back stack beneath it.
        if(DOPermissions.getInstance().hasPermission(this,*pers)) {
            startActivity(Intent(this,ARGuideActivity::class.java))
        }
         val btnCheck=findViewById<Button>(R.id.btn_check)
        btnCheck.setOnClickListener(object : View.OnClickListener{
             override fun onClick(v: View?) {
             }

          })
    }

    /**
     * Results are passed on to DOPermissions, which sends them to the granted and denied callbacks
     * below.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }

}
