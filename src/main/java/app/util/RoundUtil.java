package app.util;

import com.quadebex.common.util.NumberRounder;

/**
 * Rounds a scaled coordinate or length to whole pixels, half away from zero, through
 * NumberRounder.
 */
public final class RoundUtil {

    private RoundUtil() {
    }

    public static int round(double value) {
        return (int) NumberRounder.round(value, 0);
    }
}
