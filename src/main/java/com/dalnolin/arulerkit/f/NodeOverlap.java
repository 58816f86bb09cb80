package com.dalnolin.arulerkit.f;

import com.dalnolin.arulerkit.e.Point3D;
import com.google.ar.core.Pose;

public class NodeOverlap {

    /** The direction turned by the pose's rotation only (no translation); null gives null. */
    public static Point3D rotate(Pose pose, Point3D direction) {
        if (pose == null || direction == null) {
            return null;
        }
        // rotateVector applies only the rotation, so a direction does not pick up the pose's
        // position.
        return new Point3D(pose.rotateVector(direction.toArray()));
    }
}
