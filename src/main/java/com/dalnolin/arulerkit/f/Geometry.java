package com.dalnolin.arulerkit.f;

import android.opengl.Matrix;

import com.dalnolin.arulerkit.e.Point2D;
import com.dalnolin.arulerkit.e.Point3D;
import com.dalnolin.arulerkit.e.Projection;
import com.dalnolin.arulerkit.e.Ray;
import com.dalnolin.arulerkit.node.Node;

import javax.vecmath.Vector2f;

/**
 * Screen and world geometry helpers. Each returns null when given null or when there is no answer.
 */
public class Geometry {

    /**
     * The world ray through a view pixel (y down): it starts on the near plane and points, as a unit
     * vector, towards the same pixel on the far plane of the inverted view-projection matrix.
     */
    public static Ray screenToRay(Vector2f screenPoint, Vector2f screenSize, float[] viewProjectionMatrix) {
        if (screenPoint == null || screenSize == null || viewProjectionMatrix == null) {
            return null;
        }
        float[] inverse = new float[16];
        // A singular matrix has no inverse, so there is no ray.
        if (!Matrix.invertM(inverse, 0, viewProjectionMatrix, 0)) {
            return null;
        }
        // Pixel to NDC with y flipped. With width 1000, x = 0 maps to -1, x = 500 to 0, and x =
        // 1000 to 1.
        float ndcX = 2.0F * screenPoint.x / screenSize.x - 1.0F;
        float ndcY = 1.0F - 2.0F * screenPoint.y / screenSize.y;
        // OpenGL's NDC puts the near plane at z = -1 and the far plane at z = 1.
        Point3D near = unproject(inverse, ndcX, ndcY, -1.0F);
        Point3D far = unproject(inverse, ndcX, ndcY, 1.0F);
        return new Ray(near, far.minus(near).normalized());
    }

    private static Point3D unproject(float[] inverse, float ndcX, float ndcY, float ndcZ) {
        float[] world = new float[4];
        Matrix.multiplyMV(world, 0, inverse, 0, new float[]{ndcX, ndcY, ndcZ, 1.0F}, 0);
        // Perspective divide by w brings the point back to world coordinates.
        return new Point3D(world[0] / world[3], world[1] / world[3], world[2] / world[3]);
    }

    /**
     * Where the screen edge (two points) crosses the projected segment (two points), or null when the
     * two do not cross within both of them.
     */
    public static Point2D intersectEdge(Point2D[] edge, Projection.ProjectedPoint[] segment) {
        if (edge == null || segment == null || segment[0] == null || segment[1] == null) {
            return null;
        }
        Point2D p = edge[0];
        Point2D r = edge[1].minus(edge[0]);
        Point2D q = segment[0].point;
        Point2D s = segment[1].point.minus(segment[0].point);
        // The 2D cross product r×s. Near zero means the lines are parallel or one of them has no
        // length.
        float denominator = r.x * s.y - r.y * s.x;
        if (Math.abs(denominator) < 1e-6F) {
            return null;
        }
        Point2D qp = q.minus(p);
        // t runs along the screen edge and u along the segment; both are 0 at the first point and
        // 1 at the second.
        float t = (qp.x * s.y - qp.y * s.x) / denominator;
        float u = (qp.x * r.y - qp.y * r.x) / denominator;
        // The endpoints count as crossing.
        if (t < 0.0F || t > 1.0F || u < 0.0F || u > 1.0F) {
            return null;
        }
        return p.plus(r.times(t));
    }

    /**
     * The point of the world segment start-end that shows at the given screen point: the point of the
     * segment nearest to that pixel's ray (Node's current camera), kept within the segment.
     */
    public static Point3D pointOnSegment(Point2D screenPoint, Point3D start, Point3D end) {
        if (screenPoint == null || start == null || end == null) {
            return null;
        }
        Ray ray = Node.screenToRay(screenPoint.x, screenPoint.y);
        if (ray == null) {
            return null;
        }
        Point3D u = end.minus(start);
        Point3D w = start.minus(ray.origin);
        float a = u.dot(u);
        float b = u.dot(ray.direction);
        float c = ray.direction.dot(ray.direction);
        float d = u.dot(w);
        float e = ray.direction.dot(w);
        // Zero when the ray is parallel to the segment or the segment has no length.
        float denominator = a * c - b * b;
        if (Math.abs(denominator) < 1e-9F) {
            return null;
        }
        // Clamping the line parameter keeps the result between start (s = 0) and end (s = 1).
        float s = Math.max(0.0F, Math.min(1.0F, (b * e - c * d) / denominator));
        return start.plus(u.times(s));
    }
}
