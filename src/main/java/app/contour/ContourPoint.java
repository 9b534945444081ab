package app.contour;

/** A point of a contour chart: its position (x, y) and the value z measured there. */
public final class ContourPoint {

    private final double x;
    private final double y;
    private final double z;

    public ContourPoint(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A point of an outline, which carries no value. */
    public ContourPoint(double x, double y) {
        this(x, y, 0);
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }
}
