package com.melnodex.driver.state;

import android.location.Location;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * The driver's session: identity, credentials, city, last position and work state. Cached as
 * "driver_info", so it keeps plain values only (no Location object).
 */
public final class LocationInfo implements Serializable {

    /** Work states: 0x40000 is set once a state has been chosen. */
    private static final int STARTED = 0x40000;
    private static final int SERVING = 263168;
    private static final int BILLING = 263680;

    /** The login phone. */
    private String account = "";
    /** The numeric id from /driver/vipDriverInfo. */
    private long userId;
    /** The signing secret. */
    private String secret = "";
    /** The access token. */
    private String token = "";
    private int cityId;
    private double latitude;
    private double longitude;
    private int state;
    /** Receiving orders, i.e. the listen mode is not 4. */
    private boolean listening;
    /** False while an unfinished task order forbids going off duty. */
    private boolean orderEnabled = true;
    /** False while a trip runs; the on/off toggle is locked then. */
    private boolean enabled = true;
    private boolean busy;

    /**
     * Config is ready once the city list and the common config are known.
     */
    public static boolean isReady() {
        return AppState.cityData != null && AppState.parserData != null;
    }

    public void setDriverId(String account) {
        this.account = account;
    }

    public void setDriverId(long userId) {
        this.userId = userId;
    }

    /** The login phone, "" when nobody logged in. */
    public String getDriverId() {
        return account;
    }

    public long getDriverNo() {
        return userId;
    }

    /** The numeric id as text, "" while unknown; messages are stored under either id. */
    public String getSecondaryDriverId() {
        return userId != 0 ? String.valueOf(userId) : "";
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Logged in: both the token and the secret are known. */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret);
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean hasValidLocation() {
        return latitude != 0 && longitude != 0;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /** Serving: the passenger is on board. */
    public boolean isSpecialMode() {
        return state == SERVING;
    }

    /** Serving or billing. */
    public boolean isActive() {
        return state == SERVING || state == BILLING;
    }

    public boolean isStarted() {
        return (state & STARTED) != 0;
    }

    public boolean isLocked() {
        return !enabled;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public boolean isListening() {
        return listening;
    }

    public void setOrderEnabled(boolean orderEnabled) {
        this.orderEnabled = orderEnabled;
    }

    public boolean canGoOffWork() {
        return orderEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
