package com.melnodex.driver.common;

import android.text.TextUtils;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.b_2;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.state.AppState;
import com.jalsania.device.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapUtils {

	public static String getCityNames(b_2 manager){
		if(manager == null){
			return "manager is null";
		}
		String cityNames = "";
		List cityList = manager.d();
		for (int i = 0; i < cityList.size(); i++) {
			cityNames += ((OfflineMapCity) cityList.get(i)).a() + " ";
		}
		return cityNames;
	}

	public static void downloadCityByName(String city, b_2 manager){
		if(!AppState.settings.isOfflineMapDownloadEnabled() || !NetworkChecker.isWifi(DriverApplication.getAppContext())){
			return;
		}
		if(manager == null || TextUtils.isEmpty(city)){
			return;
		}
		ArrayList<OfflineMapCity> cityList = manager.c();
		String cityCode = "";
		for (int i = 0; i < cityList.size(); i++) {
			if(cityList.get(i).a().contains(city) || city.contains(cityList.get(i).a())){
				cityCode = cityList.get(i).a();
				break;
			}
		}
		if(!TextUtils.isEmpty(cityCode)){
			try {
				manager.a(cityCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
