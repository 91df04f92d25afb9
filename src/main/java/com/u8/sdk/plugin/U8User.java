/*
 * Facade of the user plugin (the IUser named "user" in the plugin config). init builds it, which
 * needs U8SDK's activity; the calls before init, or without a plugin, do nothing.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.impl.IUser;

public class U8User {

    private static final U8User instance = new U8User();

    private IUser userPlugin;

    public static U8User getInstance() {
        return instance;
    }

    public void init() {
        if (userPlugin == null) {
            userPlugin = (IUser) PluginFactory.getInstance().initPlugin("user");
        }
    }

    public void login() {
        if (userPlugin != null) {
            userPlugin.visitLogin();
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public boolean isPlatformBind(String platformType) {
        return userPlugin != null && userPlugin.isPlatformBind(platformType);
    }

    public void showFloatOrHide(boolean show) {
        if (userPlugin != null) {
            userPlugin.showFloatOrHide(show);
        }
    }
}
