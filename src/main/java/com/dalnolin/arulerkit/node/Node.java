/*
 * Base type for AR measurement nodes. Camera, screen and scale state live in static fields shared
 * by every node, while each node holds its own anchor pose, matrices, creation step and paints.
 * updateCamera must run each frame before any projection, clipping or label placement. It fills
 * the view-projection matrix, screen edges, corner rays, side-plane normals, camera axes and near
 * clip distance, and updateScale sets the pixel sizes for text and strokes. place creates an
 * ARCore anchor, updatePose caches its pose and inverse, and updateTransforms builds the node's
 * model-view-projection matrix, which the local/world conversions and label drawing depend on. The
 * drawing helpers clip polylines at the near plane and the screen edges, choose a label point on
 * the visible part, and draw rotated text boxes stacked in rows.
 */
package com.dalnolin.arulerkit.node;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.Matrix;
import android.util.Pair;

import com.dalnolin.arulerkit.R;
import com.dalnolin.arulerkit.c.CustomEvent;
import com.dalnolin.arulerkit.d.MeasureNode;
import com.dalnolin.arulerkit.e.Point2D;
import com.dalnolin.arulerkit.e.Point3D;
import com.dalnolin.arulerkit.e.Projection;
import com.dalnolin.arulerkit.e.Ray;
import com.dalnolin.arulerkit.f.Geometry;
import com.dalnolin.arulerkit.f.NodeOverlap;
import com.dalnolin.arulerkit.f.TextMeasure;
import com.dalnolin.arulerkit.f.Units;
import com.google.ar.core.Anchor;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

public class Node implements Serializable {

    // ====================================== VARIABLES ======================================

    // статические переменные описывающие камеру
    public static Pose cameraPose;
    /**
     * Set by updateCamera from the pose translation; near-plane clipping and findEdgeHit measure
     * from this point.
     */
    public static Point3D cameraPosition;
    /**
     * Overwritten by every Node constructor, so static label helpers read strings and unit labels
     * through the context of the most recently built node.
     */
    public static Context appContext;
    /**
     * World-space camera axes, replaced with fresh copies by updateCamera each frame; the Z axis
     * is the normal of the near clipping plane.
     */
    public static Point3D cameraZAxis;
    public static Point3D cameraYAxis;
    public static Point3D cameraXAxis;
    /**
     * Viewport size in pixels, passed to every projection that turns points into screen
     * coordinates.
     */
    public static int viewWidth;
    public static int viewHeight;
    /**
     * Near clipping distance derived in updateCamera from the projection matrix; the clipping
     * plane passes through cameraPosition - nearClip * cameraZAxis.
     */
    public static float nearClip;
    public static Point2D viewCenter;
    /**
     * Screen point the focus is drawn at; updateCamera moves it onto the projected touchWorldPoint
     * and eases it from previousFocusPoint for 300 ms after a move.
     */
    public static Point2D focusPoint;

    // граничные лучи камеры
    public static Ray topLeftRay;
    /**
     * Rays through the four screen corners, pushed outward by cornerMargin and rebuilt in
     * updateCamera; pairs of their directions give the side-plane normals.
     */
    public static Ray topRightRay;
    public static Ray bottomLeftRay;
    public static Ray bottomRightRay;

    /**
     * Declared volatile, so a write on one thread is seen by readers on others; formatValue asks
     * Units to load it while it is still null.
     */
    public static volatile UnitType unitType;
    /**
     * Width divided by height of the view; aspectRatioScale is referenceAspect divided by this
     * value.
     */
    public static float screenAspect;
    public static float aspectRatioScale;
    /**
     * Derived in updateScale as 3.2 and 0.1 times baseUnit, e.g. 144 and 4.5 px at a width of
     * 1080.
     */
    public static float largeMarkerSize;
    public static float smallMarkerSize;
    /**
     * Distance the screen edges and corner rays are pushed outward; updateCamera resets it to 0
     * each frame, so they lie exactly on the screen border.
     */
    public static float cornerMargin;

    // грани экрана
    public static Point2D[] topEdge;
    /**
     * Each edge is a pair of screen points; clipToScreen passes them to Geometry.intersectEdge to
     * find where a projected segment crosses the border.
     */
    public static Point2D[] leftEdge;
    public static Point2D[] rightEdge;
    public static Point2D[] bottomEdge;

    /**
     * getSuperscript(n) returns entry n - 1, so area labels use index 1 and volume labels index 2;
     * out-of-range powers and the angle suffix use the last entry.
     */
    public static final String[] SUPERSCRIPTS = {"\u2071", "\u00b2", "\u00b3", "\u2074", "\u2075", "\u2076", "\u2077", "\u2078",
            "\u2079", "\u2071\u2070", "\u2071\u2071", "\u2071\u00b2", "\u2071\u00b3", "\u2071\u2074", "\u2070"};
    /**
     * getPlaneNormal returns this shared instance for upward-facing planes, so changing the
     * returned vector changes UP for every node.
     */
    public static final Point3D UP = new Point3D(0.0F, 1.0F, 0.0F);

    /**
     * updateCamera replaces viewMatrix and projectionMatrix with the caller's arrays, while
     * viewProjectionMatrix stays the same array and is refilled in place.
     */
    public static float[] viewMatrix = new float[16];
    public static float[] projectionMatrix = new float[16];
    public static float[] viewProjectionMatrix = new float[16];

    /**
     * Horizontal and vertical padding around label text boxes, rescaled by updateScale.
     */
    public static float boxPaddingX = 16.0F;
    public static float boxPaddingY = 12.0F;
    /**
     * Time of the last accepted touch change; setTouchPoint drops changes within 300 ms of it, and
     * updateCamera eases focusPoint over the same 300 ms.
     */
    public static long lastMoveTime = System.currentTimeMillis();

    // позиция тача в мире
    public static Point3D touchPoint = new Point3D();
    /**
     * touchPoint transformed by the camera pose given to setTouchPoint; both fields become null
     * together when the touch is cleared.
     */
    public static Point3D touchWorldPoint = new Point3D();

    /**
     * View size as a vector, filled by updateCamera and used by screenToRay.
     */
    public static Point2D screenSize = new Point2D();
    /**
     * Starts at 1080 by 1920 and is overwritten by updateCamera with its nWidth and nHeight
     * arguments.
     */
    public static Point2D referenceSize;
    public static float referenceAspect;
    /**
     * Base sizes at a width of 1080; updateScale multiplies them by width / 1080 to get arcRadius
     * and labelOffset.
     */
    public static int baseArcRadius;
    public static int baseLabelOffset;
    public static float labelPadding;
    public static int thickStrokeWidth;
    public static int thinStrokeWidth;
    public static int arcRadius;
    public static int labelOffset;
    public static int textSize;
    public static float baseUnit;
    /**
     * Starting point of the focus easing; setTouchPoint copies focusPoint here before it changes
     * the touch.
     */
    public static Point2D previousFocusPoint;

    // нормали граничных плоскостей камеры
    public static final Point3D topPlaneNormal;
    /**
     * Normals of the planes through the camera and each screen edge; the final references are
     * filled in place by updateCamera as normalized cross products of corner-ray directions.
     */
    public static final Point3D bottomPlaneNormal;
    public static final Point3D leftPlaneNormal;
    public static final Point3D rightPlaneNormal;

    /**
     * Radius of point markers in pixels, 13.5 at a width of 1080.
     */
    public static float pointRadius;
    public static int mediumStrokeWidth;

    // плоскость
    public Plane plane;
    /**
     * Set by place once the anchor exists; updateTransforms does nothing until it is true.
     */
    public volatile boolean placed;
    public volatile boolean ready;

    // ось Z камеры в локальной системе узла
    public Point3D localCameraZAxis;

    // Anchor (фиксация на плоскости)
    public Anchor anchor;
    public Renderer renderer;
    public Decorator decorator;
    /**
     * Drives the is...Type checks, segmentCount, getUnitLabel and the measuring-state checks.
     */
    public NodeType type;

    /**
     * Anchor pose as of the last updatePose. localPose is a new Pose built from its translation
     * and rotation, and inverseLocalPose is its inverse; both are used by toWorld and toLocal.
     */
    public Pose anchorPose;
    // локальная система координат узла
    public Pose localPose;
    public Pose inverseLocalPose;

    // модель матрицы
    public final float[] anchorMatrix;
    /**
     * Projection times view times anchor matrix, rebuilt by updateTransforms; projectLocal and the
     * label helpers project node-local points with it.
     */
    public float[] modelViewProjectionMatrix;
    public float[] modelViewMatrix;

    // выделение узлов
    public List<Integer> selectedIndices;

    // этапы создания измерения
    public CreationStep creationStep;
    public Visibility visibility;

    // --- параметры отрисовки ---
    public Paint fillPaint;
    public final Paint redStrokePaint;
    public final Paint outlinePaint;
    public Paint edgePaint;
    public Paint thinPaint;
    public Paint labelPaint;
    public Paint greenTextPaint;
    public Paint extraTextPaint;
    public Paint labelTextPaint;
    public Paint volumeTextPaint;
    public Paint backgroundPaint;
    public Paint highlightPaint;
    public Paint highlightFillPaint;

    static {
        // Defaults for a 1080 by 1920 reference screen; updateScale and updateCamera later replace
        // them with values for the real view.
        Point2D size = new Point2D(1080.0F, 1920.0F);
        referenceSize = size;
        // 1080 / 1920 gives 0.5625.
        referenceAspect = size.x / size.y;
        baseArcRadius = 40;
        baseLabelOffset = 60;
        labelPadding = 15.0F;
        thickStrokeWidth = 6;
        thinStrokeWidth = 2;
        arcRadius = 40;
        labelOffset = 60;
        textSize = 50;
        baseUnit = 60.0F;
        previousFocusPoint = new Point2D();
        topPlaneNormal = new Point3D();
        bottomPlaneNormal = new Point3D();
        leftPlaneNormal = new Point3D();
        rightPlaneNormal = new Point3D();
        pointRadius = 13.5F;
        mediumStrokeWidth = 4;
    }

    // ====================================== КОНСТРУКТОР ======================================

    public Node(Context context, int lineColor, int textColor) {

        // Every new node overwrites the shared context, so the static helpers that read strings
        // use the latest node's context.
        appContext = context;

        // Each node owns these arrays; updatePose and updateTransforms fill them in place.
        anchorMatrix = new float[16];
        modelViewProjectionMatrix = new float[16];
        modelViewMatrix = new float[16];

        selectedIndices = new ArrayList<>();

        // A node starts outside any creation step and hidden.
        creationStep = CreationStep.OFF;
        visibility = Visibility.OFF;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(lineColor);
        fillPaint.setStyle(Paint.Style.FILL);

        redStrokePaint = new Paint();
        redStrokePaint.setAntiAlias(true);
        redStrokePaint.setStrokeWidth(4.0F);
        redStrokePaint.setStyle(Paint.Style.STROKE);
        redStrokePaint.setColor(Color.RED);

        outlinePaint = new Paint();
        outlinePaint.setColor(lineColor);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // Stroke widths and text sizes are copied from the static scale values at construction, so
        // a later updateScale does not resize paints of nodes already built.
        outlinePaint.setStrokeWidth(mediumStrokeWidth);

        edgePaint = new Paint();
        edgePaint.setAntiAlias(true);
        edgePaint.setColor(lineColor);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(thickStrokeWidth);

        thinPaint = new Paint();
        thinPaint.setAntiAlias(true);
        thinPaint.setColor(lineColor);
        thinPaint.setStyle(Paint.Style.STROKE);
        thinPaint.setStrokeWidth(thinStrokeWidth);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(lineColor);
        labelPaint.setTextSize(textSize);

        greenTextPaint = new Paint();
        greenTextPaint.setAntiAlias(true);
        greenTextPaint.setColor(Color.GREEN);
        greenTextPaint.setTextSize(textSize);

        extraTextPaint = new Paint();
        extraTextPaint.setAntiAlias(true);
        extraTextPaint.setColor(textColor);
        extraTextPaint.setTextSize(textSize);

        labelTextPaint = new Paint();
        labelTextPaint.setAntiAlias(true);
        labelTextPaint.setColor(textColor);
        labelTextPaint.setTextSize(textSize);

        volumeTextPaint = new Paint();
        volumeTextPaint.setAntiAlias(true);
        volumeTextPaint.setColor(textColor);
        volumeTextPaint.setTextSize(textSize);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        // 153 of 255 makes the label backing about 60% opaque.
        backgroundPaint.setAlpha(153);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(lineColor);
        highlightPaint.setAlpha(60);
        highlightPaint.setStyle(Paint.Style.FILL);
        // setAlpha(60) runs first, so premultiplyColor scales red, green and blue by 60/255 (a
        // channel of 255 drops to about 60) and then puts alpha 60 back.
        premultiplyColor(highlightPaint);

        highlightFillPaint = new Paint();
        highlightFillPaint.setAntiAlias(true);
        highlightFillPaint.setColor(lineColor);
        highlightFillPaint.setAlpha(60);
        highlightFillPaint.setStyle(Paint.Style.FILL);
        premultiplyColor(highlightFillPaint);
    }

    // ====================================== СТАТИЧЕСКИЕ МЕТОДЫ ======================================

    public static int roundToTens(int value) {
        // Java's % keeps the sign of value. Examples: 47 gives 50, 45 gives 50, 43 gives 40, and
        // -47 has remainder -7, which is below 5, so the result is -40.
        int remainder = value % 10;
        if (remainder == 0) return value;

        int result = value - remainder;
        return (remainder >= 5) ? result + 10 : result;
    }

    public static int packRgb(int red, int green, int blue) {
        // Each channel is masked to its low 8 bits and alpha is forced to 255, so a red value of
        // 300 is packed as 300 & 0xff = 44.
        return (red & 0xff) << 16 | 0xff000000 | (green & 0xff) << 8 | blue & 0xff;
    }

    public static int segmentCount(Node node) {
        // 10 for SMOOTH_VOLUME and SMOOTH_POLYGON, 3 for every other type.
        NodeType type = node.type;
        return type != NodeType.SMOOTH_VOLUME && type != NodeType.SMOOTH_POLYGON ? 3 : 10;
    }

    // границы
    public static Path buildPath(List<Point3D> points) {
        // Projects world points with the shared view-projection matrix, then clips the polyline at
        // the near plane.
        List<Projection.ProjectedPoint> projected = new ArrayList<>();
        for (Point3D p : points) {
            projected.add(projectToScreen(p));
        }
        return buildClippedPath(points, projected);
    }

    /// Строит экранный путь, отсекая отрезки ближней плоскостью камеры.
    public static Path buildClippedPath(List<Point3D> points, List<Projection.ProjectedPoint> projected) {
        // The near plane has the camera Z axis as its normal and passes through cameraPosition -
        // nearClip * cameraZAxis; planeOffset is the d in n·p + d = 0.
        Vector3f normal = new Point3D(cameraZAxis);
        float planeOffset = -normal.dot(cameraPosition.plus(cameraZAxis.times(-nearClip)));

        // One pass over the visibility flags picks among three outcomes: draw every point, clip at
        // the near plane, or return an empty path when nothing is visible.
        boolean hasHidden = false;
        boolean hasVisible = false;
        for (Projection.ProjectedPoint p : projected) {
            if (!p.visible) {
                hasHidden = true;
            } else {
                hasVisible = true;
            }
        }

        Path path = new Path();
        // With nothing hidden, a plain polyline runs through every projection; this branch needs
        // at least one point.
        if (!hasHidden) {
            path.moveTo(projected.get(0).point.x, projected.get(0).point.y);
            for (int i = 1; i < projected.size(); i++) {
                Vector2f p = projected.get(i).point;
                path.lineTo(p.x, p.y);
            }
        } else if (hasVisible) {
            boolean first = true;
            // For each segment: if both ends are visible it is drawn straight, if one end is
            // visible it is cut at the near plane, and if both are hidden it is skipped.
            for (int i = 0; i < points.size() - 1; i++) {
                Projection.ProjectedPoint from = projected.get(i);
                Projection.ProjectedPoint to = projected.get(i + 1);
                boolean fromVisible = from.visible;
                boolean toVisible = to.visible;
                if (fromVisible && toVisible) {
                    if (first) {
                        path.moveTo(from.point.x, from.point.y);
                    }
                    path.lineTo(to.point.x, to.point.y);
                    first = false;
                } else if (fromVisible || toVisible) {
                    try {
                        Point3D start = points.get(i);
                        // The cut point solves n·(start + t·dir) + planeOffset = 0 for t along the
                        // unit direction, giving t = (-planeOffset - n·start) / (dir·n).
                        Point3D direction = points.get(i + 1).minus(start).normalized();
                        Vector2f cut = Projection.project(viewProjectionMatrix,
                                start.plus(direction.times((-planeOffset - start.dot(normal)) / direction.dot(normal))),
                                viewWidth, viewHeight).point;
                        // Once something has been drawn, the path continues with lineTo: a
                        // visible-to-hidden segment ends at the cut, and a hidden-to-visible one
                        // goes on through the cut to the visible end.
                        if (!first) {
                            path.lineTo(cut.x, cut.y);
                            if (toVisible) {
                                path.lineTo(to.point.x, to.point.y);
                            }
                        } else if (toVisible) {
                            path.moveTo(cut.x, cut.y);
                            path.lineTo(to.point.x, to.point.y);
                        } else {
                            path.moveTo(from.point.x, from.point.y);
                            path.lineTo(cut.x, cut.y);
                        }
                        first = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // first is cleared only when something is drawn, so a segment skipped because
                // both ends are hidden still lets the next visible part start with a moveTo.
            }
        }
        return path;
    }

    /// Создаёт луч из экранной точки.
    public static Ray screenToRay(float pointX, float pointY) {
        // Uses the shared screenSize and view-projection matrix, so the ray reflects the last
        // updateCamera call.
        return Geometry.screenToRay(new Point2D(pointX, pointY), screenSize, viewProjectionMatrix);
    }

    public static String formatValue(float value) {
        // When no unit has been chosen yet, Units.loadUnitType is called before formatting with
        // unitType.
        if (unitType == null) {
            Units.loadUnitType();
        }
        return formatValue(value, unitType);
    }

    public static String formatValue(float value, UnitType unit) {
        // Meters, feet and yards use two decimals, inches one, millimetres are rounded to tens,
        // and any other unit, including CENTIMETERS or null, prints a whole number. Integer parts
        // of five or more characters, a minus sign included, switch to formatScientific. The
        // decimal separator follows the default locale.
        if (unit == UnitType.METERS) {
            return String.format(Locale.getDefault(), "%.2f", value);
        }
        if (unit == UnitType.MILLIMETERS) {
            // e.g. 12345.6 truncates to 12345 and rounds to 12350, which has five digits and so is
            // printed in scientific form; 1234.9 gives 1230.
            int rounded = roundToTens((int) value);
            if (String.valueOf(rounded).length() >= 5) {
                return formatScientific(rounded);
            }
            return String.valueOf(rounded);
        }
        if (unit == UnitType.INCHES) {
            int whole = (int) value;
            if (String.valueOf(whole).length() >= 5) {
                return formatScientific(whole);
            }
            return String.format(Locale.getDefault(), "%.1f", value);
        }
        if (unit == UnitType.FOOT) {
            return String.format(Locale.getDefault(), "%.2f", value);
        }
        if (unit == UnitType.YARD) {
            return String.format(Locale.getDefault(), "%.2f", value);
        }
        // Remaining units, CENTIMETERS or a null unit, print with no decimals; Java's %.0f rounds
        // half up, so 12.5 gives 13.
        int whole = (int) value;
        if (String.valueOf(whole).length() >= 5) {
            return formatScientific(whole);
        }
        return String.format(Locale.getDefault(), "%.0f", value);
    }

    /**
     * The unit label from Units followed by the superscript for power 2.
     */
    public static String getAreaUnitLabel(UnitType unit) {
        return Units.getLabel(appContext, unit) + getSuperscript(2);
    }

    public static String getUnitLabel(NodeType nodeType) {
        // Angles get the angle suffix instead of a length unit.
        if (nodeType == NodeType.ANGLE) {
            return getAngleSuffix();
        }
        return Units.getLabel(appContext, unitType);
    }

    public static void updateScale(int newWidth, int newHeight) {
        // Every pixel size is scaled by width / 1080, and newHeight is used only for the focus
        // centre. At width 2160 the scale is 2, giving textSize 100, thickStrokeWidth 12,
        // pointRadius 27, arcRadius 80 and baseUnit 90. The int casts truncate, so a width below
        // 540 makes thinStrokeWidth 0.
        float width = newWidth;
        // коэффициент масштабирования относительно базовой ширины
        float scale = width / 1080.0F;

        labelPadding = 15.0F * scale;
        thickStrokeWidth = (int) (6.0F * scale);
        pointRadius = 13.5F * scale;
        arcRadius = (int) (baseArcRadius * scale);
        labelOffset = (int) (baseLabelOffset * scale);
        mediumStrokeWidth = (int) (4.0F * scale);
        textSize = (int) (50.0F * scale);
        thinStrokeWidth = (int) (2.0F * scale);
        float unit = 45.0F * scale;
        baseUnit = unit;
        largeMarkerSize = 3.2F * unit;
        smallMarkerSize = unit * 0.1F;
        boxPaddingX = 16.0F * scale;
        boxPaddingY = scale * 12.0F;

        // Пересчитываем центр экрана
        Point2D center = focusPoint = new Point2D(width * 0.5F, newHeight * 0.5F);
        previousFocusPoint = new Point2D(center);
    }

    public static void premultiplyColor(Paint paint) {
        // Reads the paint's colour and scales red, green and blue by that colour's alpha / 255.
        // packRgb then sets alpha to 255, and the paint's original alpha is applied again, so only
        // the RGB values change.
        int color = paint.getColor();
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = paint.getAlpha();
        float factor = Color.alpha(color) / 255.0F;
        paint.setColor(packRgb((int) (red * factor), (int) (green * factor), (int) (blue * factor)));
        paint.setAlpha(alpha);
    }

    public static void setTouchPoint(Point3D point, Pose camera) {
        Vector3f current = touchPoint;
        // A call that does not change the point, with both values null or equal, returns without
        // touching the timer.
        if (current == null && point == null) return;
        if (current != null && point != null && current.equals(point)) return;

        // Throttle: changes within 300 ms of lastMoveTime are dropped, not queued.
        if (System.currentTimeMillis() - lastMoveTime < 300L) return;
        lastMoveTime = System.currentTimeMillis();

        if (focusPoint == null) {
            focusPoint = new Point2D();
        }
        // Records where the focus was, so updateCamera can ease from it to the new touch.
        previousFocusPoint = new Point2D(focusPoint);

        if (point == null) {
            touchPoint = null;
            touchWorldPoint = null;
        } else {
            touchPoint = point;
            // Pose.transformPoint maps the point from the given camera pose's local frame into
            // world coordinates.
            touchWorldPoint = new Point3D(camera.transformPoint(point.toArray()));
        }
    }

    /**
     * Must run each frame before any projection, clipping or label placement. It stores the
     * matrices and pose, derives the aspect values, recomputes the eased focus, rebuilds the
     * corner rays, edges and side normals, and sets the camera axes and nearClip. The reference
     * size arrives as nHeight then nWidth.
     */
    public static void updateCamera(Pose pose, float[] view, float[] projection, int vWidth, int vHeight, int nHeight, int nWidth) {
        cameraPose = pose;
        viewWidth = vWidth;
        viewHeight = vHeight;
        viewMatrix = view;
        projectionMatrix = projection;
        // viewProjection = projection × view, written into the existing shared array.
        Matrix.multiplyMM(viewProjectionMatrix, 0, projection, 0, view, 0);

        referenceSize.set(nWidth, nHeight);
        referenceAspect = referenceSize.x / referenceSize.y;

        float width = vWidth;
        float height = vHeight;
        screenSize.set(width, height);
        screenAspect = width / height;
        // e.g. a 1080x1920 reference (0.5625) on a 1080x2400 view (0.45) gives 1.25.
        aspectRatioScale = referenceAspect / screenAspect;

        // The focus defaults to the view centre and follows the projected touch point when there
        // is one.
        focusPoint = viewCenter = new Point2D(viewWidth * 0.5F, viewHeight * 0.5F);
        if (touchWorldPoint != null) {
            focusPoint = projectToScreen(touchWorldPoint).point;
        }

        // плавный переход фокуса после перемещения
        long elapsed = System.currentTimeMillis() - lastMoveTime;
        // Within 300 ms of a move, the focus is interpolated from previousFocusPoint with factor 1
        // - asin((1 - progress)^2) / (π/2). The factor is 0 at the move, about 0.84 at 150 ms and
        // 1 at 300 ms.
        float progress = elapsed / 300.0F;
        if (elapsed <= 300L) {
            focusPoint = Point2D.lerp(previousFocusPoint, focusPoint,
                    (float) (1.0 - Math.asin(Math.pow(Math.abs(progress - 1.0F), 2.0)) / (Math.PI / 2)));
        }

        // A margin of zero puts the corner rays and edges exactly on the screen border.
        cornerMargin = 0.0F;

        Geometry.screenToRay(new Point2D(focusPoint.x, focusPoint.y), new Vector2f(width, height), viewProjectionMatrix);

        // Обновление граничных лучей камеры
        topLeftRay = Geometry.screenToRay(new Point2D(-cornerMargin, -cornerMargin), new Vector2f(width, height), viewProjectionMatrix);
        bottomLeftRay = Geometry.screenToRay(new Point2D(-cornerMargin, cornerMargin + height), new Vector2f(width, height), viewProjectionMatrix);
        topRightRay = Geometry.screenToRay(new Point2D(width + cornerMargin, -cornerMargin), new Vector2f(width, height), viewProjectionMatrix);
        bottomRightRay = Geometry.screenToRay(new Point2D(width + cornerMargin, cornerMargin + height), new Vector2f(width, height), viewProjectionMatrix);

        // Верхняя и нижняя грани
        topEdge = new Point2D[]{
                new Point2D(-cornerMargin, -cornerMargin),
                new Point2D(width + cornerMargin, -cornerMargin)
        };
        bottomEdge = new Point2D[]{
                new Point2D(-cornerMargin, cornerMargin + height),
                new Point2D(width + cornerMargin, cornerMargin + height)
        };

        // Левая и правая грани
        leftEdge = new Point2D[]{
                new Point2D(-cornerMargin, -cornerMargin),
                new Point2D(-cornerMargin, cornerMargin + height)
        };
        rightEdge = new Point2D[]{
                new Point2D(width + cornerMargin, -cornerMargin),
                new Point2D(width + cornerMargin, height + cornerMargin)
        };

        // Each side plane passes through the camera and two corner rays, so its normal is the
        // cross product of their directions; the argument order sets which way it points.
        topPlaneNormal.cross(topLeftRay.direction, topRightRay.direction);
        bottomPlaneNormal.cross(bottomLeftRay.direction, bottomRightRay.direction);
        leftPlaneNormal.cross(topLeftRay.direction, bottomLeftRay.direction);
        rightPlaneNormal.cross(topRightRay.direction, bottomRightRay.direction);

        topPlaneNormal.normalize();
        bottomPlaneNormal.normalize();
        leftPlaneNormal.normalize();
        rightPlaneNormal.normalize();

        // Fresh copies of the pose axes are made each frame; updateTransforms rotates them into
        // each node's local frame.
        cameraZAxis = new Point3D(pose.getZAxis());
        cameraYAxis = new Point3D(pose.getYAxis());
        cameraXAxis = new Point3D(pose.getXAxis());
        cameraPosition = new Point3D(pose.tx(), pose.ty(), pose.tz());

        // расстояние до ближней плоскости отсечения
        float depthTerm = projection[10];
        // Equals m14 / (m10 - 1), which for a standard OpenGL perspective matrix is the near
        // distance. For example, near 0.1 and far 100 give m10 ≈ -1.002 and m14 ≈ -0.2002, so the
        // result is 0.1.
        nearClip = projection[14] * 2.0F / (depthTerm * 2.0F - 2.0F);
    }

    public static boolean isOnScreen(Projection.ProjectedPoint p) {
        // True only for a visible projection strictly inside the view widened by cornerMargin, so
        // a point exactly on the border counts as off screen.
        if (p.visible) {
            if (p.point.x > -cornerMargin && p.point.x < viewWidth + cornerMargin) {
                if (p.point.y > -cornerMargin && p.point.y < viewHeight + cornerMargin) {
                    return true;
                }
            }
        }
        return false;
    }

    /// Обрезает отрезок по границам экрана.
    public static Point3D[] clipToScreen(Point3D[] points, Projection.ProjectedPoint[] projected, boolean[] onScreen) {
        // A segment whose two ends are both on screen is returned as the same array.
        if (isOnScreen(projected[0]) && isOnScreen(projected[1])) {
            return points;
        }
        // Each value is where the projected segment crosses that screen edge, or null; if no edge
        // is crossed, null is returned.
        Point2D topHit = Geometry.intersectEdge(topEdge, projected);
        Point2D bottomHit = Geometry.intersectEdge(bottomEdge, projected);
        Point2D leftHit = Geometry.intersectEdge(leftEdge, projected);
        Point2D rightHit = Geometry.intersectEdge(rightEdge, projected);
        if (leftHit == null && bottomHit == null && rightHit == null && topHit == null) {
            return null;
        }
        // Each 2D crossing is mapped back to a 3D point on the segment through
        // Geometry.pointOnSegment.
        Point3D topPoint = Geometry.pointOnSegment(topHit, points[0], points[1]);
        Point3D bottomPoint = Geometry.pointOnSegment(bottomHit, points[0], points[1]);
        Point3D leftPoint = Geometry.pointOnSegment(leftHit, points[0], points[1]);
        Point3D rightPoint = Geometry.pointOnSegment(rightHit, points[0], points[1]);
        if (topPoint == null && bottomPoint == null && leftPoint == null && rightPoint == null) {
            return null;
        }
        // The first hit is chosen by priority: top, then left, right and bottom.
        Point3D firstHit;
        if (topHit != null) {
            firstHit = topPoint;
        } else if (leftHit != null) {
            firstHit = leftPoint;
        } else if (rightHit != null) {
            firstHit = rightPoint;
        } else if (bottomHit != null) {
            firstHit = bottomPoint;
        } else {
            firstHit = null;
        }
        boolean startOnScreen = onScreen[0];
        // Both ends are off screen: the second point is a hit from another edge that differs from
        // the first, with later checks (bottom, left, right) overriding earlier ones. It can stay
        // null when only one distinct hit exists.
        if (!startOnScreen && !onScreen[1]) {
            Point3D secondHit = topHit != null && topPoint != null && !topPoint.equals(firstHit) ? topPoint : null;
            secondHit = bottomHit == null || bottomPoint == null || bottomPoint.equals(firstHit) ? secondHit : bottomPoint;
            secondHit = leftHit == null || leftPoint == null || leftPoint.equals(firstHit) ? secondHit : leftPoint;
            return new Point3D[]{firstHit,
                    rightHit == null || rightPoint == null || rightPoint.equals(firstHit) ? secondHit : rightPoint};
        }
        // With only one end on screen, that end is kept and the other is replaced by the edge hit.
        if (startOnScreen && !onScreen[1]) {
            return new Point3D[]{points[0], firstHit};
        }
        if (!startOnScreen && onScreen[1]) {
            return new Point3D[]{firstHit, points[1]};
        }
        // Reached when onScreen marks both ends while the projections did not; the input points
        // come back.
        return points;
    }

    /// Округляет значение до целого и возвращает строку.
    public static String formatRounded(float value) {
        // Math.round rounds half up, so 44.5 gives 45 and -44.5 gives -44.
        return String.valueOf(Math.round(value));
    }

    /// Форматирует значение площади с учётом масштабирования единиц измерения.
    public static String formatArea(float value, UnitType unit) {
        // The unit factor is squared because area scales with length squared; a factor of 100
        // turns 1.5 into 15000 before formatValue.
        final float factor = Units.getFactor(unit);
        return formatValue(value * factor * factor, unit) + getAreaUnitLabel(unit);
    }

    public static String formatScientific(int value) {
        // The exponent is the digit count minus one, and the mantissa is value / 10^exponent with
        // one decimal. For example, 12350 gives exponent 4 and mantissa 1.2, joined by a separator
        // to 10 and the superscript for 4.
        int exponent = String.valueOf(value).length() - 1;
        String power = "10" + getSuperscript(exponent);
        float mantissa = (float) (value / Math.pow(10.0, exponent));
        return String.format(Locale.getDefault(), "%.1f", mantissa) + "\u00b7" + power;
    }

    public static String getVolumeUnitLabel(UnitType unit) {
        return Units.getLabel(appContext, unit) + getSuperscript(3);
    }

    /// Проверяет, создаётся ли сейчас узел (в режиме создания).
    public static boolean isCreatingMeasurement(Node measurement) {
        if (measurement == null) {
            return false;
        }
        // Nodes that are neither volumes nor walls count only as HEIGHT at CREATE_NODE. Volume and
        // wall nodes must be MeasureNode instances and count at CREATE_NODE once their height step
        // has started.
        return !isVolumeType(measurement.type) && !isWallType(measurement.type)
                ? measurement.creationStep == CreationStep.CREATE_NODE && measurement.type == NodeType.HEIGHT
                : measurement.creationStep == CreationStep.CREATE_NODE && ((MeasureNode) measurement).heightStarted;
    }

    /// Проверяет, является ли тип узла объёмом.
    public static boolean isVolumeType(NodeType nodeType) {
        return nodeType == NodeType.VOLUME || nodeType == NodeType.SMOOTH_VOLUME || nodeType == NodeType.CUBE
                || nodeType == NodeType.CYLINDER;
    }

    public static String getSuperscript(int power) {
        // Powers outside 1..14 fall back to the last entry; in range, power n reads index n - 1,
        // so 3 reads index 2.
        if (power <= 0 || power >= SUPERSCRIPTS.length) {
            power = SUPERSCRIPTS.length;
        }
        power--;
        return SUPERSCRIPTS[power];
    }

    /// Проверяет, находится ли узел в состоянии измерения.
    public static boolean isNodeMeasuring(Node measurement) {
        // Null-safe wrapper; isMeasuring depends on the node type and creation step.
        return measurement != null && measurement.isMeasuring();
    }

    /// Проверяет, является ли тип узла стеной (WALL, SMOOTH_WALL).
    public static boolean isWallType(NodeType nodeType) {
        return nodeType == NodeType.WALL || nodeType == NodeType.SMOOTH_WALL;
    }

    public static Projection.ProjectedPoint projectToScreen(Point3D point) {
        // Projects a world point with the shared view-projection matrix; node-local points need
        // projectLocal, which uses the node's own matrix.
        return Projection.project(viewProjectionMatrix, point, viewWidth, viewHeight);
    }

    public static boolean isActiveNode(Node node) {
        return node != null && node.isActive();
    }

    public static Point2D projectToScreenPoint(Point3D point) {
        return Projection.project(viewProjectionMatrix, point, viewWidth, viewHeight).point;
    }

    public static String getAngleSuffix() {
        // A space followed by the last superscript entry.
        return " " + SUPERSCRIPTS[SUPERSCRIPTS.length - 1];
    }

    public static boolean isSmooth(Node n) {
        // Static, null-safe form of isSmoothType, checking the same four types.
        if (n != null) {
            NodeType type = n.type;
            if (type == NodeType.SMOOTH_POLYGON || type == NodeType.SMOOTH_VOLUME || type == NodeType.SMOOTH_POLYLINE
                    || type == NodeType.SMOOTH_WALL) {
                return true;
            }
        }
        return false;
    }

    public static String getCurrentAreaUnitLabel() {
        return getAreaUnitLabel(unitType);
    }

    // ====================================== МЕТОДЫ ======================================

    public List<Point3D> getExtraPoints() {
        // The base class has no extra points and returns null.
        return null;
    }

    public Point3D[] getEndpoints() {
        return null;
    }

    public void update() {
        // Refreshes the anchor pose and then all matrices.
        updateTransforms(true);
    }

    public void onPlaced() {}

    /**
     * Requires anchor to be set, as place does. Copies the anchor pose into anchorMatrix and
     * rebuilds localPose and its inverse, which every local/world conversion relies on.
     */
    public final void updatePose() {
        anchorPose = anchor.getPose();
        anchorPose.toMatrix(anchorMatrix, 0);

        localPose = new Pose(anchorPose.getTranslation(), anchorPose.getRotationQuaternion());
        inverseLocalPose = localPose.inverse();
    }

    /// Вычисляет угол в вершине и направление обхода.
    public Pair<Float, Direction> measureAngle(Point3D first, Point3D vertex, Point3D last) {
        Plane plane = this.plane;
        if (plane == null) {
            // Without a plane, the two directions are the differences from the vertex, as in the
            // plane branch below. An angle of 180° or more becomes 360 - angle with CCW; anything
            // below is CW.
            Point3D firstDirection = first.minus(vertex);
            Point3D lastDirection = last.minus(vertex);
            firstDirection.normalize();
            lastDirection.normalize();
            float angle = firstDirection.angleDegrees(lastDirection);
            float difference = angle - 180.0F;
            return Pair.create(difference >= 0.0F ? 360.0F - angle : angle, difference < 0.0F ? Direction.CW : Direction.CCW);
        }
        // проекция точек на плоскость
        Pose pose = plane.getCenterPose().inverse();
        float[] firstLocal = pose.transformPoint(toWorld(first).toArray());
        float[] vertexLocal = pose.transformPoint(toWorld(vertex).toArray());
        float[] lastLocal = pose.transformPoint(toWorld(last).toArray());
        firstLocal[1] = 0.0F;
        vertexLocal[1] = 0.0F;
        lastLocal[1] = 0.0F;
        Point3D firstOnPlane = new Point3D(this.plane.getCenterPose().transformPoint(firstLocal));
        Point3D vertexOnPlane = new Point3D(this.plane.getCenterPose().transformPoint(vertexLocal));
        Point3D lastOnPlane = new Point3D(this.plane.getCenterPose().transformPoint(lastLocal));
        Point3D firstDirection = firstOnPlane.minus(vertexOnPlane);
        Point3D lastDirection = lastOnPlane.minus(vertexOnPlane);
        firstDirection.normalize();
        lastDirection.normalize();
        // e.g. arms at 90 degrees give (90, CW), and an angle of exactly 180 gives (180, CCW).
        float angle = firstDirection.angleDegrees(lastDirection);
        float difference = angle - 180.0F;
        return Pair.create(difference >= 0.0F ? 360.0F - angle : angle, difference < 0.0F ? Direction.CW : Direction.CCW);
    }

    public Point2D drawSegmentLabel(Canvas canvas, Point3D start, Point3D end,
            Projection.ProjectedPoint startProjected, Projection.ProjectedPoint endProjected,
            boolean drawLine, boolean drawPoints, String text) {
        // Missing projections are filled in with the node's model-view-projection matrix, so start
        // and end are node-local points; no extra text, secondary text or decorator is drawn.
        return drawSegmentLabel(canvas, start, end,
                startProjected == null ? Projection.project(modelViewProjectionMatrix, start, viewWidth, viewHeight) : startProjected,
                endProjected == null ? Projection.project(modelViewProjectionMatrix, end, viewWidth, viewHeight) : endProjected,
                drawLine, drawPoints, text, null, null, null);
    }

    /// Рисует подписи отрезка, повёрнутые вдоль него.
    public Point2D drawSegmentLabel(Canvas canvas, Point3D start, Point3D end,
            Projection.ProjectedPoint startProjected, Projection.ProjectedPoint endProjected,
            boolean drawLine, boolean drawPoints, String text, String extraText,
            String secondaryText, Decorator decorator) {
        // Without a canvas nothing is drawn and null is returned; null also comes back when
        // getLabelPosition finds no visible part.
        if (canvas == null) {
            return null;
        }
        Projection.ProjectedPoint from;
        if (startProjected == null) {
            from = Projection.project(modelViewProjectionMatrix, start, viewWidth, viewHeight);
        } else {
            from = startProjected;
        }
        Projection.ProjectedPoint to;
        if (endProjected == null) {
            to = Projection.project(modelViewProjectionMatrix, end, viewWidth, viewHeight);
        } else {
            to = endProjected;
        }
        LabelPosition position = getLabelPosition(start, end, from, to);
        if (position == null) {
            return null;
        }
        Point2D labelPoint = position.getScreenPoint();
        Vector2f direction;
        // Projected ends under 1 px apart give no usable direction, so the label lies horizontal.
        if (from.point.distanceTo(to.point) < 1.0F) {
            direction = new Point2D(1.0F, 0.0F);
        } else {
            direction = Point2D.direction(from.point, to.point);
        }
        // Points are in view pixels, and the scale maps them to the canvas size when it differs; a
        // 540-wide canvas for a 1080-wide view halves x.
        Vector2f scale = new Point2D((float) canvas.getWidth() / viewWidth, (float) canvas.getHeight() / viewHeight);
        canvas.save();
        canvas.scale(scale.x, scale.y);
        boolean flipped = false;
        // The line is drawn only on request and clipped at the near plane in node-local space; a
        // failure is printed and the label is still drawn.
        if (drawLine) {
            try {
                canvas.drawPath(buildLocalClippedPath(Arrays.asList(start, end), Arrays.asList(from, to)), edgePaint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (from.visible && drawPoints) {
            drawPoint(canvas, from.point);
        }
        if (to.visible && drawPoints) {
            drawPoint(canvas, to.point);
        }
        // e.g. a segment at 135 degrees gives a rotation of -45 with flipped set, and the row
        // helpers then stack their boxes on the other side of the label.
        float rotation = (float) (Math.atan2(direction.y, direction.x) * 180.0 / Math.PI);
        // текст не должен быть перевёрнут
        if (Math.abs(rotation) > 90.0F) {
            rotation -= 180.0F;
            flipped = true;
        }
        // Everything up to the restore below is drawn in this frame, rotated about labelPoint.
        canvas.rotate(rotation, labelPoint.x, labelPoint.y);
        if (text != null) {
            drawLabel(canvas, labelPoint.x, labelPoint.y, flipped, text);
        }
        if (extraText != null) {
            drawExtraLabel(canvas, labelPoint.x, labelPoint.y, extraText, flipped);
        }
        if (secondaryText != null) {
            drawSecondaryLabel(canvas, labelPoint.x, labelPoint.y, secondaryText, flipped);
        }
        if (decorator != null) {
            // The decorator gets the view size, label point and flipped flag, and draws in the
            // same scaled, rotated frame.
            decorator.decorate(canvas, viewWidth, viewHeight, labelPoint.x, labelPoint.y, flipped);
        }
        canvas.restore();
        // The returned label point is in view pixels, before canvas scaling.
        return labelPoint;
    }

    // ------------------------------- ПРЕОБРАЗОВАНИЕ КООРДИНАТ ----------------------------------

    /// Возвращает нормаль плоскости узла.
    public Point3D getPlaneNormal() {
        // Requires plane to be set. Upward-facing planes give UP itself, downward-facing ones its
        // negation, and vertical planes their Y axis flattened to horizontal; any other type gives
        // null.
        if (plane.getType() == Plane.Type.HORIZONTAL_UPWARD_FACING) {
            // если на поверхности пола
            return UP;
        }
        if (plane.getType() == Plane.Type.HORIZONTAL_DOWNWARD_FACING) {
            // если на потолке
            return UP.times(-1.0F);
        }
        if (plane.getType() == Plane.Type.VERTICAL) {
            // если на стене
            Point3D normal = new Point3D(plane.getCenterPose().getYAxis());
            // Zeroing y keeps the wall normal horizontal before it is normalized.
            normal.y = 0.0F;
            normal.normalize();
            return normal;
        }
        return null;
    }

    /// Преобразует точку на плоскости (XZ) в 3D координаты мира.
    public Point3D planePointToWorld(Point2D planePoint) {
        // planePoint.x and y are the plane's local X and Z; the point is placed at height 0 and
        // moved to world by the plane centre pose.
        return new Point3D(plane.getCenterPose().transformPoint(new float[]{planePoint.x, 0.0F, planePoint.y}));
    }

    /// Преобразует 3D точку из локальных координат узла в мировые координаты.
    public Point3D toWorld(Point3D point) {
        // Needs updatePose to have run so localPose exists; null in gives null out.
        if (point == null) {
            return null;
        }
        return new Point3D(localPose.transformPoint(point.toArray()));
    }

    /// Преобразует мировые координаты в локальные координаты узла.
    public Point3D toLocal(float[] worldPoint) {
        // Inverse of toWorld, for a raw three-element world point.
        if (worldPoint == null) {
            return null;
        }
        return new Point3D(inverseLocalPose.transformPoint(worldPoint));
    }

    /**
     * One cached hit per slot for findEdgeHit; slots 1 to 5 are used.
     */
    private final EdgeHit[] edgeHitCache = new EdgeHit[6];

    /// Ищет ближайшее к камере пересечение луча с рёбрами ломаной.
    public EdgeHit findEdgeHit(List<Point3D> points, Ray ray, int slot) {
        // The test plane passes through cameraPosition and is spanned by UP and the ray direction.
        // forward = normal × UP is the ray's horizontal heading, so only hits in front of the
        // camera count.
        Point3D normal = new Point3D();
        normal.cross(UP, ray.direction);
        normal.normalize();
        Vector3f forward = new Point3D();
        forward.cross(normal, UP);
        ArrayList<EdgeHit> hits = new ArrayList<>();
        // Every edge between consecutive points is tested, with i as the index of its first point.
        for (int i = 0; i < points.size() - 1; i++) {
            Intersection hit = intersectSegment(normal, cameraPosition, points.get(i), points.get(i + 1));
            if (hit != null && forward.dot(hit.point.minus(cameraPosition)) > 0.0F) {
                hits.add(new EdgeHit(i, hit));
            }
        }
        // The cache keeps each slot's last hit between calls, for frames where nothing is hit. A
        // slot must be below 6; slot 0 or less skips caching and returns null when nothing is hit.
        if (hits.size() != 0) {
            // Hits are sorted by distance from the camera, nearest first.
            hits.sort((first, second) -> Float.compare(
                    first.intersection.point.distanceTo(cameraPosition) - second.intersection.point.distanceTo(cameraPosition), 0.0F));
            if (slot > 0) {
                edgeHitCache[slot] = hits.get(0);
            }
            return hits.get(0);
        }
        if (slot > 0) {
            if (edgeHitCache[slot] == null) {
                // Before this slot has held any real hit, a placeholder on edge 0 at the first
                // point is stored; this needs a non-empty list.
                edgeHitCache[slot] = new EdgeHit(0, new Intersection(0.0F, points.get(0)));
            }
            return edgeHitCache[slot];
        }
        return null;
    }

    public EdgeHit findLabelEdge(boolean centered, int slot) {
        // The ray runs through the view centre, or with centered false through (0.75 w, 0.25 h),
        // e.g. (810, 480) on 1080x1920, and is tested against the outline points.
        float xFactor = centered ? 0.5F : 0.75F;
        float yFactor = centered ? 0.5F : 0.25F;
        return findEdgeHit(getOutlinePoints(), screenToRay(xFactor * viewWidth, yFactor * viewHeight), slot);
    }

    /// Вычисляет положение подписи отрезка с учётом видимой его части.
    public LabelPosition getLabelPosition(Point3D start, Point3D end,
            Projection.ProjectedPoint startProjected, Projection.ProjectedPoint endProjected) {
        // With both ends behind the near plane there is no label.
        if (!startProjected.visible && !endProjected.visible) {
            return null;
        }
        // The default anchor is the segment midpoint in node-local space.
        Point3D middle = Point3D.lerp(start, end, 0.5F);
        Point2D screenPoint = new Point2D();
        boolean[] onScreen = new boolean[2];
        onScreen[0] = isOnScreen(startProjected);
        onScreen[1] = isOnScreen(endProjected);
        // Only when an end is off screen is the anchor moved to the middle of the visible piece.
        if (!onScreen[0] || !onScreen[1]) {
            Point3D[] worldPoints = {toWorld(start), toWorld(end)};
            // An end behind the near plane is replaced by its near-plane cut from clipPoints,
            // which works in local space, and both ends are then re-projected in world space.
            if (!endProjected.visible || !startProjected.visible) {
                List<Point3D> clipped = clipPoints(Arrays.asList(start, end), Arrays.asList(startProjected, endProjected));
                if (clipped.size() == 0) {
                    return null;
                }
                for (int i = 0; i < 2; i++) {
                    worldPoints[i].set(toWorld(clipped.get(i)));
                }
                startProjected = projectToScreen(worldPoints[0]);
                endProjected = projectToScreen(worldPoints[1]);
            }
            // The piece is then clipped to the screen edges in world space; null means no visible
            // piece.
            Point3D[] visiblePart = clipToScreen(worldPoints, new Projection.ProjectedPoint[]{startProjected, endProjected}, onScreen);
            if (visiblePart == null) {
                return null;
            }
            Point3D first = visiblePart[0];
            if (first != null) {
                Point3D second = visiblePart[1];
                if (second != null) {
                    // The midpoint of the visible piece is taken back to node-local space.
                    middle = toLocalPoint(Point3D.lerp(first, second, 0.5F));
                }
            }
        }
        // The chosen local point is projected with the node's matrix to get the screen position.
        screenPoint.set(Projection.project(modelViewProjectionMatrix, middle, viewWidth, viewHeight).point);
        return new LabelPosition(middle, screenPoint);
    }

    /// Пересекает отрезок с плоскостью, заданной нормалью и точкой.
    /// Возвращает null, если отрезок почти параллелен плоскости или не пересекает её.
    public Intersection intersectSegment(Point3D planeNormal, Point3D planePoint, Point3D start, Point3D end) {
        Ray segment = new Ray(start, end.minus(start));
        if (Math.abs(segment.direction.normalized().dot(planeNormal)) < 0.01745F) {
            return null;
        }
        // t solves n·(start + t·(end - start)) = n·planePoint. With the unnormalised direction, 0
        // is start and 1 is end, so a plane halfway between them gives t = 0.5.
        float t = (planeNormal.dot(planePoint) - segment.origin.dot(planeNormal)) / segment.direction.dot(planeNormal);
        if (t >= 0.0F && t <= 1.0F) {
            return new Intersection(t, segment.origin.plus(segment.direction.times(t)));
        }
        return null;
    }

    // ------------------------------------- ОТРИСОВКА ПОДПИСЕЙ --------------------------------------

    public void drawExtrudeLabel(float value, Canvas canvas, float x, float y, boolean flipped) {
        // Third row below the main label, or above it when flipped. With labelPadding 15,
        // boxPaddingY 12 and text height 30, baseY = y + 45 + 36 + 90 = y + 171, and the box is
        // drawn at y + 171 + 30 + 30 = y + 231.
        String text = appContext.getString(R.string.extrude_prefix) + formatValue(value) + Units.getLabel(appContext, unitType);
        Rect rect = TextMeasure.getBounds(text, greenTextPaint);
        float baseY;
        if (flipped) {
            baseY = y - labelPadding * 4.0F - boxPaddingY * 3.0F - rect.height() * 3;
        } else {
            baseY = y + labelPadding * 3.0F + boxPaddingY * 3.0F + rect.height() * 3;
        }
        float height = rect.height();
        drawTextBox(canvas, x, flipped ? baseY - height - labelPadding * 2.0F : baseY + height + labelPadding * 2.0F,
                text, flipped, greenTextPaint, backgroundPaint);
    }

    public void setPoint(int index, Point3D point) {}

    public void drawLabel(Canvas canvas, float x, float y, String text) {
        drawLabel(canvas, x, y, false, text);
    }

    public void drawSecondaryLabel(Canvas canvas, float x, float y, String text, boolean flipped) {
        drawSecondaryLabel(canvas, x, y, text, flipped, labelTextPaint, backgroundPaint);
    }

    /**
     * Second row: with paddings 15 and 12 and text height 30, baseY is y + 57 and the box goes at
     * y + 117. When flipped, baseY is y - 72 and the call gets y - 132, which drawTextBox moves
     * back down by 60.
     */
    public void drawSecondaryLabel(Canvas canvas, float x, float y, String text, boolean flipped, Paint paint, Paint background) {
        Rect rect = TextMeasure.getBounds(text, paint);
        float baseY;
        if (flipped) {
            baseY = y - labelPadding * 2.0F - boxPaddingY - rect.height();
        } else {
            baseY = y + labelPadding + boxPaddingY + rect.height();
        }
        float height = rect.height();
        drawTextBox(canvas, x, flipped ? baseY - height - labelPadding * 2.0F : baseY + height + labelPadding * 2.0F,
                text, flipped, paint, background);
    }

    public void drawVolumeLabel(Canvas canvas, float x, float y, boolean flipped) {
        // Volume row: with 15, 12 and 30, baseY is y + 30 + 24 + 60 = y + 114 and the box goes at
        // y + 174; the base getVolume gives 0.
        String text = appContext.getString(R.string.volume_prefix) + formatValue(getVolume()) + getCurrentVolumeUnitLabel();
        Rect rect = TextMeasure.getBounds(text, volumeTextPaint);
        float baseY;
        if (flipped) {
            baseY = y - labelPadding * 3.0F - boxPaddingY * 2.0F - rect.height() * 2;
        } else {
            baseY = y + labelPadding * 2.0F + boxPaddingY * 2.0F + rect.height() * 2;
        }
        float height = rect.height();
        drawTextBox(canvas, x, flipped ? baseY - height - labelPadding * 2.0F : baseY + height + labelPadding * 2.0F,
                text, flipped, volumeTextPaint, backgroundPaint);
    }

    public void drawLabel(Canvas canvas, float x, float y, boolean flipped, String text) {
        // The baseline sits labelPadding above y, and the rounded box wraps the text bounds plus
        // boxPadding with a corner radius of half the text height; when flipped, everything moves
        // down by twice the text height.
        Rect rect = TextMeasure.getBounds(text, labelPaint);
        float halfHeight = rect.height() * 0.5F;
        float halfWidth = rect.width() * 0.5F;
        if (flipped) {
            y += rect.height() * 2;
        }
        float baseline = y - labelPadding;
        canvas.drawRoundRect(x - halfWidth - boxPaddingX, baseline - 2.0F * halfHeight - boxPaddingY,
                halfWidth + x + boxPaddingX, baseline + boxPaddingY, halfHeight, halfHeight, backgroundPaint);
        canvas.drawText(text, x - rect.width() * 0.5F, y - labelPadding, labelPaint);
    }

    /// Рисует дугу угла и подпись с его значением.
    public void drawAngle(Canvas canvas, int width, int height, Point3D first, Point3D vertex, Point3D last) {
        // The angle value and its direction come from 3D through measureAngle, while the arc is
        // drawn from the screen projections of the same node-local points.
        Pair<Float, Direction> angle = measureAngle(first, vertex, last);
        Vector2f scale = new Point2D((float) canvas.getWidth() / width, (float) canvas.getHeight() / height);
        Projection.ProjectedPoint firstProjected = Projection.project(modelViewProjectionMatrix, first, width, height);
        Projection.ProjectedPoint vertexProjected = Projection.project(modelViewProjectionMatrix, vertex, width, height);
        Projection.ProjectedPoint lastProjected = Projection.project(modelViewProjectionMatrix, last, width, height);
        // No arc or label is drawn when the vertex is behind the near plane.
        if (!vertexProjected.visible) {
            return;
        }
        Point2D firstDirection = firstProjected.point.minus(vertexProjected.point);
        Point2D lastDirection = lastProjected.point.minus(vertexProjected.point);
        firstDirection.normalize();
        lastDirection.normalize();
        // The sweep runs from the first arm to the last in the reported direction. Start 30 and
        // end 10 give a CW sweep of 360 - 20 = 340 but a CCW sweep of 20.
        float startAngle = firstDirection.angleDegrees();
        float endAngle = lastDirection.angleDegrees();
        float sweep;
        if (angle.second == Direction.CW) {
            if (endAngle > startAngle) {
                sweep = endAngle - startAngle;
            } else {
                sweep = 360.0F - (startAngle - endAngle);
            }
        } else if (endAngle <= startAngle) {
            sweep = startAngle - endAngle;
        } else {
            sweep = 360.0F - (endAngle - startAngle);
        }
        // биссектриса угла для размещения подписи
        Point2D bisector = firstDirection.rotated((angle.second == Direction.CW ? 0.5F : -0.5F) * sweep);
        bisector.normalize();
        // The label sits labelOffset pixels from the vertex along the bisector and is rotated
        // along the tangent to it.
        bisector.scale(labelOffset);
        Vector2f labelPoint = vertexProjected.point.plus(bisector);
        Vector2f tangent = new Point2D(-bisector.y, bisector.x);
        tangent.normalize();
        float rotation = (float) (Math.atan2(tangent.y, tangent.x) * 180.0 / Math.PI);
        // center is the same vector as vertexProjected.point and is scaled in place to canvas
        // pixels; labelPoint was built earlier from the unscaled value.
        Vector2f center = vertexProjected.point;
        center.x *= scale.x;
        center.y *= scale.y;
        RectF arcRect = new RectF();
        float radius = arcRadius;
        arcRect.set(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        // The sweep sign follows the direction: positive for CW, negative for CCW, at arcRadius
        // with outlinePaint.
        canvas.drawArc(arcRect, startAngle, (angle.second == Direction.CW ? 1.0F : -1.0F) * sweep, false, outlinePaint);
        String text = formatRounded(angle.first) + getAngleSuffix();
        float labelX = labelPoint.x;
        float labelY = labelPoint.y;
        canvas.save();
        try {
            // The label is drawn in view pixels under the canvas scale, while the arc above used
            // coordinates already scaled.
            canvas.scale(scale.x, scale.y);
            canvas.rotate(rotation, labelX, labelY);
            drawLabel(canvas, labelX, labelY, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.restore();
    }

    public void drawPoint(Canvas canvas, Point2D point) {
        drawPoint(canvas, point, pointRadius);
    }

    public void drawPoint(Canvas canvas, Point2D point, float radius) {
        canvas.drawCircle(point.x, point.y, radius, fillPaint);
    }

    /// Рисует длины всех отрезков ломаной; дополнительные подписи только у выбранного ребра.
    public void drawSegmentLabels(Canvas canvas, List<Point3D> points, List<Projection.ProjectedPoint> projected,
            String extraText, String secondaryText, boolean reversed, Decorator decorator) {
        // The outline edge hit by the ray through the screen centre, cached in slot 2, decides
        // which segment also gets the extra texts and decorator.
        EdgeHit labelEdge = findLabelEdge(true, 2);
        int i;
        if (reversed) {
            i = points.size() - 1;
        } else {
            i = 0;
        }
        // i walks forward from 0 to size - 2, or with reversed from size - 1 down to 1, and is
        // paired with its neighbour. Hit indices name the lower point, so the reversed case
        // compares i - 1.
        while (reversed ? i > 0 : i < points.size() - 1) {
            int next;
            if (reversed) {
                next = i - 1;
            } else {
                next = i + 1;
            }
            Point3D start = points.get(i);
            Point3D end = points.get(next);
            // The length is the local distance times the unit factor, followed by the node type's
            // unit label.
            String text = formatValue(start.distanceTo(end) * Units.getFactor(unitType)) + getTypeUnitLabel();
            boolean isLabelEdge = labelEdge != null ? labelEdge.index == (reversed ? i - 1 : i) : i == points.size() - 2;
            if (isLabelEdge) {
                drawSegmentLabel(canvas, start, end, projected.get(i), projected.get(next), false, true, text,
                        extraText, secondaryText, decorator);
            } else {
                // Other segments get only their length, with point markers but no line.
                drawSegmentLabel(canvas, start, end, projected.get(i), projected.get(next), false, true, text);
            }
            if (reversed) {
                i--;
            } else {
                i++;
            }
        }
    }

    public void onEvent(CustomEvent event) {}

    public void onDrag(Point2D screenPoint, Point3D point) {}

    public void setDecorator(Decorator decorator) {
        this.decorator = decorator;
    }

    /**
     * Order matters: plane and anchor come first, updatePose reads the anchor, placed lets
     * updateTransforms run, and update builds the matrices.
     */
    public void place(Plane plane, Pose pose, Session session) {
        this.plane = plane;
        anchor = session.createAnchor(pose);
        updatePose();
        placed = true;
        update();
    }

    public void updateTransforms(boolean refreshPose) {
        // Does nothing before place. Builds modelView = view × anchor and MVP = projection ×
        // modelView from the latest updateCamera matrices, then rotates the camera axes into the
        // node's frame and keeps Z for local near-plane clipping.
        if (placed) {
            if (refreshPose) {
                updatePose();
            }
            Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, anchorMatrix, 0);
            Matrix.multiplyMM(modelViewProjectionMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
            new Point3D(inverseLocalPose.transformPoint(cameraPosition.toArray()));
            NodeOverlap.rotate(inverseLocalPose, cameraXAxis);
            NodeOverlap.rotate(inverseLocalPose, cameraYAxis);
            localCameraZAxis = NodeOverlap.rotate(inverseLocalPose, cameraZAxis);
        }
    }

    public boolean canPlace(Pose pose) {
        // The base class accepts every pose.
        return true;
    }

    public Projection.ProjectedPoint projectLocal(Point3D point) {
        return Projection.project(modelViewProjectionMatrix, point, viewWidth, viewHeight);
    }

    public Point3D getPenultimatePoint() {
        // Returns the second-to-last point in world space, or null before placement or with fewer
        // than two points.
        if (!placed) {
            return null;
        }
        List<Point3D> points = getPoints();
        if (points.size() < 2) {
            return null;
        }
        return toWorld(points.get(points.size() - 2));
    }

    /// Переводит локальные точки узла в 2D координаты плоскости (XZ).
    public List<Point2D> toPlanePoints(List<Point3D> points) {
        // Null without a plane. Each local point goes to world, then into the plane's frame,
        // keeping X and Z and dropping the height.
        if (plane == null) {
            return null;
        }
        ArrayList<Point2D> planePoints = new ArrayList<>();
        Pose pose = plane.getCenterPose().inverse();
        for (int i = 0; i < points.size(); i++) {
            float[] local = pose.transformPoint(toWorld(points.get(i)).toArray());
            planePoints.add(new Point2D(local[0], local[2]));
        }
        return planePoints;
    }

    /// Отсекает ломаную ближней плоскостью камеры в локальных координатах.
    public List<Point3D> clipPoints(List<Point3D> points, List<Projection.ProjectedPoint> projected) {
        List<Point3D> result = new ArrayList<>();
        // The same near plane as in buildClippedPath, expressed in node-local space; it uses
        // localCameraZAxis, so updateTransforms must have run.
        Vector3f normal = new Point3D(localCameraZAxis);
        float planeOffset = -normal.dot(toLocalPoint(cameraPosition.plus(cameraZAxis.times(-nearClip))));

        boolean hasHidden = false;
        boolean hasVisible = false;
        for (Projection.ProjectedPoint p : projected) {
            if (!p.visible) {
                hasHidden = true;
            } else {
                hasVisible = true;
            }
        }
        // With nothing hidden the input list itself is returned; with everything hidden, an empty
        // list.
        if (!hasHidden) {
            return points;
        }
        if (!hasVisible) {
            return result;
        }
        boolean first = true;
        for (int i = 0; i < points.size() - 1; i++) {
            boolean fromVisible = projected.get(i).visible;
            boolean toVisible = projected.get(i + 1).visible;
            if (fromVisible && toVisible) {
                if (first) {
                    result.add(points.get(i));
                }
                result.add(points.get(i + 1));
            } else if (fromVisible || toVisible) {
                try {
                    Point3D start = points.get(i);
                    Point3D direction = points.get(i + 1).minus(start).normalized();
                    Point3D cut = start.plus(direction.times((-planeOffset - start.dot(normal)) / direction.dot(normal)));
                    // For points A, B, C where only C is visible, segment A-B adds nothing but
                    // clears first, so B-C adds only the cut and C, giving [cut, C].
                    if (!first) {
                        result.add(cut);
                        if (toVisible) {
                            result.add(points.get(i + 1));
                        }
                    } else if (!toVisible) {
                        result.add(points.get(i));
                        result.add(cut);
                    } else {
                        result.add(cut);
                        result.add(points.get(i + 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            first = false;
        }
        return result;
    }

    public void drawExtraLabel(Canvas canvas, float x, float y, String text, boolean flipped) {
        drawExtraLabel(canvas, x, y, text, flipped, extraTextPaint, backgroundPaint);
    }

    public void drawExtraLabel(Canvas canvas, float x, float y, String text, boolean flipped, Paint paint, Paint background) {
        // First row below the label: y + 2·labelPadding + text height, i.e. y + 60 with 15 and 30.
        // When flipped it is y - 75, and drawTextBox then moves it back down to y - 15.
        Rect rect = TextMeasure.getBounds(text, paint);
        drawTextBox(canvas, x, flipped ? y - labelPadding * 3.0F - rect.height() : y + labelPadding * 2.0F + rect.height(),
                text, flipped, paint, background);
    }

    public void onPoseChanged(Pose pose) {}

    /// Строит экранный путь для локальных точек узла, отсекая ближней плоскостью камеры.
    public Path buildLocalClippedPath(List<Point3D> points, List<Projection.ProjectedPoint> projected) {
        // The node-local twin of buildClippedPath: it uses the local near plane from clipPoints
        // and projects cuts with the node's model-view-projection matrix, so updateTransforms must
        // have run.
        Vector3f normal = new Point3D(localCameraZAxis);
        float planeOffset = -normal.dot(toLocalPoint(cameraPosition.plus(cameraZAxis.times(-nearClip))));

        boolean hasHidden = false;
        boolean hasVisible = false;
        for (Projection.ProjectedPoint p : projected) {
            if (!p.visible) {
                hasHidden = true;
            } else {
                hasVisible = true;
            }
        }

        Path path = new Path();
        // The unclipped path needs at least one projected point.
        if (!hasHidden) {
            path.moveTo(projected.get(0).point.x, projected.get(0).point.y);
            for (int i = 1; i < projected.size(); i++) {
                Vector2f p = projected.get(i).point;
                path.lineTo(p.x, p.y);
            }
        } else if (hasVisible) {
            boolean first = true;
            for (int i = 0; i < points.size() - 1; i++) {
                Projection.ProjectedPoint from = projected.get(i);
                Projection.ProjectedPoint to = projected.get(i + 1);
                boolean fromVisible = from.visible;
                boolean toVisible = to.visible;
                if (fromVisible && toVisible) {
                    // Unlike clipPoints, first is cleared only when something is actually
                    // drawn. A leading hidden segment therefore still lets the first visible part
                    // start with moveTo.
                    if (first) {
                        path.moveTo(from.point.x, from.point.y);
                        path.lineTo(to.point.x, to.point.y);
                        first = false;
                    } else {
                        path.lineTo(to.point.x, to.point.y);
                    }
                } else if (fromVisible || toVisible) {
                    try {
                        Point3D start = points.get(i);
                        Point3D direction = points.get(i + 1).minus(start).normalized();
                        Vector2f cut = Projection.project(modelViewProjectionMatrix,
                                start.plus(direction.times((-planeOffset - start.dot(normal)) / direction.dot(normal))),
                                viewWidth, viewHeight).point;
                        // Segments crossing the plane follow the same cases as in
                        // buildClippedPath.
                        if (first) {
                            if (toVisible) {
                                path.moveTo(cut.x, cut.y);
                                path.lineTo(to.point.x, to.point.y);
                            } else {
                                path.moveTo(from.point.x, from.point.y);
                                path.lineTo(cut.x, cut.y);
                            }
                            first = false;
                        } else {
                            path.lineTo(cut.x, cut.y);
                            if (toVisible) {
                                path.lineTo(to.point.x, to.point.y);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return path;
    }

    public List<Point3D> getOutlinePoints() {
        // Null in the base class; findLabelEdge passes this list straight to findEdgeHit, which
        // reads its size.
        return null;
    }

    /// Рисует текст на скруглённом фоне (фон не рисуется, если background равен null).
    public void drawTextBox(Canvas canvas, float x, float y, String text, boolean flipped, Paint paint, Paint background) {
        // Text is centred on x with its baseline labelPadding above y. For text 200x30 at (500,
        // 400) with paddings 16, 12 and 15, the box runs from (384, 343) to (616, 397) and the
        // text is drawn at (400, 385).
        Rect rect = TextMeasure.getBounds(text, paint);
        float halfHeight = rect.height() * 0.5F;
        float halfWidth = rect.width() * 0.5F;
        if (flipped) {
            // When flipped, the box moves down by text height plus two paddings, offsetting the
            // upward shift the row helpers apply in that case.
            y = y + rect.height() + labelPadding * 2.0F;
        }
        if (background != null) {
            float baseline = y - labelPadding;
            canvas.drawRoundRect(x - halfWidth - boxPaddingX, baseline - 2.0F * halfHeight - boxPaddingY,
                    x + halfWidth + boxPaddingX, baseline + boxPaddingY, halfHeight, halfHeight, background);
        }
        canvas.drawText(text, x - rect.width() * 0.5F, y - labelPadding, paint);
    }

    /// Переводит мировую точку в локальные координаты узла на месте.
    public void toLocalInPlace(Point3D point) {
        // Overwrites the given point with its local coordinates; null is ignored.
        if (point == null) {
            return;
        }
        point.set(inverseLocalPose.transformPoint(point.toArray()));
    }

    public void detach() {
        // Detaches the ARCore anchor if one exists; the field keeps its reference and placed is
        // left unchanged.
        Anchor anchor = this.anchor;
        if (anchor != null) {
            anchor.detach();
        }
    }

    /// Преобразует направление из мировых координат в локальные (только поворот).
    public Point3D toLocalDirection(Point3D direction) {
        // Rotation only, so lengths are kept and translation is ignored; meant for directions, not
        // positions.
        if (direction == null) {
            return null;
        }
        return new Point3D(inverseLocalPose.rotateVector(direction.toArray()));
    }

    public Point3D projectOntoPlane(Point3D point) {
        // Drops the point onto the plane along the plane's Y: toPlanePoint gives the plane X and
        // Z, the point is rebuilt in world space at height 0 and then converted to local.
        Pose pose = plane.getCenterPose();
        Vector2f planePoint = toPlanePoint(point);
        return toLocal(pose.transformPoint(new float[]{planePoint.x, 0.0F, planePoint.y}));
    }

    public List<Projection.ProjectedPoint> getProjectedHeightPoints() {
        return null;
    }

    /// Проецирует локальную точку узла на плоскость и возвращает 2D координаты (XZ).
    public Point2D toPlanePoint(Point3D point) {
        // Needs both plane and localPose; the result's x and y are the plane-frame X and Z.
        float[] local = plane.getCenterPose().inverse().transformPoint(toWorld(point).toArray());
        return new Point2D(local[0], local[2]);
    }

    public List<Projection.ProjectedPoint> getProjectedPoints() {
        return null;
    }

    /// Преобразует мировую точку в локальные координаты узла.
    public Point3D toLocalPoint(Point3D worldPoint) {
        // Same as toLocal, but takes a Point3D.
        if (worldPoint == null) {
            return null;
        }
        return new Point3D(inverseLocalPose.transformPoint(worldPoint.toArray()));
    }

    /// Возвращает проекции всех точек, включая точки высоты для объёмов, высот и стен.
    public List<Projection.ProjectedPoint> getAllProjectedPoints() {
        // Volumes, heights and walls get their height points appended after the base points in a
        // new list; other types, or a missing height list, return the base list itself.
        List<Projection.ProjectedPoint> points = getProjectedPoints();
        if (points == null) {
            return null;
        }
        if (!isVolumeShape() && !isHeight() && !isWall()) {
            return points;
        }
        List<Projection.ProjectedPoint> heightPoints = getProjectedHeightPoints();
        if (heightPoints != null) {
            List<Projection.ProjectedPoint> allPoints = new ArrayList<>();
            allPoints.addAll(points);
            allPoints.addAll(heightPoints);
            return allPoints;
        }
        return points;
    }

    public List<Point3D> getPoints() {
        // Null in the base class.
        return null;
    }

    public String getTypeUnitLabel() {
        return getUnitLabel(type);
    }

    public float getVolume() {
        // Zero here, so the base volume label shows zero.
        return 0.0F;
    }

    public String getCurrentVolumeUnitLabel() {
        return getVolumeUnitLabel(unitType);
    }

    public Pose localPose() {
        return localPose;
    }

    // --------------------------------------- ТИПЫ --------------------------------------

    public boolean isShapeType() {
        // Volume, wall and HEIGHT types are not in this set.
        return type == NodeType.POLYGON
                || type == NodeType.SMOOTH_POLYGON
                || type == NodeType.POLYLINE
                || type == NodeType.SMOOTH_POLYLINE
                || type == NodeType.EDGE
                || type == NodeType.ANGLE
                || type == NodeType.CIRCLE
                || type == NodeType.RECTANGLE;
    }

    public boolean isHeight() {
        return type == NodeType.HEIGHT;
    }

    /// True для POLYGON, SMOOTH_POLYGON, POLYLINE, SMOOTH_POLYLINE.
    public boolean isPolyType() {
        return type == NodeType.POLYGON
                || type == NodeType.SMOOTH_POLYGON
                || type == NodeType.POLYLINE
                || type == NodeType.SMOOTH_POLYLINE;
    }

    public boolean isPolygonType() {
        return type == NodeType.POLYGON
                || type == NodeType.SMOOTH_POLYGON;
    }

    public boolean isMeasuring() {
        // HEIGHT nodes measure from placement until END; volume and wall nodes only while their
        // height step runs; all other types never.
        if (type == NodeType.HEIGHT) {
            return creationStep != CreationStep.END && placed;
        }
        return isPendingMeasurement();
    }

    public boolean isPendingMeasurement() {
        // Volume and wall nodes must be MeasureNode instances. The result is true once placed and
        // before END, while the height step has started but not finished.
        if (!isVolumeShape() && !isWall()) {
            return false;
        }
        if (creationStep != CreationStep.END) {
            if (!placed) {
                return false;
            }
            MeasureNode measure = (MeasureNode) this;
            return measure.heightStarted && !measure.heightFinished;
        }
        return false;
    }

    public boolean isActive() {
        // Placed and not yet at END.
        return placed && creationStep != CreationStep.END;
    }

    public boolean isSmoothType() {
        return type == NodeType.SMOOTH_WALL
                || type == NodeType.SMOOTH_POLYLINE
                || type == NodeType.SMOOTH_POLYGON
                || type == NodeType.SMOOTH_VOLUME;
    }

    public boolean isVolumeShape() {
        return type == NodeType.VOLUME || type == NodeType.SMOOTH_VOLUME || type == NodeType.CUBE || type == NodeType.CYLINDER;
    }

    /// True для VOLUME, SMOOTH_VOLUME, WALL, SMOOTH_WALL.
    public boolean isVolumeOrWall() {
        return type == NodeType.VOLUME
                || type == NodeType.SMOOTH_VOLUME
                || type == NodeType.WALL
                || type == NodeType.SMOOTH_WALL;
    }

    public boolean isWall() {
        return type == NodeType.WALL
                || type == NodeType.SMOOTH_WALL;
    }

    public Pose getPlanePose() {
        return null;
    }

    // ====================================== ВЛОЖЕННЫЕ ТИПЫ ======================================

    public interface Renderer {
        void render(Canvas canvas);
    }

    public interface Decorator {
        /**
         * Called by drawSegmentLabel with the view size, label point and flipped flag, inside the
         * label's scaled and rotated canvas frame.
         */
        void decorate(Canvas canvas, int width, int height, float x, float y, boolean flipped);
    }

    /**
     * formatValue picks the number format from these values; CENTIMETERS falls into its
     * whole-number default branch.
     */
    public enum UnitType {
        CENTIMETERS,
        METERS,
        MILLIMETERS,
        INCHES,
        FOOT,
        YARD
    }

    public enum Direction {
        CW,
        CCW
    }

    public enum Visibility {
        ON,
        OFF
    }

    /**
     * Nodes start at OFF. CREATE_NODE is checked by isCreatingMeasurement, and END ends isActive
     * and the measuring checks.
     */
    public enum CreationStep {
        OFF,
        START,
        PROCESS,
        CREATE_NODE,
        END
    }

    /// Результат пересечения отрезка с плоскостью.
    public static class Intersection {
        public Point3D point;

        public Intersection(float t, Point3D point) {
            this.point = point;
        }
    }

    /**
     * Label anchor in node-local space, together with its screen position in view pixels.
     */
    public static class LabelPosition {
        public final Point3D point;
        public final Point2D screenPoint;

        public LabelPosition(Point3D point, Point2D screenPoint) {
            this.point = point;
            this.screenPoint = screenPoint;
        }

        public Point3D getPoint() {
            return point;
        }

        public Point2D getScreenPoint() {
            return screenPoint;
        }
    }

    /**
     * index is the first point of the hit edge in the list given to findEdgeHit.
     */
    public static class EdgeHit {
        public int index;
        public Intersection intersection;

        public EdgeHit(int index, Intersection intersection) {
            this.index = index;
            this.intersection = intersection;
        }
    }
}
