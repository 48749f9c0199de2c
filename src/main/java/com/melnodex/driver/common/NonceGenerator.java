package com.melnodex.driver.common;

import java.util.Locale;

/**
 * Nonces for the push channel, and the distance and price texts of the order views.
 */
public final class NonceGenerator {

    private static long last;

    private NonceGenerator() {
    }

    /** The current time in ms, raised where needed so each nonce is greater than the last. */
    public static synchronized long generate() {
        long now = System.currentTimeMillis();
        last = now > last ? now : last + 1;
        return last;
    }

    /** The number of a distance in meters: "800" below 1 km, else km with one decimal, "3.5". */
    public static String formatDistance(double meters) {
        if (meters < 1000) {
            return String.valueOf((int) meters);
        }
        return String.format(Locale.US, "%.1f", meters / 1000);
    }

    /** The unit that goes with formatDistance: "米" below 1 km, else "公里". */
    public static String getDistanceUnit(double meters) {
        return meters < 1000 ? "米" : "公里";
    }

    /** The whole yuan of a price: 12.5 gives "12". */
    public static String formatInteger(double price) {
        return String.valueOf(Math.round(price * 100) / 100);
    }

    /** The cents of a price with their point: 12.5 gives ".50". */
    public static String formatFraction(double price) {
        return String.format(Locale.US, ".%02d", Math.round(price * 100) % 100);
    }
}
