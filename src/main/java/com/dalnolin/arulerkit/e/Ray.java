package com.dalnolin.arulerkit.e;

/**
 * A ray from origin along direction; the direction is kept as given (not normalised), so
 * origin + direction × t is the point at parameter t.
 */
public class Ray {
    public final Point3D origin;
    /**
     * The direction can have any length. heightPoint and pointOnSegment divide by
     * direction·direction.
     */
    public final Point3D direction;

    public Ray(Point3D origin, Point3D direction) {
        this.origin = origin;
        this.direction = direction;
    }
}
