// Stand-in for ARCore's com.google.ar.core.PointCloud (ARCore is not served by any registry): the
// stand-in scene has no feature points, so the cloud is empty.
package com.google.ar.core;

public class PointCloud implements AutoCloseable {
    @Override
    public void close() {
    }
}
