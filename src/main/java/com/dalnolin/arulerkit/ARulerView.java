package com.dalnolin.arulerkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.Surface;

import com.dalnolin.arulerkit.d.MeasureNode;
import com.dalnolin.arulerkit.e.Point2D;
import com.dalnolin.arulerkit.e.Point3D;
import com.dalnolin.arulerkit.e.Projection;
import com.dalnolin.arulerkit.node.Node;
import com.dalnolin.arulerkit.node.NodeType;
import com.dalnolin.arulerkit.view.ARBaseView;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingState;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The AR ruler: taps on a tracked plane place the points of measurements of the current ruler type
 * (see MeasureNode), drawn with their labels over the camera view. Taps are queued and handled on
 * the GL thread with the frame they hit; the listeners are called on the main thread.
 */
public class ARulerView extends ARBaseView {

    public enum MeasureState {
        /** No plane is tracked yet. */
        DETECTING,
        /** Planes are tracked, none is chosen yet: the one under the view's centre is taken. */
        SELECTING,
        /** A plane is chosen but the view's centre is off it. */
        REFINNING,
        /** The view's centre is on the chosen plane: taps measure. */
        MEASURING,
        /** After deselectPlane, until a plane is under the view's centre again. */
        SEARCHING
    }

    public interface MeasureStateListener {
        void onMeasureStateChanged(MeasureState state);
    }

    public interface SingleTapUpListener {
        void onSingleTapUp(int nodeCount, boolean focusNodeSelected);
    }

    /**
     * Listener calls and the PixelCopy callback go through this handler, so they run on the main
     * thread even when posted from the GL thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards the scene: nodes, currentNode, selectedPlane, searching and rulerType. The GL thread
     * holds it for each frame, the public edits hold it, and so does every draw.
     */
    private final Object sceneLock = new Object();
    private final List<MeasureNode> nodes = new ArrayList<>();
    /**
     * The UI thread fills this queue and the GL thread drains it in onFrameUpdated, so it is
     * concurrent rather than guarded by sceneLock. A tap waits for the next frame and is
     * hit-tested against that frame.
     */
    private final Queue<Point2D> taps = new ConcurrentLinkedQueue<>();
    private MeasureNode currentNode;
    private Plane selectedPlane;
    private boolean searching;
    private MeasureState measureState;
    private NodeType rulerType = NodeType.EDGE;
    private ARulerConfig rulerConfig;
    private MeasureStateListener measureStateListener;
    private SingleTapUpListener singleTapUpListener;
    private int surfaceWidth;
    private int surfaceHeight;
    private MediaRecorder mediaRecorder;
    private Surface recorderSurface;

    public ARulerView(Context context) {
        this(context, null);
    }

    public ARulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the flag that lets the view skip its own drawing, so that each invalidate leads
        // to dispatchDraw and the measurements get drawn.
        setWillNotDraw(false);
        // The default config also sets Node.unitType, so labels have a unit before any config is
        // given.
        setRulerConfig(new ARulerConfig.Builder().build());
        GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                taps.offer(new Point2D(e.getX(), e.getY()));
                return true;
            }
        });
        // Every touch is consumed, so the detector sees the whole gesture from down to up. It
        // needs both to report a single tap.
        setSurfaceViewTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    public NodeType getRulerType() {
        return rulerType;
    }

    /** The type of the next measurement; one left unfinished is dropped. */
    public void setRulerType(NodeType rulerType) {
        synchronized (sceneLock) {
            this.rulerType = rulerType;
            // Only an unfinished node is dropped; finished ones stay. Clearing currentNode makes
            // the next tap start a node of the new type.
            if (currentNode != null && currentNode.isActive()) {
                removeNode(currentNode);
            }
            currentNode = null;
        }
        postInvalidate();
    }

    /** Colours apply to new measurements; the unit applies to every label at once. */
    public void setRulerConfig(ARulerConfig rulerConfig) {
        this.rulerConfig = rulerConfig;
        // Node.unitType is static, so this changes the labels of every node, in every ruler view.
        Node.unitType = rulerConfig.getUnitType();
        postInvalidate();
    }

    public void setMeasureStateListener(MeasureStateListener listener) {
        this.measureStateListener = listener;
    }

    public void setSingleTapUpListener(SingleTapUpListener listener) {
        this.singleTapUpListener = listener;
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        // Static as well: the scale is shared by all nodes.
        Node.updateScale(width, height);
    }

    @Override
    public void onFrameUpdated() {
        synchronized (sceneLock) {
            // The camera is updated first, because the node updates and the tap handling below
            // project points and cast rays through it.
            Node.updateCamera(camera.getDisplayOrientedPose(), viewMatrix, projectionMatrix, surfaceWidth, surfaceHeight,
                    surfaceHeight, surfaceWidth);
            for (MeasureNode node : nodes) {
                node.update();
            }
            Point2D tap;
            // All taps since the last frame are handled in order against this one frame.
            while ((tap = taps.poll()) != null) {
                handleTap(tap);
            }
            // Runs under the lock because it writes selectedPlane and searching, which
            // deselectPlane also writes.
            updateMeasureState();
        }
        postInvalidate();
    }

    /** A tap on a tracked plane (any tap while a height is being measured) adds a point. */
    private void handleTap(Point2D tap) {
        // The second point of a height is off any plane, so only the tap's ray is passed: no hit
        // test, and a null world point.
        if (currentNode != null && currentNode.isMeasuring()) {
            currentNode.addPoint(tap, null, Node.screenToRay(tap.x, tap.y));
        } else {
            HitResult hit = hitPlane(tap.x, tap.y);
            if (hit == null) {
                return;
            }
            // hitPlane returns only hits on a Plane, so this cast holds.
            Plane plane = (Plane) hit.getTrackable();
            Point3D point = new Point3D(hit.getHitPose().getTranslation());
            if (rulerConfig.isAutoStick()) {
                point = stick(tap, point);
            }
            // An unfinished node takes the point. Otherwise a new node is anchored at the hit's
            // rotation and at the point, which may be a stuck point.
            if (currentNode != null && currentNode.isActive()) {
                currentNode.addPoint(tap, point, Node.screenToRay(tap.x, tap.y));
            } else {
                MeasureNode node = new MeasureNode(getContext(), rulerType, rulerConfig.getLineColor(), rulerConfig.getTextColor());
                node.place(plane, new Pose(point.toArray(), hit.getHitPose().getRotationQuaternion()), session);
                node.onPlaced();
                nodes.add(node);
                currentNode = node;
            }
        }
        // currentNode is never null here: every path that gets this far has used it or just set
        // it. Both values are read under the lock, so the listener gets this tap's state even if
        // later frames change it.
        int nodeCount = nodes.size();
        boolean focusNodeSelected = currentNode.isActive();
        mainHandler.post(() -> {
            if (singleTapUpListener != null) {
                singleTapUpListener.onSingleTapUp(nodeCount, focusNodeSelected);
            }
        });
    }

    /** With auto stick, a tap on a point already placed takes that very point. */
    private Point3D stick(Point2D tap, Point3D point) {
        for (MeasureNode node : nodes) {
            for (Point3D local : node.getPoints()) {
                Point3D world = node.toWorld(local);
                Projection.ProjectedPoint projected = Node.projectToScreen(world);
                if (projected.visible && projected.point.distanceTo(tap) < Node.labelOffset) {
                    return world;
                }
            }
        }
        return point;
    }

    /** The nearest hit of the pixel's ray on a tracked plane, within the plane. */
    private HitResult hitPlane(float x, float y) {
        // ARCore orders hits nearest first, so the first tracked plane hit is the nearest one.
        for (HitResult hit : frame.hitTest(x, y)) {
            if (hit.getTrackable() instanceof Plane) {
                Plane plane = (Plane) hit.getTrackable();
                // isPoseInPolygon rejects hits on the plane's infinite extension outside its
                // detected polygon.
                if (plane.getTrackingState() == TrackingState.TRACKING && plane.isPoseInPolygon(hit.getHitPose())) {
                    return hit;
                }
            }
        }
        return null;
    }

    /**
     * A plane is taken in the frame where it first lies under the centre, but that frame still
     * reports SELECTING or SEARCHING. MEASURING follows on the next frame.
     */
    private void updateMeasureState() {
        MeasureState state;
        HitResult centerHit = tracking ? hitPlane(surfaceWidth * 0.5F, surfaceHeight * 0.5F) : null;
        if (!tracking) {
            state = MeasureState.DETECTING;
        } else if (selectedPlane == null) {
            state = searching ? MeasureState.SEARCHING : MeasureState.SELECTING;
            if (centerHit != null) {
                selectedPlane = (Plane) centerHit.getTrackable();
                searching = false;
            }
        } else {
            state = centerHit != null && centerHit.getTrackable() == selectedPlane ? MeasureState.MEASURING : MeasureState.REFINNING;
        }
        // Only changes are reported. measureState starts out null, so the first frame always posts
        // a state.
        if (state != measureState) {
            measureState = state;
            mainHandler.post(() -> {
                if (measureStateListener != null) {
                    measureStateListener.onMeasureStateChanged(state);
                }
            });
        }
    }

    /** Takes back the last point of the measurement being made, or else the last measurement. */
    public void undoNode() {
        synchronized (sceneLock) {
            if (nodes.isEmpty()) {
                return;
            }
            MeasureNode last = nodes.get(nodes.size() - 1);
            // An unfinished node with more than its anchor loses its last point. An anchor-only or
            // finished node is removed whole.
            if (last.isActive() && last.getPoints().size() > 1) {
                last.removeLastPoint();
            } else {
                removeNode(last);
                currentNode = null;
            }
        }
        postInvalidate();
    }

    public void clearNode() {
        synchronized (sceneLock) {
            for (MeasureNode node : nodes) {
                node.detach();
            }
            nodes.clear();
            currentNode = null;
        }
        postInvalidate();
    }

    /** Lets go of the chosen plane, so that the plane under the view's centre is chosen again. */
    public void deselectPlane() {
        synchronized (sceneLock) {
            selectedPlane = null;
            // Makes the state read SEARCHING instead of SELECTING until a plane under the centre
            // is taken again.
            searching = true;
        }
    }

    private void removeNode(MeasureNode node) {
        node.detach();
        nodes.remove(node);
    }

    /**
     * The lock keeps the GL thread from changing the list mid-draw. This is shared by the view, by
     * takePicture and by the recording.
     */
    private void drawNodes(Canvas canvas) {
        synchronized (sceneLock) {
            for (MeasureNode node : nodes) {
                node.renderer.render(canvas);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawNodes(canvas);
    }

    /**
     * Copies the camera view, draws the measurements on it and writes it as a JPEG to the path; the
     * listener then gets the PixelCopy result on the main thread (SUCCESS once the file is written).
     */
    public void takePicture(String path, PixelCopy.OnPixelCopyFinishedListener listener) {
        Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(surfaceView, bitmap, copyResult -> {
            // Copied into a local that can change, so that a failed write is reported as
            // ERROR_DESTINATION_INVALID.
            int result = copyResult;
            if (result == PixelCopy.SUCCESS) {
                // The copy holds only the camera surface. The measurements are drawn onto it here,
                // on the main thread.
                drawNodes(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (IOException e) {
                    result = PixelCopy.ERROR_DESTINATION_INVALID;
                }
            }
            listener.onPixelCopyFinished(result);
        }, mainHandler);
    }

    /** Records the view's size; see the other form. */
    public boolean startRecording(String path, boolean mute, MediaRecorder.OnErrorListener errorListener,
            MediaRecorder.OnInfoListener infoListener) {
        return startRecording(path, surfaceView.getWidth(), surfaceView.getHeight(), mute, errorListener, infoListener);
    }

    /**
     * Starts an H.264 MPEG-4 recording (with the microphone unless muted) to the path, fed with the
     * measurements each frame. False when one is already running or the recorder cannot start.
     */
    public boolean startRecording(String path, int width, int height, boolean mute, MediaRecorder.OnErrorListener errorListener,
            MediaRecorder.OnInfoListener infoListener) {
        // Only one recording at a time.
        if (mediaRecorder != null) {
            return false;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs its sources set before the output format and its encoders set
            // after it. That is why the audio steps are split around setOutputFormat, and both
            // apply only when not muted.
            if (!mute) {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(path);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (!mute) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            // 8 Mbit/s at 30 frames per second.
            recorder.setVideoEncodingBitRate(8_000_000);
            recorder.setVideoFrameRate(30);
            recorder.setVideoSize(width, height);
            recorder.setOnErrorListener(errorListener);
            recorder.setOnInfoListener(infoListener);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On any failure the recorder is released and mediaRecorder stays null, so a later
            // start can try again.
            recorder.release();
            return false;
        }
        mediaRecorder = recorder;
        // The surface is published last, so onPostDraw draws only into a recorder that has
        // started.
        recorderSurface = recorder.getSurface();
        return true;
    }

    /** Stops the recording; false when none runs or it could not be finished. */
    public boolean stopRecording() {
        if (mediaRecorder == null) {
            return false;
        }
        boolean stopped = true;
        try {
            // stop throws when the file cannot be finished. The recorder is released either way.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        mediaRecorder.release();
        mediaRecorder = null;
        recorderSurface = null;
        return stopped;
    }

    /** While recording, each frame's measurements go to the recorder. */
    @Override
    public void onPostDraw() {
        // Read once, because stopRecording may clear the field between the check and the draw.
        Surface surface = recorderSurface;
        if (surface != null) {
            Canvas canvas = surface.lockHardwareCanvas();
            drawNodes(canvas);
            surface.unlockCanvasAndPost(canvas);
        }
    }
}
