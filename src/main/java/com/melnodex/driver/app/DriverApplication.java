/*
 * Bootstraps the process-wide driver state when the app starts. onCreate enables logging only for
 * debuggable builds, restores cached objects (driver location info, account credentials, city
 * list, common config, settings, notices, serving counter) into AppState statics, and records the
 * logged-in account in the OrmLite database. It then derives the server URLs and signing key from
 * the manifest or saved settings, and starts the local service and audio engines. As the default
 * uncaught exception handler, it writes location info and the serving counter back under the same
 * cache keys the next onCreate reads.
 */
package com.melnodex.driver.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.LocationManager;
import android.text.TextUtils;

import com.base.log.Logger;
import com.melnodex.driver.common.CacheManager;
import com.jalsania.device.DeviceInfo;
import com.app.sdk.core.crypto.SignatureHelper;
import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.data.Counter;
import com.melnodex.driver.data.parsers.CityListParser;
import com.melnodex.driver.data.parsers.CommonConfigParser;
import com.melnodex.driver.data.parsers.NoticeItem;
import com.melnodex.driver.dialog.SoundPlayer;
import com.melnodex.driver.module.account.AccountInfo;
import com.melnodex.driver.module.account.UserInfo;
import com.melnodex.driver.providers.MessageContentProvider;
import com.melnodex.driver.providers.OrmLiteDBHelper;
import com.melnodex.driver.services.MyLocalService;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.DriverConfig;
import com.melnodex.driver.state.ListHolder;
import com.melnodex.driver.state.LocationInfo;
import com.melnodex.driver.state.Settings;
import com.melnodex.driver.state.TtsManager;
import com.melnodex.driver.state.Urls;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;

public class DriverApplication extends Application implements Thread.UncaughtExceptionHandler {

    public static final String TAG = DriverApplication.class
            .getSimpleName();

    /**
     * Set in onCreate, so getInstance and getAppContext return null until the platform has created
     * the application.
     */
    private static DriverApplication instance;
    
    /**
     * Derived from the manifest's debuggable flag in onCreate; false until then.
     */
    public static boolean debuggable = false;

    /**
     * Only stored and returned by setReady and getReady here; nothing in this class sets it.
     */
    private boolean ready = false;

    public final void setReady(boolean ready) {
    	this.ready = ready;
    }
    
    /**
     * Asks LocationManager whether the GPS provider is switched on; it says nothing about whether
     * a fix is available.
     */
    public final boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) getApplicationContext()
        		.getSystemService(Context.LOCATION_SERVICE);
    
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    
    public final boolean getReady() {
    	return ready;
    }
    
    /**
     * Returns the toString of a manifest meta-data entry, so a numeric value comes back as its
     * decimal text; an unknown package or a missing key throws RuntimeException, which in onCreate
     * stops startup.
     */
    private String readMetaData(String key) {
        PackageManager pm = getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not read the name in the manifest file.", e);
        }
        Object value = null;
        if (ai != null && ai.metaData != null) {
            value = ai.metaData.get(key);
        }
        if (value == null) {
            throw new RuntimeException("The name '" + key + "' is not defined in the manifest file's meta data.");
        }
        return value.toString();
    }

    public static DriverApplication getInstance() {
        return instance;
    }

    /**
     * Does nothing when logged out; otherwise snapshots phone, secret and token from
     * AppState.locationInfo under the same cache key that onCreate restores from.
     */
    public final void saveAccountInfo() {
    	if (AppState.locationInfo.isLoggedIn()) {
    		AccountInfo ai = new AccountInfo();
    		ai.user_phone = AppState.locationInfo.getDriverId();
    		ai.user_secret = AppState.locationInfo.getSecret();
    		ai.user_token = AppState.locationInfo.getToken();
    		CacheManager.getInstance().save(getApplicationContext(), "account_info", ai);
    	}
    }
    
    /**
     * Takes the count from the first column of the first row that the provider returns for
     * unreadUri; a null or empty cursor gives 0.
     */
    public final int getUnreadCount() {
    	int count = 0;
    	Cursor cursor = getContentResolver().query(
    			MessageContentProvider.unreadUri, null, null, null, null);
    	if (cursor != null) {
    		if (cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			count = (int)cursor.getLong(0);
    		}
    		
    		cursor.close();
    	}
    	
    	return count;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();     
        int flags = getApplicationInfo().flags;
        // A bitwise test: any build whose flags include FLAG_DEBUGGABLE turns both loggers on.
        debuggable = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Logger.setEnabled(debuggable);     // 日志输出开关
        DebugLog.setEnabled(debuggable);
        DebugLog.debug("----> application onCreate.");
        instance = this;
        // From here on, a crash on any thread without its own handler goes to uncaughtException,
        // which persists state.
        Thread.setDefaultUncaughtExceptionHandler(this);

        Logger.debug(TAG, "restore data account info");
        AccountInfo accountInfo = null;
        CacheManager cm = CacheManager.getInstance();
        // Each cache read below is applied only when the stored object has the expected type, so a
        // missing or mistyped entry leaves the AppState default in place.
        Object accountObj = cm.readObject(getApplicationContext(), "account_info");
        if (accountObj != null && accountObj instanceof AccountInfo) {
        	accountInfo = (AccountInfo)accountObj;
        }
        
        Logger.debug(TAG, "restore data driver");
        Object driverObj = cm.readObject(getApplicationContext(), "driver_info");
        if (driverObj != null && driverObj instanceof LocationInfo) {
        	AppState.locationInfo = (LocationInfo)driverObj;
        	// Rewrites account_info from the restored driver; accountInfo was read before this, so
        	// the earlier credentials are still applied below.
        	saveAccountInfo();
        }
        
		// Seeds the live location from the last cached coordinates so they are available before a
		// new fix.
		AppState.locationState.setLatitude(AppState.locationInfo.getLatitude());
		AppState.locationState.setLongitude(AppState.locationInfo.getLongitude());
        // Credentials read from account_info override those inside the restored driver info.
        if (accountInfo != null) {
			AppState.locationInfo.setDriverId(accountInfo.user_phone);
			AppState.locationInfo.setSecret(accountInfo.user_secret);
			AppState.locationInfo.setToken(accountInfo.user_token);
		}
        
        Object citylistObj = cm.readObject(getApplicationContext(), "city_list");
        if (citylistObj != null && citylistObj instanceof CityListParser) {
        	AppState.cityData = (CityListParser)citylistObj;
        }       

        Object parserObj = cm.readObject(getApplicationContext(), "common_conf");
        if (parserObj != null && parserObj instanceof CommonConfigParser) {
        	AppState.parserData = (CommonConfigParser)parserObj;
        }

        Object settingsObj = cm.readObject(getApplicationContext(), "driver_settings");
        if (settingsObj != null && settingsObj instanceof Settings) {
        	AppState.settings = (Settings)settingsObj;
        }             
      
        Object noticeListObj = CacheManager.getInstance().readObject(getApplicationContext(), "driver_message");
        if (noticeListObj != null && noticeListObj instanceof ListHolder) {
        	ListHolder holder = (ListHolder)noticeListObj;
        	holder = holder != null ? holder : new ListHolder();        	
        	ArrayList<NoticeItem> items = holder.getItems();
        	items = items != null ? items : new ArrayList<NoticeItem>();
        	// Walks the notices in place and removes expired ones; notices of other priorities are
        	// kept unchanged.
        	if (items != null && items.size() > 0) {
        		for (int i = 0; i < items.size(); i++) {
        			// items of priority 21 expire after their number of valid days (at least one)
        			if (items.get(i).priority == 21) {
        				NoticeItem item = items.get(i);
        				long s_time = item.sequence;        				
        				int validDays = item.message.validDay > 0 ? item.message.validDay : 1;
        				// Example: sequence s with validDay 3 ends at s + 259,200,000 ms, and
        				// validDay 0 falls back to one day, s + 86,400,000; the 24L keeps the
        				// product in long arithmetic.
        				long e_time = s_time + validDays * 24L * 60 * 60 * 1000;
        				boolean i_show = e_time < System.currentTimeMillis() ? false:true;          				
        				if (!i_show) {
        					items.remove(i);
        					// the next item has moved into this slot
        					i--;
        				}
        			}
        		}
        	}
        	// The pruned list replaces the holder's items before the holder becomes
        	// AppState.noticeList.
        	holder.setItems(items);
        	AppState.noticeList = holder;
        }

        Object servingObj = CacheManager.getInstance().readObject(getApplicationContext(), "socket_serving");
        if(servingObj != null && servingObj instanceof Counter){
        	AppState.servingCounter = (Counter)servingObj;
        }

        DriverConfig.getOrderNum = CacheManager.getInstance().getInt(getApplicationContext(), "GETORDERNUM");
        DriverConfig.sendOrderNum = CacheManager.getInstance().getInt(getApplicationContext(), "SENDORDERNUM");
		
        UserInfo account = new UserInfo();
		LocationInfo li = AppState.locationInfo;
		// Only a logged-in driver is written; createOrUpdate updates the row when its id already
		// exists, so restarts do not add duplicates.
		if (li.isLoggedIn()) {
			account.setUser_phone(li.getDriverId());
			account.setUser_secret(li.getSecret());
			account.setUser_token(li.getToken());
			
    		OrmLiteDBHelper accDb =  OpenHelperManager.getHelper(getApplicationContext(), OrmLiteDBHelper.class);
    		try {
				Dao<UserInfo, String> dao = accDb.getDao(UserInfo.class);
				dao.createOrUpdate(account);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				// Released in finally so each getHelper is matched even when the DAO call throws.
				OpenHelperManager.releaseHelper();
			}
		}
		
		//初始化网络服务地址
		String serverAddress = readMetaData("host_address");
        // A non-empty saved IP, trimmed, overrides the manifest host_address; otherwise the
        // manifest value is written into settings.
        if (AppState.settings!=null && !TextUtils.isEmpty(AppState.settings.getIp()))
        {
        	serverAddress = AppState.settings.getIp().trim();
        }
        else
        {
            AppState.settings.setIp(serverAddress);
        }
		
		Urls.serverHost = serverAddress;
		// A host H yields H/vip-d and H/driver, and the customer host is H itself.
		Urls.vipUrl = Urls.serverHost + "/vip-d";
		Urls.driverUrl = Urls.serverHost + "/driver";
		Urls.customerHost = Urls.serverHost;
		Logger.debug(TAG, Urls.vipUrl);
		
		String key = readMetaData("dhf_key");
		// Installs the manifest dhf_key as the public key used by SignatureHelper.
		SignatureHelper.getInstance().setPublicKey(key);
		Logger.debug(TAG, "key loaded");
		
		// startService is skipped when a service registered under MyLocalService.TAG is already
		// running.
		if (!DeviceInfo.isServiceRunning(getApplicationContext(), MyLocalService.TAG)) {
			startService(new Intent(getApplicationContext(), MyLocalService.class));
			Logger.debug(TAG, "----> MyLocalService started.");
		} else {
			Logger.debug(TAG, "---->  MyLocalService running.");
		}
		
		SoundPlayer.initPlayer(getApplicationContext());
		TtsManager.getInstance().initEngine(getApplicationContext());
		
		Resources resource = getResources(); 
		Configuration config = new Configuration(); 
		config.setToDefaults(); 
		// Replaces the resource configuration with defaults, for example font scale 1, keeping the
		// current display metrics.
		resource.updateConfiguration(config, resource.getDisplayMetrics());  
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    /**
     * Same object as getInstance, typed as Context.
     */
    public static Context getAppContext() {
        return DriverApplication.instance;
    }

    /**
     * Prints the trace and saves driver_info and socket_serving, which onCreate restores on the
     * next start.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	ex.printStackTrace();
        CacheManager cm = CacheManager.getInstance();
        cm.save(getApplicationContext(), "driver_info", AppState.locationInfo);
        cm.save(getApplicationContext(), "socket_serving", AppState.servingCounter);
    }
}
