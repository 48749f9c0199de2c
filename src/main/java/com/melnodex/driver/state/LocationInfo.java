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
    private String orderKey = "";
    /** The access token. */
    private String orderNo = "";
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

    public String getPhone() {
        return account;
    }

    public long getDriverNo() {
        return userId;
    }

    /** The numeric id as text, "" while unknown; messages are stored under either id. */
    public String getSecondaryDriverId() {
        return userId != 0 ? String.valueOf(userId) : "";
    }

    public String getDriverCode() {
        return getSecondaryDriverId();
    }

    public String getOrderKey() {
        return orderKey;
    }

    public String getSecret() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public void setAccountId(String orderKey) {
        setOrderKey(orderKey);
    }

    public void setAccountName(String orderKey) {
        setOrderKey(orderKey);
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getToken() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setToken(String orderNo) {
        setOrderNo(orderNo);
    }

    public void setAccountToken(String orderNo) {
        setOrderNo(orderNo);
    }

    /** Logged in: both the token and the secret are known. */
    public boolean hasOrderInfo() {
        return !TextUtils.isEmpty(orderNo) && !TextUtils.isEmpty(orderKey);
    }

    public boolean hasDriverInfo() {
        return hasOrderInfo();
    }

    public boolean isLoggedIn() {
        return hasOrderInfo();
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

    public boolean isLocated() {
        return hasValidLocation();
    }

    public boolean isValid() {
        return hasValidLocation();
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMode(int state) {
        setState(state);
    }

    public void sendFlags(int state) {
        setState(state);
    }

    public void addFlags(int state) {
        setState(state);
    }

    public void setLoginState(int state) {
        setState(state);
    }

    public int getState() {
        return state;
    }

    public int getMode() {
        return state;
    }

    public int getSessionFlags() {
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

    public boolean isInService() {
        return listening;
    }

    public boolean isLocked() {
        return !enabled;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public void setOnline(boolean listening) {
        setListening(listening);
    }

    public void setTracking(boolean listening) {
        setListening(listening);
    }

    public void setWorking(boolean listening) {
        setListening(listening);
    }

    public void setReceivingOrders(boolean listening) {
        setListening(listening);
    }

    public boolean isListening() {
        return listening;
    }

    public boolean isOnline() {
        return listening;
    }

    public boolean isTracking() {
        return listening;
    }

    public void setOrderEnabled(boolean orderEnabled) {
        this.orderEnabled = orderEnabled;
    }

    public boolean isOnDutyAllowed() {
        return orderEnabled;
    }

    public boolean canGoOffWork() {
        return orderEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAvailable(boolean enabled) {
        setEnabled(enabled);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
