package com.dalnolin.arulerkit.e;

import javax.vecmath.Tuple3f;
import javax.vecmath.Vector3f;

/**
 * A point or vector in 3D. plus, minus, times and normalized return new objects and leave this one
 * unchanged.
 */
public class Point3D extends Vector3f {

    public Point3D() {
        super();
    }

    public Point3D(float x, float y, float z) {
        super(x, y, z);
    }

    public Point3D(float[] xyz) {
        // Reads only the first three entries; a shorter array throws.
        super(xyz[0], xyz[1], xyz[2]);
    }

    public Point3D(Tuple3f point) {
        super(point);
    }

    /** a + (b - a) × t. */
    public static Point3D lerp(Tuple3f a, Tuple3f b, float t) {
        return new Point3D(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
    }

    public Point3D plus(Tuple3f other) {
        return new Point3D(x + other.x, y + other.y, z + other.z);
    }

    public Point3D minus(Tuple3f other) {
        return new Point3D(x - other.x, y - other.y, z - other.z);
    }

    public Point3D times(float factor) {
        return new Point3D(x * factor, y * factor, z * factor);
    }

    public Point3D normalized() {
        Point3D result = new Point3D(this);
        // Works on a copy, because normalize changes the vector in place.
        result.normalize();
        return result;
    }

    public float distanceTo(Tuple3f other) {
        return minus(other).length();
    }

    /** The angle between this vector and the other, in degrees, 0 to 180. */
    public float angleDegrees(Vector3f other) {
        // Vector3f.angle gives radians from 0 to π.
        return (float) Math.toDegrees(angle(other));
    }

    public float[] toArray() {
        // A new array on each call, so the caller may change it.
        return new float[]{x, y, z};
    }
}
