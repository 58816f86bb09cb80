/*
 * Gates entry to ARGuideActivity behind the camera permission. If the permission is already held,
 * onCreate starts the guide at once; otherwise the check button opens an explanation popup, and
 * agreeing asks DOPermissions to request the permission with code 999. The system result is passed
 * back to DOPermissions, and this activity, as its callback, starts the guide on a grant for that
 * code and does nothing on a denial.
 */
package com.elranex.measure.arPages

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.zenvivel.dtcommon.utils.PopwindowsManager
import com.zenvivel.dtcommon.utils.PermissionAlertPopWin
import com.elranex.measure.BaseActivity
import com.elranex.measure.R
import com.elranex.measure.arPages.activity.ARGuideActivity
import com.tools.permissions.library.DOPermissions

class ARRouteActivity : BaseActivity(),DOPermissions.DOPermissionsCallbacks{
    private val pers = arrayOf(
        Manifest.permission.CAMERA
    )
    private val popwindowsManager= PopwindowsManager()
    private val PERMISSION_REQUEST_CODE = 999

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ar_route)

        // This activity is not finished after starting the guide, so it stays on the back stack
        // under it.
        if(DOPermissions.getInstance().hasPermission(this,*pers)) {
            startActivity(Intent(this,ARGuideActivity::class.java))
        }
         val btnCheck=findViewById<Button>(R.id.btn_check)
        btnCheck.setOnClickListener(object : View.OnClickListener{
             override fun onClick(v: View?) {
                 popwindowsManager.showPermissionPopWin(this@ARRouteActivity, getString(R.string.ar_route_camera_msg), object : PermissionAlertPopWin.onClickCallback {
                     override fun onClickAgree() {
                         DOPermissions.getInstance().getPermissions(this@ARRouteActivity, getString(R.string.ar_route_camera_msg), PERMISSION_REQUEST_CODE, *pers)
                         // The popup closes right after the request is made, not after the user
                         // answers the system dialog.
                         popwindowsManager.dismissPermissionPopWin()
                     }
                 })
             }

          })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The raw system result goes to DOPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied below.
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Grants reported for any other request code are ignored.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            startActivity(Intent(this, ARGuideActivity::class.java))
        }
    }

    /**
     * On denial the user stays on this screen and can tap the button again to retry.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }

}
