/*
 * Tests the AR ruler's geometry helpers against one fixed camera on a 200×100 screen. The first
 * tests project 3D points to pixels and turn pixels back into rays. The next one clips a projected
 * segment at a screen edge and maps the crossing back into 3D. Others check unit factors and area
 * text, and an angle between three points. The last one clips the parts of a screen path that lie
 * behind the camera. The tests that use Node first set its static camera with Node.updateCamera,
 * so Node and Projection.project work from the same matrices.
 */
package com.dalnolin.arulerkit

import android.graphics.Path
import com.dalnolin.arulerkit.d.MeasureNode
import com.dalnolin.arulerkit.e.Point2D
import com.dalnolin.arulerkit.e.Point3D
import com.dalnolin.arulerkit.e.Projection
import com.dalnolin.arulerkit.f.Geometry
import com.dalnolin.arulerkit.f.Units
import com.dalnolin.arulerkit.node.Node
import com.dalnolin.arulerkit.node.NodeType
import com.google.ar.core.Pose
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyPath
import org.robolectric.shadows.ShadowPath

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class GeometryTest {
    /**
     * Screen size used for every projection; its 2:1 aspect matches the 0.5 x scale in the
     * projection matrix.
     */
    private val w = 200
    private val h = 100

    /** Camera at the origin looking down -Z; fovy 90 degrees, aspect 2, near 0.1, far 100 (column-major). */
    private fun projection() = floatArrayOf(
        0.5f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f,
        0f, 0f, -100.1f / 99.9f, -1f,
        0f, 0f, -20f / 99.9f, 0f)

    /**
     * View matrix with no rotation or offset; with the identity pose, world coordinates equal
     * camera coordinates.
     */
    private fun identity() = floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f)

    @Test
    fun projectionAndRayAgree() {
        // Clip w is -z = 1, so ndc = (0.5, 0.25); pixel x = (0.5 + 1) / 2 × 200 = 150 and pixel y
        // = (1 - 0.25) / 2 × 100 = 37.5.
        val p = Projection.project(projection(), Point3D(1f, 0.25f, -1f), w, h)
        assertTrue(p.visible)
        assertEquals(150f, p.point.x, 1e-3f) // ndc x = 0.5 * 1 / 1
        assertEquals(37.5f, p.point.y, 1e-3f) // ndc y = 0.25, y grows downwards
        // A point at z = +1 lies behind the camera (clip w = -1), so it is reported as not
        // visible.
        assertFalse(Projection.project(projection(), Point3D(0f, 0f, 1f), w, h).visible)

        // Reverses the projection: a dot product of 1 with the normalised target means the ray
        // points straight at (1, 0.25, -1).
        val ray = Geometry.screenToRay(Point2D(150f, 37.5f), Point2D(w.toFloat(), h.toFloat()), projection())!!
        val expected = Point3D(1f, 0.25f, -1f).normalized()
        assertEquals(1f, ray.direction.dot(expected), 1e-4f)
        assertEquals(-0.1f, ray.origin.z, 1e-4f) // starts on the near plane
        // A null screen point gives no ray.
        assertNull(Geometry.screenToRay(null, Point2D(1f, 1f), projection()))
    }

    @Test
    fun screenEdgeCrossingMapsBackOntoTheSegment() {
        // Sets Node's static camera to the same pose, view and projection that Projection.project
        // uses below.
        Node.updateCamera(Pose(floatArrayOf(0f, 0f, 0f), floatArrayOf(0f, 0f, 0f, 1f)), identity(), projection(), w, h, h, w)
        val a = Point3D(0f, 0f, -2f)
        val b = Point3D(8f, 0f, -2f) // projects to x = 100 + 100 * 0.5 * 8 / 2 = 300, beyond the right edge
        val segment = arrayOf(Projection.project(projection(), a, w, h), Projection.project(projection(), b, w, h))
        // Point a projects to (100, 50) and b to (300, 50), so the segment meets the right edge x
        // = 200 at y = 50.
        val hit = Geometry.intersectEdge(arrayOf(Point2D(200f, 0f), Point2D(200f, 100f)), segment)!!
        assertEquals(200f, hit.x, 1e-3f)
        assertEquals(50f, hit.y, 1e-3f)
        assertNull(Geometry.intersectEdge(arrayOf(Point2D(0f, 0f), Point2D(0f, 100f)), segment)) // left edge: not crossed
        // Pixel x 200 means ndc 1 = 0.5 × x / 2, so x = 4, halfway between a and b at the same
        // depth.
        val onSegment = Geometry.pointOnSegment(hit, a, b)!!
        assertEquals(4f, onSegment.x, 1e-3f) // x = 4 at z = -2 shows at the right edge
        assertEquals(-2f, onSegment.z, 1e-3f)
        // A null screen point gives no point on the segment.
        assertNull(Geometry.pointOnSegment(null, a, b))
    }

    @Test
    fun unitFactorsFromMetres() {
        Node.appContext = RuntimeEnvironment.getApplication()
        // Each factor converts metres: 1 m = 100 cm = 1000 mm = 39.3701 in = 3.28084 ft = 1.09361
        // yd.
        assertEquals(100f, Units.getFactor(Node.UnitType.CENTIMETERS), 1e-4f)
        assertEquals(1000f, Units.getFactor(Node.UnitType.MILLIMETERS), 1e-3f)
        assertEquals(39.3701f, Units.getFactor(Node.UnitType.INCHES), 1e-3f)
        assertEquals(3.28084f, Units.getFactor(Node.UnitType.FOOT), 1e-4f)
        assertEquals(1.09361f, Units.getFactor(Node.UnitType.YARD), 1e-4f)
        // an area goes with the square of the factor
        assertEquals("2.00m\u00b2", Node.formatArea(2f, Node.UnitType.METERS))
        // Area takes the factor squared: 2 m² × 100² = 20000 cm², written as 2.0·10⁴.
        assertEquals("2.0\u00b710\u2074cm\u00b2", Node.formatArea(2f, Node.UnitType.CENTIMETERS))
    }

    @Test
    fun angleWithoutPlaneUsesDifferencesFromTheVertex() {
        val node = MeasureNode(RuntimeEnvironment.getApplication(), NodeType.ANGLE, 0, 0)
        // The middle point is the vertex: the vectors (-1,0,0) and (0,0,1) give 90°, while
        // measuring from the first point would give 45°.
        val angle = node.measureAngle(Point3D(0f, 0f, 0f), Point3D(1f, 0f, 0f), Point3D(1f, 0f, 1f))
        assertEquals(90f, angle.first, 1e-3f)
    }

    @Test
    fun clippedPathStartsAfterAHiddenSegmentWithAMove() {
        Node.updateCamera(Pose(floatArrayOf(0f, 0f, 0f), floatArrayOf(0f, 0f, 0f, 1f)), identity(), projection(), w, h, h, w)
        // two points behind the camera, then two in front of it
        val points = listOf(Point3D(0f, 0f, 2f), Point3D(0.5f, 0f, 1f), Point3D(0.5f, 0f, -1f), Point3D(-0.5f, 0f, -1f))
        // The first segment lies wholly behind the camera and adds nothing; the second crosses the
        // near plane.
        val path: Path = Node.buildPath(points)
        // Robolectric's legacy path shadow records each move and line call in order.
        val ops = Shadow.extract<ShadowLegacyPath>(path).points
        assertEquals(ShadowPath.Point.Type.MOVE_TO, ops.first().type)
        // One move followed by two lines, to the third and the fourth point.
        assertEquals(3, ops.size)
        // the move is to where the second segment crosses the near plane, the lines follow to the points
        assertEquals(Projection.project(projection(), Point3D(0.5f, 0f, -1f), w, h).point.x, ops[1].x, 1e-3f)
    }
}
