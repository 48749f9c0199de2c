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

    public String getIp() {
        return serverAddress;
    }

    public void setIp(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getVoiceName() {
        return newVersion;
    }

    public void update(String newVersion) {
        this.newVersion = newVersion;
    }

    public boolean isAutoDownloadEnabled() {
        return autoDownload;
    }

    public void setAutoDownloadEnabled(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public boolean isSoundAlertEnabled() {
        return soundAlert;
    }

    public void setSoundAlertEnabled(boolean soundAlert) {
        this.soundAlert = soundAlert;
    }

    public boolean isVoiceBroadcastEnabled() {
        return voiceBroadcast;
    }

    public void setVoiceBroadcastEnabled(boolean voiceBroadcast) {
        this.voiceBroadcast = voiceBroadcast;
    }

    public boolean isVibrateEnabled() {
        return vibrate;
    }

    public void setVibrateEnabled(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isNightMode() {
        return wifiOnly;
    }

    public void setNightMode(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }
}
