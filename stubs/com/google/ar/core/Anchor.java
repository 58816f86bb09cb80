// Stand-in for ARCore's com.google.ar.core.Anchor (ARCore is not served by any registry): a fixed
// pose in the stand-in's static scene, kept by its session until detached.
package com.google.ar.core;

public class Anchor {
    private final Pose pose;
    private final Session session;

    Anchor(Session session, Pose pose) {
        this.session = session;
        this.pose = pose;
    }

    /**
     * Never changes, unlike ARCore's.
     */
    public Pose getPose() {
        return pose;
    }

    public void detach() {
        session.anchors.remove(this);
    }
}
