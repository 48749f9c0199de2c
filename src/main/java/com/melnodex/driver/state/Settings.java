package com.melnodex.driver.state;

import java.io.Serializable;

/**
 * The driver's settings, cached as "driver_settings".
 */
public final class Settings implements Serializable {

    /** The server base address; empty until DriverApplication stores the manifest's one. */
    private String serverAddress;
    /** The city code used to fake the position in debug builds. */
    private String cityCode;
    /** The name of a newer app version, when one was announced. */
    private String newVersion;
    /** Download the offline map of the current city automatically. */
    private boolean autoDownload = true;
    /** Play the new-order sound. */
    private boolean soundAlert = true;
    /** Speak new orders aloud. */
    private boolean voiceBroadcast = true;
    /** Vibrate on new orders. */
    private boolean vibrate = true;
    /** The Wi-Fi switch. */
    private boolean wifiOnly = true;

    public String getSessionId() {
        return serverAddress;
    }

    public void setSessionId(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getIp() {
        return serverAddress;
    }

    public void setIp(String serverAddress) {
        setSessionId(serverAddress);
    }

    public String getUserName() {
        return cityCode;
    }

    public void setUserName(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getVoiceName() {
        return newVersion;
    }

    public void update(String newVersion) {
        this.newVersion = newVersion;
    }

    public boolean isLogEnabled() {
        return autoDownload;
    }

    public void setLogEnabled(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public boolean isAutoDownloadEnabled() {
        return autoDownload;
    }

    public boolean isOfflineMapDownloadEnabled() {
        return autoDownload;
    }

    public boolean isVoiceEnabled() {
        return soundAlert;
    }

    public void setVoiceEnabled(boolean soundAlert) {
        this.soundAlert = soundAlert;
    }

    public boolean isSoundAlertEnabled() {
        return soundAlert;
    }

    public boolean isNavigationEnabled() {
        return voiceBroadcast;
    }

    public void setNavigationEnabled(boolean voiceBroadcast) {
        this.voiceBroadcast = voiceBroadcast;
    }

    public boolean isVoiceBroadcastEnabled() {
        return voiceBroadcast;
    }

    public boolean isDebugMode() {
        return vibrate;
    }

    public void setDebugMode(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isVibrateEnabled() {
        return vibrate;
    }

    public boolean isNightMode() {
        return wifiOnly;
    }

    public void setNightMode(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }
}
