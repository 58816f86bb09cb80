/*
 * Hosts an ARCore session in an inflated layout and drives its per-frame GL work through the
 * ARSurfaceView renderer callbacks. onResume(boolean), onPause and onDestroy are not View
 * callbacks, so they must be called from outside; they create, configure, pause and close the
 * session. onSurfaceCreated initialises the renderers and onSurfaceChanged sets the viewport. Each
 * frame, onPreDrawFrame updates the session and fills the public frame, camera, matrices and
 * tracking fields, and onDrawFrame then draws the background, point cloud and planes. Subclasses
 * add behaviour through empty hooks such as onFrameUpdated, onDrawScene and onSurfaceReady, which
 * read those shared fields. Session failures become string-resource messages for the
 * ARCoreExceptionListener.
 */
package com.dalnolin.arulerkit.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.opengl.GLES20;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalnolin.arulerkit.ARCoreConfig;
import com.dalnolin.arulerkit.R;
import com.dalnolin.arulerkit.helper.CameraPermissionHelper;
import com.dalnolin.arulerkit.helper.DisplayRotationHelper;
import com.dalnolin.arulerkit.helper.FullScreenHelper;
import com.dalnolin.arulerkit.helper.TrackingStateHelper;
import com.dalnolin.arulerkit.renderer.BackgroundRenderer;
import com.dalnolin.arulerkit.renderer.CustomEvent;
import com.dalnolin.arulerkit.renderer.PlaneRenderer;
import com.dalnolin.arulerkit.renderer.PointCloudRenderer;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Camera;
import com.google.ar.core.CameraConfig;
import com.google.ar.core.CameraConfigFilter;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.Plane;
import com.google.ar.core.PointCloud;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.FatalException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class ARBaseView extends RelativeLayout implements ARSurfaceView.RendererCallbacks {

    public final static String logTag = ARBaseView.class.getSimpleName();

    /**
     * Found in the inflated layout; its renderer callbacks point back to this view, so the frame
     * and surface methods here are invoked by it.
     */
    public final ARSurfaceView surfaceView;
    /**
     * Paused and resumed together with the session and told each new surface size, so
     * updateSessionIfNeeded can pass the current display geometry to the session before each
     * update.
     */
    public final DisplayRotationHelper displayRotationHelper;
    public final TrackingStateHelper trackingStateHelper;

    /*渲染*/
    public final BackgroundRenderer backgroundRenderer = new BackgroundRenderer();
    /**
     * These renderers are built with the view but only get their resources when onSurfaceCreated
     * calls init on each of them.
     */
    public final PlaneRenderer planeRenderer = new PlaneRenderer();
    public final PointCloudRenderer pointCloudRenderer = new PointCloudRenderer();
    public final CustomEvent lineRenderer = new CustomEvent();

    /**
     * Reassigned by every onPreDrawFrame from session.update() and null until the first update
     * succeeds, which onDrawFrame checks before drawing.
     */
    public Frame frame;
    public Session session;
    public Camera camera;
    /**
     * True only when the last update was not paused and at least one plane is in the TRACKING
     * state; cleared whenever the session is null.
     */
    public boolean tracking;
    /**
     * 4x4 matrices in the 16-float column-major layout used by ARCore and OpenGL. They are
     * overwritten on each non-paused frame and keep the previous frame's values while tracking is
     * paused.
     */
    public float[] projectionMatrix = new float[16];
    public float[] viewMatrix = new float[16];

    /**
     * Becomes true once ARCore has requested an install, so later requestInstall calls pass false
     * and don't prompt the user again.
     */
    public boolean installRequested;
    public ARCoreExceptionListener exceptionListener;

    public ARBaseView(Context context) {
        this(context, null);
    }

    public ARBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ARBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ARBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.layout_aruler_view, this);
        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.setRendererCallbacks(this);
        // ar渲染设置
        this.displayRotationHelper = new DisplayRotationHelper(context);
        // getActivity() throws unless the context chain reaches an Activity, so this view can only
        // be constructed with an Activity-based context.
        this.trackingStateHelper = new TrackingStateHelper(getActivity());
        installRequested = false;
    }

    /**
     * Takes at most the first three configs, sorts them by image height ascending, then indexes 0,
     * 1 or 2 for low, medium or high. With fewer than three configs, medium and high take the
     * highest there is; an empty list throws on the first get.
     */
    public static CameraConfig chooseCameraConfig(List<CameraConfig> cameraConfigList, ARCoreConfig.ImageResolution imageResolution) {
        // Example: configs with heights 480, 720, 1080 and 1440 in list order keep only the first
        // three, so HIGH picks 1080 although 1440 exists. With two configs of heights 720 and 480,
        // sorting gives 480 then 720, and MEDIUM and HIGH both get 720.
        List<CameraConfig> configList = new ArrayList<>(cameraConfigList.subList(0, Math.min(cameraConfigList.size(), 3)));
        Collections.sort(
                configList,
                (configA, configB) ->
                        Integer.compare(configA.getImageSize().getHeight(), configB.getImageSize().getHeight())
        );
        CameraConfig chosenCameraConfig = configList.get(0);
        // A null imageResolution throws a NullPointerException in this switch; applyCameraConfig
        // maps null to LOW before calling this method.
        switch (imageResolution) {
            case LOW_RESOLUTION:
                chosenCameraConfig = configList.get(0);
                break;
            case HIGH_RESOLUTION:
                chosenCameraConfig = configList.get(Math.min(2, configList.size() - 1));
                break;
            case MEDIUM_RESOLUTION:
                chosenCameraConfig = configList.get(Math.min(1, configList.size() - 1));
                break;
        }
        return chosenCameraConfig;
    }

    @Override
    public void onContextCreated() {
        // Forwards context creation straight to the onSceneReady hook.
        onSceneReady();
    }

    /**
     * 资源准备就绪时触发
     */
    public void onSceneReady() {

    }

    @Override
    public void onPreDrawFrame() {
        if (this.session == null) {
            this.tracking = false;
            return;
        }
        // Runs before update so the new frame reflects the current display rotation and viewport
        // size.
        this.displayRotationHelper.updateSessionIfNeeded(this.session);
        try {
            // The camera image needs a target texture before update, which writes the new camera
            // frame into the background renderer's texture.
            this.session.setCameraTextureName(this.backgroundRenderer.getTextureId());
            this.frame = this.session.update();
            this.camera = this.frame.getCamera();
            this.trackingStateHelper.updateTrackingState(this.camera.getTrackingState());
            // When tracking is paused, the matrices and onFrameUpdated are skipped, so the
            // previous matrices stay alongside the new frame.
            if (this.camera.getTrackingState() == TrackingState.PAUSED) {
                this.tracking = false;
                Log.w(logTag, TrackingStateHelper.getTrackingFailureReason(this.camera));
                return;
            }
            // Near and far clip planes at 0.1 and 100, in ARCore's metre units.
            this.camera.getProjectionMatrix(this.projectionMatrix, 0, 0.1f, 100.0f);
            this.camera.getViewMatrix(this.viewMatrix, 0);
            // Scans every plane through hasTrackedPlane, so tracking means a tracked surface
            // exists, not just that the camera tracks.
            this.tracking = hasTrackedPlane();
            onFrameUpdated();
        } catch (Throwable t) {
            // 避免抛出应用程序即可
            Log.e(logTag, "Exception on the OpenGL thread", t);
        }
    }

    /**
     * 相机帧与矩阵更新后触发
     */
    public void onFrameUpdated() {

    }

    @Override
    public void onDrawFrame() {
        // 清理屏幕以准备渲染
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The clear above runs before the session check, so without a session the screen shows
        // only the clear colour.
        if (session == null) {
            this.tracking = false;
            return;
        }
        // frame stays null until the first onPreDrawFrame update succeeds.
        if (frame == null) {
            return;
        }
        // The background is drawn first so that the point cloud, planes and scene are drawn over
        // the camera image. A throw at any step skips the remaining steps for this frame.
        try {
            /*渲染画面背景与相机画面*/
            drawBackground();
            /*渲染点云*/
            drawPointCloud();
            /*渲染识别的平面*/
            drawPlanes();
            /*渲染绘画线*/
            onDrawScene();
            /*绘制结束*/
            onDrawEnd();
        } catch (Throwable t) {
            // 避免抛出应用程序即可
            Log.e(logTag, "Exception on the OpenGL thread", t);
        }
    }

    public void drawBackground() {
        this.backgroundRenderer.draw(frame);
    }

    public void drawPlanes() {
        // Planes are drawn with the display-oriented camera pose rather than the view matrix, and
        // every plane the session knows is passed, tracked or not.
        this.planeRenderer.draw(this.session.getAllTrackables(Plane.class), this.camera.getDisplayOrientedPose(), this.projectionMatrix);
    }

    public void drawPointCloud() {
        // try-with-resources releases the acquired point cloud after it is drawn on each frame.
        try (PointCloud pointCloud = this.frame.acquirePointCloud()) {
            this.pointCloudRenderer.update(pointCloud);
            this.pointCloudRenderer.draw(this.viewMatrix, this.projectionMatrix);
        }
    }

    public void onDrawScene() {

    }

    public boolean hasTrackedPlane() {
        // Returns on the first tracked plane; with no planes the result is false.
        for (Plane plane : this.session.getAllTrackables(Plane.class)) {
            if (plane.getTrackingState() == TrackingState.TRACKING) {
                return true;
            }
        }
        return false;
    }

    public void onDrawEnd() {

    }

    /**
     * final, so subclasses can't change how a resolution tier becomes a camera config. Does
     * nothing when there is no session.
     */
    public final void applyCameraConfig(ARCoreConfig.ImageResolution imageResolution) {
        // 设置相机配置分辨率
        if (session != null) {
            // Only configs targeting 30 or 60 fps are offered, and their list order decides which
            // three chooseCameraConfig keeps.
            CameraConfigFilter cameraConfigFilter = new CameraConfigFilter(session)
                    .setTargetFps(EnumSet.of(CameraConfig.TargetFps.TARGET_FPS_30, CameraConfig.TargetFps.TARGET_FPS_60));
            List<CameraConfig> cameraConfigs = session.getSupportedCameraConfigs(cameraConfigFilter);
            Log.i(logTag, "Size of supported CameraConfigs list is " + cameraConfigs.size());
            ARCoreConfig.ImageResolution selectImageResolution;
            // HIGH and MEDIUM pass through unchanged; anything else, null included, becomes LOW,
            // so chooseCameraConfig never switches on null.
            if (imageResolution == ARCoreConfig.ImageResolution.HIGH_RESOLUTION) {
                selectImageResolution = ARCoreConfig.ImageResolution.HIGH_RESOLUTION;
            } else if (imageResolution == ARCoreConfig.ImageResolution.MEDIUM_RESOLUTION) {
                selectImageResolution = ARCoreConfig.ImageResolution.MEDIUM_RESOLUTION;
            } else {
                selectImageResolution = ARCoreConfig.ImageResolution.LOW_RESOLUTION;
            }
            CameraConfig cameraConfig = chooseCameraConfig(cameraConfigs, selectImageResolution);
            // onResume calls this method before session.resume(), because ARCore requires the
            // camera config to be set while the session is not running.
            session.setCameraConfig(cameraConfig);
        }
    }

    /**
     * onResume reads resolution and focus from this method, so overriding it is how a subclass
     * changes the camera settings.
     */
    public ARCoreConfig createDefaultConfig() {
        // 默认相机配置
        return new ARCoreConfig.Builder()
                .setImageResolution(ARCoreConfig.ImageResolution.LOW_RESOLUTION)
                .setAutoFocus(true)
                .build();
    }

    /**
     * Skips the onPostDraw hook when there is no session, and logs any exception from the hook
     * instead of rethrowing it.
     */
    public void onPostDrawFrame() {
        if (this.session == null) {
            this.tracking = false;
            return;
        }
        try {
            onPostDraw();
        } catch (Throwable t) {
            // 避免抛出应用程序即可
            Log.e(logTag, "Exception on the OpenGL thread", t);
        }
    }

    public void onPostDraw() {

    }

    /**
     * Closing and nulling the session makes the next onResume build and configure a fresh one.
     */
    public void onDestroy() {
        if (this.session != null) {
            this.session.close();
            this.session = null;
        }
    }

    /**
     * Rendering stops before the session pauses. Without a session nothing is paused, so the
     * helper and the renderer keep their state.
     */
    public void onPause() {
        if (this.session != null) {
            this.displayRotationHelper.pause();
            this.surfaceView.pauseRendering();
            this.session.pause();
        }
    }

    /**
     * Creates and configures a session only when none exists, then on every call applies the
     * camera config and resumes the session. Rendering and rotation tracking restart only after a
     * successful resume, and each early return skips them.
     */
    public void onResume(boolean requestInstall) {
        ARCoreConfig coreConfig = createDefaultConfig();
        if (this.session == null) {
            try {
                if (requestInstall) {
                    // On the first call the second argument is true, so the user is asked to
                    // install. INSTALL_REQUESTED returns early, and the next onResume calls again
                    // with false, reaching INSTALLED once ARCore is present.
                    switch (ArCoreApk.getInstance().requestInstall(getActivity(), !this.installRequested)) {
                        case INSTALL_REQUESTED:
                            this.installRequested = true;
                            return;
                        case INSTALLED:
                            break;
                    }
                }
                // A missing camera permission is only reported through the listener; requesting it
                // is left to the caller.
                if (!CameraPermissionHelper.hasCameraPermission(getActivity())) {
                    if (exceptionListener != null) {
                        exceptionListener.onSecurityException(getContext().getString(R.string.no_camera_permission));
                    }
                    return;
                }
                this.session = new Session(getContext());
                // Light estimation, cloud anchors, instant placement, augmented faces and depth
                // are all disabled, and only the focus mode comes from the default ARCoreConfig.
                Config config = new Config(this.session)
                        .setLightEstimationMode(Config.LightEstimationMode.DISABLED)
                        .setCloudAnchorMode(Config.CloudAnchorMode.DISABLED)
                        .setInstantPlacementMode(Config.InstantPlacementMode.DISABLED)
                        .setAugmentedFaceMode(Config.AugmentedFaceMode.DISABLED)
                        .setDepthMode(Config.DepthMode.DISABLED)
                        .setFocusMode(coreConfig.isAutoFocus() ? Config.FocusMode.AUTO : Config.FocusMode.FIXED);
                // An unsupported config reports device incompatibility and returns; the session is
                // closed and dropped, so the next resume checks again.
                if (!session.isSupported(config)) {
                    if (exceptionListener != null) {
                        exceptionListener.onUnavailableDeviceNotCompatibleException(getContext().getString(R.string.ar_not_supported));
                    }
                    this.session.close();
                    this.session = null;
                    return;
                }
                this.session.configure(config);
            } catch (UnavailableArcoreNotInstalledException e) {
                // Each catch maps its failure to a string resource for the listener and returns
                // before resume. When the Session constructor is what threw, session stays null,
                // so the next onResume tries creation again.
                if (exceptionListener != null) {
                    exceptionListener.onUnavailableArcoreNotInstalledException(getContext().getString(R.string.install_arcore));
                }
                return;
            } catch (UnavailableUserDeclinedInstallationException e) {
                if (exceptionListener != null) {
                    exceptionListener.onUnavailableUserDeclinedInstallationException(getContext().getString(R.string.install_arcore));
                }
                return;
            } catch (UnavailableApkTooOldException e) {
                if (exceptionListener != null) {
                    exceptionListener.onUnavailableApkTooOldException(getContext().getString(R.string.update_arcore));
                }
                return;
            } catch (UnavailableSdkTooOldException e) {
                if (exceptionListener != null) {
                    exceptionListener.onUnavailableSdkTooOldException(getContext().getString(R.string.update_app));
                }
                return;
            } catch (UnavailableDeviceNotCompatibleException e) {
                if (exceptionListener != null) {
                    exceptionListener.onUnavailableDeviceNotCompatibleException(getContext().getString(R.string.ar_not_supported));
                }
                return;
            } catch (IllegalArgumentException e) {
                if (exceptionListener != null) {
                    exceptionListener.onIllegalArgumentException(getContext().getString(R.string.ar_session_creation_error));
                }
                return;
            }
        }
        // 应用相机配置
        applyCameraConfig(coreConfig.getImageResolution());
        // On a resume failure the session is kept but not running, and rendering and rotation
        // updates stay off.
        try {
            this.session.resume();
        } catch (FatalException e) {
            if (exceptionListener != null) {
                exceptionListener.onFatalException(getContext().getString(R.string.arcore_resume_error));
            }
            return;
        } catch (CameraNotAvailableException e) {
            if (exceptionListener != null) {
                exceptionListener.onCameraNotAvailableException(getContext().getString(R.string.arcore_resume_camera_error));
            }
            return;
        }
        // Rendering restarts only after a successful resume, so onPreDrawFrame is not driven by a
        // session that failed to resume.
        this.surfaceView.resumeRendering();
        this.displayRotationHelper.resume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies full-screen mode each time the window gains or loses focus.
        FullScreenHelper.setFullScreenOnWindowFocusChanged(getActivity(), hasFocus);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // The rotation helper records the new size so the next updateSessionIfNeeded passes it to
        // the session.
        this.displayRotationHelper.onSurfaceChanged(width, height);
        GLES20.glViewport(0, 0, width, height);
        // 线渲染
        lineRenderer.setViewportSize(width, height);
        // Subclass hook that runs after the viewport and the line renderer's size have been set.
        onSurfaceSizeChanged(width, height);
    }

    public void onSurfaceSizeChanged(int width, int height) {

    }

    @Override
    public void onSurfaceCreated() {
        // 设置清除颜色
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
        // If any asset load throws an IOException, the remaining inits and onSurfaceReady are
        // skipped and only a log entry remains.
        try {
            /* 创建背景渲染器*/
            this.backgroundRenderer.init(getContext());
            /* 创建平面渲染器*/
            this.planeRenderer.init(getContext(), "models/trigrid.png");
            /* 创建点云渲染器*/
            this.pointCloudRenderer.init(getContext());
            /* 创建线渲染器*/
            this.lineRenderer.init(getContext());
            /* 准备绘制数据*/
            onSurfaceReady();
        } catch (IOException e) {
            Log.e(logTag, "Failed to read an asset file", e);
        }
    }

    public void onSurfaceReady() {

    }

    @Override
    public void onSurfaceDestroyed() {
        this.backgroundRenderer.release();
        this.lineRenderer.release();
    }

    public void setARCoreExceptionListener(ARCoreExceptionListener listener) {
        this.exceptionListener = listener;
    }

    /**
     * Each method receives a localised message from a string resource; all calls come from
     * onResume, on the thread that called it.
     */
    public interface ARCoreExceptionListener {
        void onSecurityException(String message);

        void onUnavailableArcoreNotInstalledException(String message);

        void onUnavailableUserDeclinedInstallationException(String message);

        void onUnavailableApkTooOldException(String message);

        void onUnavailableSdkTooOldException(String message);

        void onUnavailableDeviceNotCompatibleException(String message);

        void onFatalException(String message);

        void onCameraNotAvailableException(String message);

        void onIllegalArgumentException(String message);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears. A chain that ends without one, such
     * as the application context, throws.
     */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new AndroidRuntimeException(context.getString(R.string.context_error));
    }

    /**
     * The listener is attached to the surface view rather than this layout, so it gets the touches
     * made on the camera image.
     */
    public void setSurfaceViewTouchListener(View.OnTouchListener listener) {
        this.surfaceView.setOnTouchListener(listener);
    }
}
