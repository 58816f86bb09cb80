package com.dalnolin.arulerkit.e;

import javax.vecmath.Tuple2f;
import javax.vecmath.Vector2f;

/**
 * A screen point or 2D vector. plus, minus, times, normalized and rotated return new objects and
 * leave this one unchanged.
 */
public class Point2D extends Vector2f {

    public Point2D() {
        super();
    }

    public Point2D(float x, float y) {
        super(x, y);
    }

    public Point2D(Tuple2f point) {
        super(point);
    }

    /** a + (b - a) × t. */
    public static Point2D lerp(Point2D a, Point2D b, float t) {
        return new Point2D(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
    }

    /** The unit vector from {@code from} towards {@code to}. */
    public static Point2D direction(Tuple2f from, Tuple2f to) {
        return new Point2D(to.x - from.x, to.y - from.y).normalized();
    }

    public Point2D plus(Tuple2f other) {
        return new Point2D(x + other.x, y + other.y);
    }

    public Point2D minus(Tuple2f other) {
        return new Point2D(x - other.x, y - other.y);
    }

    public Point2D times(float factor) {
        return new Point2D(x * factor, y * factor);
    }

    public Point2D normalized() {
        // Works on a copy, because normalize changes the vector in place.
        Point2D result = new Point2D(this);
        result.normalize();
        return result;
    }

    public float distanceTo(Tuple2f other) {
        return minus(other).length();
    }

    /** Angle from the +x axis, in degrees, in (-180, 180]. */
    public float angleDegrees() {
        // With screen y growing downwards, a positive angle turns clockwise as seen on screen.
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    /** Turned by the given degrees, so angleDegrees() grows by that much. */
    public Point2D rotated(float degrees) {
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // Standard rotation. Example: (1,0).rotated(90) gives (0,1).
        return new Point2D(x * cos - y * sin, x * sin + y * cos);
    }
}
