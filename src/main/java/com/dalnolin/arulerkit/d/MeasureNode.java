package com.dalnolin.arulerkit.d;

import android.content.Context;
import android.graphics.Canvas;

import com.dalnolin.arulerkit.e.Point2D;
import com.dalnolin.arulerkit.e.Point3D;
import com.dalnolin.arulerkit.e.Projection;
import com.dalnolin.arulerkit.e.Ray;
import com.dalnolin.arulerkit.f.Units;
import com.dalnolin.arulerkit.node.Node;
import com.dalnolin.arulerkit.node.NodeType;

import java.util.ArrayList;
import java.util.List;

/**
 * One measurement: its points, in the node's local frame (the first point is the anchor, at the
 * local origin), and how it is drawn and labelled. Types:
 * EDGE two points, one length; POLYLINE points until a tap on the last point, each length and the
 * total; POLYGON points until a tap on the first point closes it, each side and the area; ANGLE
 * three points, the angle at the second; HEIGHT a floor point, then the height above it where the
 * next tap's ray passes closest to the vertical through it. Other types place points as EDGE does.
 */
public class MeasureNode extends Node {
    /**
     * Volatile because they are set while taps are handled on the GL thread.
     */
    public volatile boolean heightStarted;
    public volatile boolean heightFinished;

    private final List<Point3D> points = new ArrayList<>();
    /**
     * True only after a polygon is closed by a tap on its first point. Then the outline repeats
     * the first point and the area is labelled.
     */
    private boolean closed;

    public MeasureNode(Context context, NodeType type, int lineColor, int textColor) {
        super(context, lineColor, textColor);
        this.type = type;
        this.renderer = this::draw;
    }

    @Override
    public void onPlaced() {
        // The anchor sits at the local origin. Later points go through toLocalPoint, so they are
        // stored relative to the node.
        points.add(new Point3D(0.0F, 0.0F, 0.0F));
        if (type == NodeType.HEIGHT) {
            heightStarted = true;
            creationStep = CreationStep.CREATE_NODE;
        } else {
            creationStep = CreationStep.START;
        }
    }

    /**
     * The next point: the tapped world point on the plane, or for a height the tap's ray. A tap on
     * the last point ends a polyline, a tap on the first point closes a polygon of three or more.
     */
    public void addPoint(Point2D tap, Point3D worldPoint, Ray ray) {
        switch (type) {
            case HEIGHT:
                // The world point is ignored here; ARulerView passes null for it.
                points.add(toLocalPoint(heightPoint(ray)));
                heightFinished = true;
                creationStep = CreationStep.END;
                return;
            case POLYLINE:
                // At least two points are needed, so a tap on a lone anchor cannot end a polyline.
                // The ending tap adds no point.
                if (points.size() >= 2 && isNear(tap, points.get(points.size() - 1))) {
                    creationStep = CreationStep.END;
                    return;
                }
                break;
            case POLYGON:
                // A polygon closes only with three points or more, and the closing tap adds no
                // point.
                if (points.size() >= 3 && isNear(tap, points.get(0))) {
                    closed = true;
                    creationStep = CreationStep.END;
                    return;
                }
                break;
            default:
                break;
        }
        points.add(toLocalPoint(worldPoint));
        // Polylines and polygons never finish by count, only by the taps above. An angle finishes
        // with the anchor plus two taps, which makes 3 points.
        int pointsToComplete = type == NodeType.ANGLE ? 3 : type == NodeType.POLYLINE || type == NodeType.POLYGON ? Integer.MAX_VALUE : 2;
        creationStep = points.size() >= pointsToComplete ? CreationStep.END : CreationStep.PROCESS;
    }

    /** Takes back the last point of a node still being made. */
    public void removeLastPoint() {
        points.remove(points.size() - 1);
        // Back to START once only the anchor is left.
        creationStep = points.size() == 1 ? CreationStep.START : CreationStep.PROCESS;
    }

    /** The point of the vertical through the first point nearest to the ray. */
    private Point3D heightPoint(Ray ray) {
        // The closest point of two lines, with UP taken as a unit vector. Example: base (0,0,0),
        // ray from (1,1,0) along (-1,0,0). Then b=0, c=1, d=-1, e=1, and the height is (0·1 -
        // 1·(-1))/(1-0) = 1.
        Point3D base = toWorld(points.get(0));
        Point3D w = base.minus(ray.origin);
        float b = UP.dot(ray.direction);
        float c = ray.direction.dot(ray.direction);
        float d = UP.dot(w);
        float e = ray.direction.dot(w);
        float height = (b * e - c * d) / (c - b * b);
        return base.plus(UP.times(height));
    }

    private boolean isNear(Point2D tap, Point3D localPoint) {
        Projection.ProjectedPoint projected = projectLocal(localPoint);
        // Near means within labelOffset pixels on screen, and only for a point in front of the
        // camera.
        return projected.visible && projected.point.distanceTo(tap) < labelOffset;
    }

    /** The outline as drawn: a closed polygon ends at its first point again. */
    private List<Point3D> shownPoints() {
        List<Point3D> shown = new ArrayList<>(points);
        if (closed) {
            shown.add(points.get(0));
        }
        return shown;
    }

    @Override
    public List<Point3D> getPoints() {
        return points;
    }

    @Override
    public List<Point3D> getOutlinePoints() {
        List<Point3D> world = new ArrayList<>();
        for (Point3D point : shownPoints()) {
            world.add(toWorld(point));
        }
        return world;
    }

    @Override
    public List<Projection.ProjectedPoint> getProjectedPoints() {
        List<Projection.ProjectedPoint> projected = new ArrayList<>();
        for (Point3D point : shownPoints()) {
            projected.add(projectLocal(point));
        }
        return projected;
    }

    /** Area of the closed outline on its plane, in square metres (shoelace formula). */
    private float area() {
        // Example: the unit square (0,0),(1,0),(1,1),(0,1) sums to 0+1+1+0 = 2, which gives an
        // area of 1. The absolute value makes the tapping direction irrelevant.
        List<Point2D> planePoints = toPlanePoints(points);
        float twiceArea = 0.0F;
        for (int i = 0; i < planePoints.size(); i++) {
            Point2D a = planePoints.get(i);
            Point2D b = planePoints.get((i + 1) % planePoints.size());
            twiceArea += a.x * b.y - b.x * a.y;
        }
        return Math.abs(twiceArea) * 0.5F;
    }

    private float length() {
        float total = 0.0F;
        // Sums consecutive segments in metres. A closing segment is never included.
        for (int i = 0; i < points.size() - 1; i++) {
            total += points.get(i).distanceTo(points.get(i + 1));
        }
        return total;
    }

    public void draw(Canvas canvas) {
        if (!placed) {
            return;
        }
        List<Point3D> shown = shownPoints();
        List<Projection.ProjectedPoint> projected = getProjectedPoints();
        // A lone anchor is drawn as a dot only.
        if (shown.size() == 1) {
            if (projected.get(0).visible) {
                drawPoint(canvas, projected.get(0).point);
            }
            return;
        }
        canvas.drawPath(buildLocalClippedPath(shown, projected), edgePaint);
        if (type == NodeType.ANGLE) {
            for (Projection.ProjectedPoint point : projected) {
                if (point.visible) {
                    drawPoint(canvas, point.point);
                }
            }
            // The angle is drawn only once all three points exist.
            if (shown.size() == 3) {
                drawAngle(canvas, viewWidth, viewHeight, shown.get(0), shown.get(1), shown.get(2));
            }
            return;
        }
        String extraText = null;
        // A polyline's total is shown from three points up; with two points it would equal its
        // single segment label.
        if (closed) {
            extraText = formatArea(area(), unitType);
        } else if (type == NodeType.POLYLINE && shown.size() > 2) {
            extraText = formatValue(length() * Units.getFactor(unitType)) + getTypeUnitLabel();
        }
        drawSegmentLabels(canvas, shown, projected, extraText, null, false, null);
    }
}
