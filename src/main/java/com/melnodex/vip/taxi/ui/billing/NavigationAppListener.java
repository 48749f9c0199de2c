/*
 * Launches turn-by-turn navigation once the driver picks a navigation app. The target is the
 * pickup address at order step 35 and the destination address at every other step. Coordinates
 * below 1.0 count as missing and only produce a toast. Amap is opened through its URI scheme with
 * the package fixed, Baidu Maps through an intent URI with the current location as origin, and the
 * default option uses the fragment's own navigation activity.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.Intent;
import android.net.Uri;

import com.melnodex.driver.R;
import com.melnodex.driver.data.parsers.Address;
import com.melnodex.driver.state.AppState;

import java.net.URISyntaxException;

final class NavigationAppListener implements OnOptionSelectedListener {
    final NavigationFragment fragment;

    NavigationAppListener(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOptionSelected(int optionId) {
        Address address;
        // The order step decides whether to navigate to the start or the end address
        switch (fragment.orderStep) {
            case 35:
                address = fragment.order.startLoc;
                break;
            case 37:
            case 39:
                address = fragment.order.destLoc;
                break;
            default:
                address = fragment.order.destLoc;
                break;
        }
        // A 0.0 latitude or longitude, or any value below 1.0, is treated as having no address.
        if (address.lat < 1.0d || address.lng < 1.0d) {
            fragment.showToastRes(R.string.error_has_no_address);
            return;
        }
        switch (optionId) {
            case R.id.amap_option: {
                Intent intent;
                // The address name is URI-encoded, and setPackage limits the intent to the Amap
                // app.
                String url = "androidamap://navi?sourceApplication=" + Uri.encode(address.name) + "&lat=" + address.lat + "&lon=" + address.lng + "&dev=0";
                intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.setPackage("com.autonavi.minimap");
                fragment.startActivity(intent);
                return;
            }
            case R.id.baidumap_option:
                Intent intent;
                try {
                    double currentLat = AppState.locationInfo.getLatitude();
                    double currentLon = AppState.locationInfo.getLongitude();
                    double lat = address.lat;
                    double lon = address.lng;

                    // The origin comes from the current location in AppState, and both points are
                    // sent as gcj02 coordinates.
                    String browserurl = "intent://map/direction?coord_type=gcj02&origin=|latlng:" + currentLat + "," + currentLon +
                            "&destination=" + Uri.encode(address.name) +
                            "|latlng:" + lat + "," + lon + "&mode=driving" +
                            "&src=" + fragment.getActivity().getPackageName() + "|sampleapp#Intent;" +
                            "scheme=bdapp;package=com.baidu.BaiduMap;end";
                    // Flags of 0 parse the #Intent part into the scheme and package. Any exception
                    // in this branch, including one from startActivity, is printed and not
                    // rethrown.
                    intent = Intent.parseUri(browserurl, 0);
                    fragment.startActivity(intent);

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.default_option:
                fragment.startNaviActivity();
                return;
            default:
                return;
        }
    }
}
