package com.melnodex.driver.state;

/**
 * Counters and timings shared by the HTTP, socket and list code.
 */
public final class DriverConfig {

    /** HTTP requests sent and failed, for the log lines. */
    public static int requestCount;
    public static int failCount;

    /** Heartbeats sent, for the log lines. */
    public static int heartbeatCount;

    /** Watchdog reconnects since the last receipt. */
    public static int reconnectCount;

    /** Orders received and sent, persisted as "GETORDERNUM" and "SENDORDERNUM". */
    public static int getOrderNum;
    public static int sendOrderNum;

    /** Seconds the bidding result stays up before its dialog closes; set in ServerIpDialog. */
    public static double maskTime = 3;

    /** Seconds an invalid order stays in the grab list. */
    public static double orderExpireSeconds = 30;

    private DriverConfig() {
    }
}
