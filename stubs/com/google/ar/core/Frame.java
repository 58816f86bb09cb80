// Stand-in for ARCore's com.google.ar.core.Frame (ARCore is not served by any registry): one update
// of the stand-in scene; hit tests intersect the tapped pixel's ray with the tracked planes' infinite
// extension, as ARCore's do (the caller checks Plane.isPoseInPolygon).
package com.google.ar.core;

import java.util.ArrayList;
import java.util.List;

public class Frame {
    private final Camera camera;
    private final List<Plane> planes;
    private final int width;
    private final int height;
    private final long timestamp;

    Frame(Camera camera, List<Plane> planes, int width, int height, long timestamp) {
        this.camera = camera;
        this.planes = planes;
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
    }

    public Camera getCamera() {
        return camera;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public PointCloud acquirePointCloud() {
        return new PointCloud();
    }

    /** Hits, nearest first, of the ray through view pixel (x, y) with each tracked plane, inside its polygon or not. */
    public List<HitResult> hitTest(float x, float y) {
        List<HitResult> hits = new ArrayList<>();
        if (camera.getTrackingState() != TrackingState.TRACKING) {
            return hits;
        }
        float[] origin = camera.getPose().getTranslation();
        float[] direction = camera.rayDirection(x, y, width, height);
        for (Plane plane : planes) {
            if (plane.getTrackingState() != TrackingState.TRACKING) {
                continue;
            }
            Pose center = plane.getCenterPose();
            float[] normal = center.getYAxis();
            float[] c = center.getTranslation();
            float denominator = normal[0] * direction[0] + normal[1] * direction[1] + normal[2] * direction[2];
            if (Math.abs(denominator) < 1e-6f) {
                continue;
            }
            float t = (normal[0] * (c[0] - origin[0]) + normal[1] * (c[1] - origin[1]) + normal[2] * (c[2] - origin[2])) / denominator;
            if (t <= 0) {
                continue;
            }
            Pose hitPose = new Pose(new float[]{origin[0] + t * direction[0], origin[1] + t * direction[1], origin[2] + t * direction[2]},
                    center.getRotationQuaternion());
            float length = (float) Math.sqrt(direction[0] * direction[0] + direction[1] * direction[1] + direction[2] * direction[2]);
            hits.add(new HitResult(hitPose, t * length, plane));
        }
        hits.sort((a, b) -> Float.compare(a.getDistance(), b.getDistance()));
        return hits;
    }
}
