/*
 * Helpers over an offline map manager: one lists downloaded cities as text, the other starts a
 * city download when the auto-download setting and the network check allow it.
 */
package com.melnodex.driver.common;

import android.text.TextUtils;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.state.AppState;
import com.jalsania.device.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapUtils {

	public static String getCityNames(OfflineMapManager manager){
		if(manager == null){
			return "manager is null";
		}
		String cityNames = "";
		List cityList = manager.getDownloadOfflineMapCityList();
		for (int i = 0; i < cityList.size(); i++) {
			// Each name is followed by a space, so cities A and B give "A B " and an empty list
			// gives "".
			cityNames += ((OfflineMapCity) cityList.get(i)).getCity() + " ";
		}
		return cityNames;
	}

	public static void downloadCityByName(String city, OfflineMapManager manager){
		if(!AppState.settings.isAutoDownloadEnabled() || !NetworkChecker.isWifi(DriverApplication.getAppContext())){
			return;
		}
		if(manager == null || TextUtils.isEmpty(city)){
			return;
		}
		ArrayList<OfflineMapCity> cityList = manager.getOfflineMapCityList();
		String cityName = "";
		for (int i = 0; i < cityList.size(); i++) {
			// Matches either way round and stops at the first hit in list order, so a query that
			// contains a listed name, or lies inside one, picks that name; download errors are
			// only printed.
			if(cityList.get(i).getCity().contains(city) || city.contains(cityList.get(i).getCity())){
				cityName = cityList.get(i).getCity();
				break;
			}
		}
		if(!TextUtils.isEmpty(cityName)){
			try {
				manager.downloadByCityName(cityName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
