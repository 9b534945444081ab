package app.draw;

/**
 * The distribution maths of the reliability charts: density, cumulative probability and hazard
 * of the normal, Weibull and exponential distributions, the probability-paper scales of the
 * scatter (probability plot) chart, and the tick tables of its probability axis.
 */
public final class Curve {

    /** Cumulative percentages shown on the normal probability axis (scale mode 0). */
    public static final int[] SCALED_TICKS_A = {1, 2, 5, 10, 20, 30, 40, 50, 60, 70, 80, 90, 95, 98, 99};
    /** Positions of SCALED_TICKS_A on the axis: the standard normal quantile of each share. */
    public static final double[] TICKS_A = positions(SCALED_TICKS_A, 0);
    /** Cumulative percentages shown on the Weibull probability axis (scale mode 1). */
    public static final int[] SCALED_TICKS_B = {1, 2, 5, 10, 20, 30, 50, 63, 80, 90, 95, 99};
    /** Positions of SCALED_TICKS_B on the axis: ln(-ln(1 - p)) of each share. */
    public static final double[] TICKS_B = positions(SCALED_TICKS_B, 1);

    private Curve() {
    }

    private static double[] positions(int[] percents, int scaleMode) {
        double[] out = new double[percents.length];
        for (int i = 0; i < percents.length; i++) {
            out[i] = probabilityScale(scaleMode, percents[i] / 100.0);
        }
        return out;
    }

    /**
     * Position of the cumulative probability p on probability paper: the standard normal
     * quantile for scale mode 0, ln(-ln(1 - p)) for scale mode 1 (Weibull paper).
     */
    public static double probabilityScale(int scaleMode, double p) {
        return scaleMode == 1 ? Math.log(-Math.log(1 - p)) : normalQuantile(p);
    }

    /**
     * Density at x. kind 0: normal with mean a and standard deviation b; kind 1: Weibull with
     * shape a and scale b (zero below 0).
     */
    public static double evaluate(int kind, double x, double a, double b) {
        if (kind == 0) {
            double z = (x - a) / b;
            return Math.exp(-z * z / 2) / (b * Math.sqrt(2 * Math.PI));
        }
        if (x < 0) {
            return 0;
        }
        return a / b * Math.pow(x / b, a - 1) * Math.exp(-Math.pow(x / b, a));
    }

    /**
     * Weibull cumulative failure probability at t for kind 1, reliability (its complement) for
     * any other kind; shape and scale as in evaluate.
     */
    public static double valueAt(int kind, double t, double shape, double scale) {
        double f = t <= 0 ? 0 : 1 - Math.exp(-Math.pow(t / scale, shape));
        return kind == 1 ? f : 1 - f;
    }

    /** Weibull hazard (failure) rate at t for kind 1; for any other kind the cumulative hazard. */
    public static double evaluateCurveC(int kind, double t, double shape, double scale) {
        if (t <= 0) {
            return 0;
        }
        return kind == 1 ? shape / scale * Math.pow(t / scale, shape - 1) : Math.pow(t / scale, shape);
    }

    /** Normal life distribution: density at t with standard deviation scale around the mean life. */
    public static double evaluate(double t, double scale, double life) {
        return evaluate(0, t, life, scale);
    }

    /** Exponential density at t with mean life scale. */
    public static double evaluate(double t, double scale) {
        return t < 0 ? 0 : Math.exp(-t / scale) / scale;
    }

    /** The logarithmic scale of the probability plot's x axis: log10 of x. */
    public static double transform(double x) {
        return Math.log10(x);
    }

    /**
     * Standard normal quantile (inverse of the cumulative distribution), by P. J. Acklam's
     * rational approximation refined with one Halley step.
     */
    public static double normalQuantile(double p) {
        final double[] a = {-3.969683028665376e+01, 2.209460984245205e+02, -2.759285104469687e+02, 1.383577518672690e+02,
                -3.066479806614716e+01, 2.506628277459239e+00};
        final double[] b = {-5.447609879822406e+01, 1.615858368580409e+02, -1.556989798598866e+02, 6.680131188771972e+01,
                -1.328068155288572e+01};
        final double[] c = {-7.784894002430293e-03, -3.223964580411365e-01, -2.400758277161838e+00, -2.549732539343734e+00,
                4.374664141464968e+00, 2.938163982698783e+00};
        final double[] d = {7.784695709041462e-03, 3.224671290700398e-01, 2.445134137142996e+00, 3.754408661907416e+00};
        double x;
        if (p < 0.02425) {
            double q = Math.sqrt(-2 * Math.log(p));
            x = (((((c[0] * q + c[1]) * q + c[2]) * q + c[3]) * q + c[4]) * q + c[5]) / ((((d[0] * q + d[1]) * q + d[2]) * q + d[3]) * q + 1);
        } else if (p > 1 - 0.02425) {
            double q = Math.sqrt(-2 * Math.log(1 - p));
            x = -(((((c[0] * q + c[1]) * q + c[2]) * q + c[3]) * q + c[4]) * q + c[5]) / ((((d[0] * q + d[1]) * q + d[2]) * q + d[3]) * q + 1);
        } else {
            double q = p - 0.5;
            double r = q * q;
            x = (((((a[0] * r + a[1]) * r + a[2]) * r + a[3]) * r + a[4]) * r + a[5]) * q
                    / (((((b[0] * r + b[1]) * r + b[2]) * r + b[3]) * r + b[4]) * r + 1);
        }
        double e = normalCdf(x) - p;
        double u = e * Math.sqrt(2 * Math.PI) * Math.exp(x * x / 2);
        return x - u / (1 + x * u / 2);
    }

    /** Standard normal cumulative distribution (Abramowitz and Stegun 7.1.26 on erf). */
    static double normalCdf(double x) {
        double z = Math.abs(x) / Math.sqrt(2);
        double t = 1 / (1 + 0.3275911 * z);
        double erf = 1 - (((((1.061405429 * t - 1.453152027) * t) + 1.421413741) * t - 0.284496736) * t + 0.254829592) * t * Math.exp(-z * z);
        return x >= 0 ? (1 + erf) / 2 : (1 - erf) / 2;
    }
}
