// Stand-in for AMap's com.amap.api.navi.model.AMapNaviLocation (SDK not available): a position in
// guidance; the app only names the type in its listeners.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
