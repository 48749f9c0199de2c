// Stand-in for AMap's com.amap.api.navi.AMapNaviViewListener (SDK not available): the guidance
// view's callbacks, as NaviCustomActivity implements them.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviSetting();

    void onNaviCancel();

    void onNaviMapMode(int isLock);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();
}
