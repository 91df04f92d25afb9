/*
 * Knows which class implements each plugin. loadPluginInfo reads the plugin config shipped in the
 * assets, "u8_plugin_config.json" (plugin type -> class name); initPlugin builds a plugin by that
 * name through its public no-argument constructor. getMetaData gives the application's manifest
 * meta-data.
 */
package com.u8.sdk.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.u8.sdk.utils.LogUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

public class PluginFactory {

    private static final String PLUGIN_CONFIG = "u8_plugin_config.json";

    private static final PluginFactory instance = new PluginFactory();

    private final Map<String, String> pluginClasses = new HashMap<>();

    public static PluginFactory getInstance() {
        return instance;
    }

    public void loadPluginInfo(Context base) throws Exception {
        pluginClasses.clear();
        try (InputStream in = base.getAssets().open(PLUGIN_CONFIG); Scanner scanner = new Scanner(in, "UTF-8")) {
            JSONObject config = new JSONObject(scanner.useDelimiter("\\A").next());
            for (Iterator<String> it = config.keys(); it.hasNext(); ) {
                String type = it.next();
                pluginClasses.put(type, config.getString(type));
            }
        }
    }

    public Bundle getMetaData(Context base) throws PackageManager.NameNotFoundException {
        return base.getPackageManager().getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA).metaData;
    }

    /**
     * Returns null when the config names no class for the type or the class can't be built.
     */
    public Object initPlugin(String type) {
        String className = pluginClasses.get(type);
        if (className == null) {
            LogUtil.d("no " + type + " plugin in the plugin config");
            return null;
        }
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LogUtil.e("create " + type + " plugin " + className + " failed", e);
            return null;
        }
    }
}
