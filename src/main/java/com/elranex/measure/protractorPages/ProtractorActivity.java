/*
 * Shows the live camera preview under a protractor overlay and prints the angle that overlay
 * reports. onResume opens camera 0 into mCamera; the SurfaceHolder callbacks then bind it to the
 * surface, pick the largest preview and picture sizes and start the preview, while onStop and
 * onDestroy release it. The close button hides the surface, which stops the preview, and the lock
 * button stops or restarts the preview on the camera that stays open. The open and lock flags are
 * static and are reset in onPause, and the view fields must be filled by ButterKnife.bind before
 * onResume or onClick touch them.
 */
package com.elranex.measure.protractorPages;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zenvivel.umlibrary.UMPostUtils;
import com.elranex.measure.BaseActivity;
import com.elranex.measure.R;
import com.elranex.measure.utils.ScreenUtils;
import com.elranex.measure.view.ProtractorView;
import com.tools.permissions.library.DOPermissions;

import java.io.IOException;
import java.util.List;

/**
 * 相机
 */
public class ProtractorActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, ProtractorView.OnTouchChagedListener, DOPermissions.DOPermissionsCallbacks {

    /**
     * Static, so these flags are shared by every instance of this activity rather than kept per
     * instance.
     */
    static Boolean isOpen = true; // 相机打开或关闭
    static Boolean isLock = false; // 相机锁定或者解锁
    SurfaceView mySurfaceView;
    ProtractorView mDraw;
    ImageView protractorCloseOrOpen;
    ImageView protractorLockOrUnlock;
    ImageView protractorBack;
    FrameLayout myFramelayout;
    TextView protractorTxt;

    /**
     * Refers to the same view as mySurfaceView, looked up again after binding.
     */
    private SurfaceView mSurfaceView;
    /**
     * Null until onResume opens a camera, and null again after releaseCamera or after a failed
     * startPreview in surfaceChanged.
     */
    private Camera mCamera;

    private String[] pers = new String[]{Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protractor);
        ButterKnife.bind(this);

        // 初始化surfaceview
        mSurfaceView = findViewById(R.id.mySurfaceView);
        // Registering this activity as the holder callback ties camera binding, sizing and preview
        // start to the surface's lifecycle.
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);

        mDraw = findViewById(R.id.mDraw);
        // Angle changes from the overlay arrive in onTouchChangedAngle.
        mDraw.setOnTouchChagedListener(this);

        ScreenUtils.hide(this);

        // Runtime permission requests exist only from API 23; on older systems the camera
        // permission is granted at install.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            DOPermissions.getInstance().getPermissions(this, "运行程序需要权限", 0x0B, pers);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 将页面强制设置为横屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Every onResume that follows a pause sees isOpen true and isLock false, because onPause
        // resets both.
        if (isOpen) {
            unLockCamera();
            protractorLockOrUnlock.setVisibility(View.VISIBLE);
            protractorCloseOrOpen.setBackgroundResource(R.drawable.open_camera);
        } else {
            protractorLockOrUnlock.setVisibility(View.GONE);
            protractorCloseOrOpen.setBackgroundResource(R.drawable.close_camera);
        }

        if (isLock) {
            protractorLockOrUnlock.setBackgroundResource(R.drawable.lock);
        } else {
            protractorLockOrUnlock.setBackgroundResource(R.drawable.unlock);
        }

        // onStop releases the camera, so other apps can use it while this page is in the
        // background; it is opened again here and binds to the surface when that reappears.
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在窗口还原时将状态恢复默认值
        isOpen = true;
        // Resetting here means returning to the page always starts with the camera shown and the
        // preview unlocked.
        isLock = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing here pairs with openCamera in onResume.
        releaseCamera();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Makes the surface visible again in case the close button hid it, and resets the lock
        // state and icon.
        showPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    @Override
    /**
     * 将相机预览绑定到当前的 surface
     */
    public void surfaceCreated(SurfaceHolder holder) {
        // mCamera may be null if opening failed; the surface is then left unbound.
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            // Both sizes come from getBestSupportedSize, so the camera runs at its largest
            // supported preview and picture area.
            Camera.Size s = getBestSupportedSize(params.getSupportedPreviewSizes());
            params.setPreviewSize(s.width, s.height);

            s = getBestSupportedSize(params.getSupportedPictureSizes());
            params.setPictureSize(s.width, s.height);

            mCamera.setParameters(params);

            try {
                mCamera.startPreview();
            } catch (Exception e) {
                // If the preview cannot start, the camera is released, so mCamera stays null until
                // the next onResume.
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
            }
        } else {
            // Reached when no camera was opened, for example when Camera.open threw.
            Toast.makeText(this, getString(R.string.dialog_no_camera), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Hiding the surface with the close button also lands here, which is how the preview
        // stops.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Picks the size with the largest width times height, keeping the earlier entry on ties; for
     * 640x480 (307200) and 1280x720 (921600) it returns 1280x720. An empty list throws at
     * sizes.get(0).
     */
    private Camera.Size getBestSupportedSize(List<Camera.Size> sizes) {
        Camera.Size bestSize = sizes.get(0);
        int largestArea = sizes.get(0).height * sizes.get(0).width;
        for (Camera.Size s : sizes) {
            int area = s.width * s.height;
            if (area > largestArea) {
                bestSize = s;
                largestArea = area;
            }
        }
        return bestSize;
    }

    @Override
    public void onClick(View view) {
        // Each case matches one of the three buttons whose listeners the view binder installs.
        switch (view.getId()) {
            case R.id.protractor_back:
                UMPostUtils.INSTANCE.onEvent(this, "protractor_close_click");
                finish();
                break;
            case R.id.protractor_close_or_open:
                // Turning the camera back on only shows the surface; the preview restarts through
                // surfaceCreated and surfaceChanged.
                if (!isOpen) { // 将要打开相机并将状态尾true
                    isOpen = true;
                    protractorLockOrUnlock.setVisibility(View.VISIBLE);
                    protractorCloseOrOpen.setBackgroundResource(R.drawable.open_camera);
                    UMPostUtils.INSTANCE.onEvent(this, "protractor_cam_on_click");

                    showPreview();
                } else { // 将要关闭相机并将状态尾false
                    protractorLockOrUnlock.setVisibility(View.GONE);
                    UMPostUtils.INSTANCE.onEvent(this, "protractor_cam_off_click");
                    protractorCloseOrOpen.setBackgroundResource(R.drawable.close_camera);
                    isOpen = false;

                    // Turning it off hides the surface, and surfaceDestroyed then stops the
                    // preview.
                    hidePreview();
                }
                break;
            case R.id.protractor_lock_or_unlock:
                // Locking stops the preview while the camera stays open, so unlocking can restart
                // it without reopening.
                if (!isLock) { // 将要锁定相机并将状态变为true
                    lockCamera();
                    isLock = true;
                    protractorLockOrUnlock.setBackgroundResource(R.drawable.lock);
                    UMPostUtils.INSTANCE.onEvent(this, "protractor_lock_click");
                } else { // 将要解锁相机并将状态变为false
                    unLockCamera();
                    protractorLockOrUnlock.setBackgroundResource(R.drawable.unlock);
                    isLock = false;
                }
                break;
        }
    }

    @Override
    public void onTouchChangedAngle(double angle) {
        // Angles above 270 become 0 and those above 180 up to 270 become 180, so 300 shows 0 and
        // 200 shows 180.
        if (angle > 270) {
            angle = 0;
        } else if (angle > 180) {
            angle = 180;
        }

        // Math.rint rounds to the nearest whole value but still returns a double, so 45.6 is shown
        // as "46.0°".
        protractorTxt.setText(Math.rint(angle) + "°");
    }

    /**
     * Displays an error message dialog box to the user.
     */
    private void showNoCameraDialog() {
        // Both the OK button and cancelling the dialog finish the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_no_camera).setTitle(R.string.dialog_error);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    private void openCamera() {
        try {
            // Camera.open(int) exists only from API 9, so older systems use the no-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // If opening throws, the exception is dropped and mCamera keeps its previous
                // value.
                mCamera = Camera.open(0);
            } else {
                mCamera = Camera.open();
            }
        } catch (Exception e) {
        }
    }

    private void showPreview() {
        // The preview runs again when the surface reappears, so the lock is reset with its icon.
        isLock = false;
        protractorLockOrUnlock.setBackgroundResource(R.drawable.unlock);
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    private void hidePreview() {
        // Hiding the view destroys its surface, which triggers surfaceDestroyed.
        mSurfaceView.setVisibility(View.GONE);
    }

    /**
     * 释放相机资源
     */
    private void releaseCamera() {
        try {
            // mCamera is nulled after release so later calls see no camera and skip it.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 锁定相机使相机预览保持不变
     */
    private void lockCamera() {
        try {
            // Only stops the preview; the camera is not released.
            if (mCamera != null) {
                mCamera.stopPreview();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解锁相机使相机预览保持变化
     */
    private void unLockCamera() {
        try {
            // Does nothing when no camera is open.
            if (mCamera != null)
                mCamera.startPreview();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Asks the permissions helper about the camera permission and discards the result.
        DOPermissions.getInstance().hasPermission(this, Manifest.permission.CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's result on to the permissions helper.
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults);
    }

    /**
     * A refusal is not handled here.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

}
