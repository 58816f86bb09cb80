package com.dalnolin.arulerkit.e;

import javax.vecmath.Tuple3f;

/**
 * Projects 3D points to view pixels through a column-major 4x4 matrix (android.opengl.Matrix
 * layout), with y growing downwards.
 */
public class Projection {

    public static ProjectedPoint project(float[] matrix, Tuple3f point, int width, int height) {
        // Column-major: row r, column c sits at [c*4 + r]. The z row is skipped because only x, y
        // and w are needed.
        float clipX = matrix[0] * point.x + matrix[4] * point.y + matrix[8] * point.z + matrix[12];
        float clipY = matrix[1] * point.x + matrix[5] * point.y + matrix[9] * point.z + matrix[13];
        float clipW = matrix[3] * point.x + matrix[7] * point.y + matrix[11] * point.z + matrix[15];
        // clip w is the distance in front of the camera; at or behind it the point is not visible.
        float ndcX = clipX / clipW;
        float ndcY = clipY / clipW;
        // Maps NDC -1..1 to pixels with y flipped: ndc (0,0) goes to the view's centre, and ndcY =
        // 1 goes to y = 0, the top.
        Point2D screen = new Point2D((ndcX + 1.0F) * 0.5F * width, (1.0F - ndcY) * 0.5F * height);
        // Visible only means in front of the camera. A point off the edges of the view still
        // counts as visible.
        return new ProjectedPoint(screen, clipW > 0.0F);
    }

    public static class ProjectedPoint {
        public final Point2D point;
        public final boolean visible;

        public ProjectedPoint(Point2D point, boolean visible) {
            this.point = point;
            this.visible = visible;
        }
    }
}
