/*
 * Builds fixed names and paths for a versioned resource jar and image in external storage, and
 * returns a context's asset manager, adding the system framework amap.jar as an extra asset path
 * by reflection when that file exists.
 */
package com.amap.api.mapcore.resource;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ResourceLoader {
    private static AssetManager assetManager = null;
    private static Resources resources = null;
    private static Resources jarResources = null;
    private static boolean loaded = false;
    private static boolean jarExists = false;

    static {
        // The file check runs once, when the class loads, so a jar added or removed later is not
        // seen by this process.
        jarExists = new File("/system/framework/amap.jar").exists();
    }

    private static String resourceBaseName = "autonavi_Resource";
    private static String resourceVersion = "1_0_0";
    private static String imageSuffix = ".png";
    private static String jarSuffix = ".jar";

    /**
     * Concatenation gives "autonavi_Resource1_0_0.jar"; the png name below follows the same
     * pattern.
     */
    private static String jarFileName = resourceBaseName + resourceVersion + jarSuffix;
    private static String pngFileName = resourceBaseName + resourceVersion + imageSuffix;
    private static String storageDir = Environment.getExternalStorageDirectory() + "/";
    private static String jarFilePath = storageDir + jarFileName;
    private static Resources.Theme theme = null;
    private static Resources.Theme sourceTheme = null;

    private static Field resourcesField = null;
    private static Field resourcesImplField = null;
    private static Field themeField = null;
    private static Activity activity = null;

    public static AssetManager getAssetManager(Context context) {
        // A null context yields null, with no assets touched.
        if (context == null) {
            return null;
        }
        AssetManager am = context.getAssets();
        // Adds the system amap.jar to the context's assets when it is present
        if (jarExists) {
            try {
                // The method is looked up by reflection on the runtime class; any failure is
                // swallowed, so the assets come back without the jar path.
                Method addAssetPath = am.getClass().getDeclaredMethod("addAssetPath", String.class);
                addAssetPath.invoke(am, "/system/framework/amap.jar");
            } catch (Throwable ignored) {
            }
        }
        return am;
    }
}
