// Stand-in for ARCore's com.google.ar.core.Pose (ARCore is not served by any registry): a rigid
// transform, a rotation quaternion {x, y, z, w} then a translation, with the members the app calls.
package com.google.ar.core;

public class Pose {
    private final float[] translation;
    private final float[] rotation;

    public Pose(float[] translation, float[] rotation) {
        this.translation = translation.clone();
        float norm = (float) Math.sqrt(rotation[0] * rotation[0] + rotation[1] * rotation[1]
                + rotation[2] * rotation[2] + rotation[3] * rotation[3]);
        this.rotation = new float[]{rotation[0] / norm, rotation[1] / norm, rotation[2] / norm, rotation[3] / norm};
    }

    public float tx() {
        return translation[0];
    }

    public float ty() {
        return translation[1];
    }

    public float tz() {
        return translation[2];
    }

    public float[] getTranslation() {
        return translation.clone();
    }

    public float[] getRotationQuaternion() {
        return rotation.clone();
    }

    /** v' = v + 2w(q x v) + 2 q x (q x v) for the unit quaternion q = (x, y, z, w). */
    public float[] rotateVector(float[] v) {
        float x = rotation[0], y = rotation[1], z = rotation[2], w = rotation[3];
        float cx = y * v[2] - z * v[1];
        float cy = z * v[0] - x * v[2];
        float cz = x * v[1] - y * v[0];
        float ccx = y * cz - z * cy;
        float ccy = z * cx - x * cz;
        float ccz = x * cy - y * cx;
        return new float[]{v[0] + 2 * (w * cx + ccx), v[1] + 2 * (w * cy + ccy), v[2] + 2 * (w * cz + ccz)};
    }

    public float[] transformPoint(float[] point) {
        float[] r = rotateVector(point);
        return new float[]{r[0] + translation[0], r[1] + translation[1], r[2] + translation[2]};
    }

    public Pose inverse() {
        float[] conjugate = {-rotation[0], -rotation[1], -rotation[2], rotation[3]};
        Pose rotationOnly = new Pose(new float[3], conjugate);
        float[] t = rotationOnly.rotateVector(translation);
        return new Pose(new float[]{-t[0], -t[1], -t[2]}, conjugate);
    }

    public float[] getXAxis() {
        return rotateVector(new float[]{1, 0, 0});
    }

    public float[] getYAxis() {
        return rotateVector(new float[]{0, 1, 0});
    }

    public float[] getZAxis() {
        return rotateVector(new float[]{0, 0, 1});
    }

    /** Column-major 4x4 matrix, as android.opengl.Matrix expects. */
    public void toMatrix(float[] dest, int offset) {
        float[] x = getXAxis(), y = getYAxis(), z = getZAxis();
        for (int i = 0; i < 3; i++) {
            dest[offset + i] = x[i];
            dest[offset + 4 + i] = y[i];
            dest[offset + 8 + i] = z[i];
            dest[offset + 12 + i] = translation[i];
        }
        dest[offset + 3] = 0;
        dest[offset + 7] = 0;
        dest[offset + 11] = 0;
        dest[offset + 15] = 1;
    }

    @Override
    public String toString() {
        return String.format("t:[x:%.3f, y:%.3f, z:%.3f], q:[x:%.2f, y:%.2f, z:%.2f, w:%.2f]", translation[0],
                translation[1], translation[2], rotation[0], rotation[1], rotation[2], rotation[3]);
    }
}
