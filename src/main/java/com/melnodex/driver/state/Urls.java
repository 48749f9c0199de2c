package com.melnodex.driver.state;

/**
 * Server addresses, set by DriverApplication from the settings or the manifest and by
 * ServerSelectThread.
 */
public final class Urls {

    /** The base host, e.g. "http://host:port". */
    public static String serverHost;

    /** serverHost + "/vip-d": the base of every RequestTask. */
    public static String vipUrl;

    /** serverHost + "/driver". */
    public static String driverUrl;

    /** The host of the /web-customer pages in release builds. */
    public static String customerHost;

    private Urls() {
    }
}
