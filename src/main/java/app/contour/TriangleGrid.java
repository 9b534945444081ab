package app.contour;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Delaunay triangulation of the points added to it (Bowyer-Watson): the triangles between the
 * points of a contour chart, each of which is then filled by its levels.
 */
public final class TriangleGrid {

    private final List<ContourPoint> points = new ArrayList<>();
    private List<Triangle> triangles;

    public void add(ContourPoint point) {
        points.add(point);
        triangles = null;
    }

    /** The triangles of the points added so far, each with three of those points as corners. */
    public Iterator triangles() {
        if (triangles == null) {
            triangles = triangulate();
        }
        return triangles.iterator();
    }

    private List<Triangle> triangulate() {
        List<Triangle> result = new ArrayList<>();
        if (points.size() < 3) {
            return result;
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (ContourPoint p : points) {
            minX = Math.min(minX, p.x());
            minY = Math.min(minY, p.y());
            maxX = Math.max(maxX, p.x());
            maxY = Math.max(maxY, p.y());
        }
        double size = Math.max(maxX - minX, maxY - minY) + 1;
        double midX = (minX + maxX) / 2, midY = (minY + maxY) / 2;
        // A triangle around all points; the triangles that keep one of its corners are dropped
        // at the end.
        ContourPoint a = new ContourPoint(midX - 20 * size, midY - size);
        ContourPoint b = new ContourPoint(midX, midY + 20 * size);
        ContourPoint c = new ContourPoint(midX + 20 * size, midY - size);
        result.add(new Triangle(a, b, c));
        for (ContourPoint p : points) {
            List<Triangle> bad = new ArrayList<>();
            for (Triangle t : result) {
                if (t.circumcircleContains(p)) {
                    bad.add(t);
                }
            }
            // The edges of the cavity are the edges of the removed triangles that only one of
            // them has.
            List<ContourPoint[]> edges = new ArrayList<>();
            for (Triangle t : bad) {
                ContourPoint[][] sides = {{t.getFirst(), t.getSecond()}, {t.getSecond(), t.getThird()}, {t.getThird(), t.getFirst()}};
                for (ContourPoint[] side : sides) {
                    boolean shared = false;
                    for (Triangle o : bad) {
                        if (o != t && o.has(side[0]) && o.has(side[1])) {
                            shared = true;
                            break;
                        }
                    }
                    if (!shared) {
                        edges.add(side);
                    }
                }
            }
            result.removeAll(bad);
            for (ContourPoint[] e : edges) {
                result.add(new Triangle(e[0], e[1], p));
            }
        }
        result.removeIf(t -> t.has(a) || t.has(b) || t.has(c));
        return result;
    }
}
