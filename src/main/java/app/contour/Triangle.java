package app.contour;

/** A triangle of the triangulation of a contour chart's points. */
public final class Triangle {

    private final ContourPoint first;
    private final ContourPoint second;
    private final ContourPoint third;

    Triangle(ContourPoint first, ContourPoint second, ContourPoint third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public ContourPoint getFirst() {
        return first;
    }

    public ContourPoint getSecond() {
        return second;
    }

    public ContourPoint getThird() {
        return third;
    }

    /** True when the three points are not on one line, so the triangle has an area. */
    public boolean isValid() {
        return Math.abs(cross(first, second, third)) > 1e-12;
    }

    boolean has(ContourPoint p) {
        return first == p || second == p || third == p;
    }

    /** True when p lies strictly inside the circle through the three points. */
    boolean circumcircleContains(ContourPoint p) {
        double ax = first.x() - p.x(), ay = first.y() - p.y();
        double bx = second.x() - p.x(), by = second.y() - p.y();
        double cx = third.x() - p.x(), cy = third.y() - p.y();
        double det = (ax * ax + ay * ay) * (bx * cy - cx * by) - (bx * bx + by * by) * (ax * cy - cx * ay)
                + (cx * cx + cy * cy) * (ax * by - bx * ay);
        // The sign of the determinant depends on the orientation of the triangle.
        return cross(first, second, third) > 0 ? det > 0 : det < 0;
    }

    static double cross(ContourPoint a, ContourPoint b, ContourPoint c) {
        return (b.x() - a.x()) * (c.y() - a.y()) - (b.y() - a.y()) * (c.x() - a.x());
    }
}
