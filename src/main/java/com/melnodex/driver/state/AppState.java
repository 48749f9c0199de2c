package com.melnodex.driver.state;

import com.melnodex.driver.data.Counter;
import com.melnodex.driver.data.parsers.CityListParser;
import com.melnodex.driver.data.parsers.CommonConfigParser;

/**
 * 全局状态. Every member is static; DriverApplication restores the cached ones at start.
 */
public final class AppState {

    /** The driver's session; replaced by the cached "driver_info" at start, never null. */
    public static LocationInfo locationInfo = new LocationInfo();

    /** The latest raw location fix. */
    public static LocationState locationState = new LocationState();

    /** Cached as "driver_settings". */
    public static Settings settings = new Settings();

    /** From /driver/cityList or the cache "city_list"; null until then. */
    public static CityListParser cityData;

    /** From /driver/conf or the cache "common_conf"; null until then. */
    public static CommonConfigParser parserData;

    /** Limit 2 selects the in-service heartbeat; cached as "socket_serving". */
    public static Counter servingCounter = new Counter(2);

    /** Limit 1 selects the plain heartbeat. */
    public static Counter idleCounter = new Counter(1);

    /** Notice items, cached as "driver_message". */
    public static ListHolder noticeList = new ListHolder();

    /** Listen mode: 1 all orders, 2 instant only, 3 reservations only, 4 off duty. */
    public static int pushMode;

    /** The driver props bit field from /driver/vipDriverInfo. */
    public static int driverProps;

    /** Consecutive failed config or order requests. */
    public static int requestFailures;

    public static String networkType;

    /** The on/off toggle. */
    public static boolean isOnline;

    /** An update is being downloaded or installed. */
    public static boolean isBusy;

    /** A trip is in progress. */
    public static boolean isNavigating;

    /** A forced-order dialog is showing. */
    public static boolean isForceOrderShowing;

    /** NaviCustomActivity is in the foreground. */
    public static boolean isNaviScreenOpen;

    /** An unfinished trip exists. */
    public static boolean hasUnfinishedTrip;

    /** The screen is off. */
    public static boolean isScreenOff;

    public static boolean isRunning;

    private AppState() {
    }

    /**
     * The session under the names the push and record code read it by; the same object as
     * locationInfo.
     */
    public static final class UserSession {

        private UserSession() {
        }

        public static long getUserId() {
            return locationInfo.getDriverNo();
        }

        public static String getAccount() {
            return locationInfo.getDriverId();
        }

        public static int getDriverType() {
            return locationInfo.getState();
        }
    }
}
