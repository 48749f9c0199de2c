// Stand-in for AMap's com.amap.api.navi.model.AMapNaviInfo (SDK not available): guidance info; the
// app only names the type in its listeners.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
