/*
 * Holds the in-memory user and reads settings by key: a value in the "settings" SharedPreferences
 * wins, otherwise the bundled settings.properties value, otherwise "". It is a lazy singleton that
 * needs YMCommonAppContext to have been created, because both the assets and the preferences come
 * from it.
 */
package com.pelbelia.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbelia.common.bean.UserBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The logged-in user and the app's settings. Each setting is read from the "settings" preferences,
 * falling back to assets/settings.properties; sign-in is not part of this app.
 */
public class YMCommonAppConfig {

    private static YMCommonAppConfig sInstance;
    private final Properties mDefaults = new Properties();
    /**
     * Kept only in memory: null until setUserBean and lost when the process dies.
     */
    private UserBean mUserBean;

    private YMCommonAppConfig() {
        // Needs YMCommonAppContext.onCreate to have run; a missing settings.properties fails fast
        // with IllegalStateException.
        try (InputStream in = YMCommonAppContext.sInstance.getAssets().open("settings.properties")) {
            mDefaults.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("assets/settings.properties is missing", e);
        }
    }

    /**
     * synchronized so two threads cannot build two instances.
     */
    public static synchronized YMCommonAppConfig getInstance() {
        if (sInstance == null) {
            sInstance = new YMCommonAppConfig();
        }
        return sInstance;
    }

    public String getSetting(String key) {
        // Preferences are read on every call, so a value written there takes effect at once
        // without a restart.
        SharedPreferences prefs = YMCommonAppContext.sInstance.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return prefs.getString(key, mDefaults.getProperty(key, ""));
    }

    public String getUid() {
        return getSetting("uid");
    }

    public String getToken() {
        return getSetting("token");
    }

    public String getCoinName() {
        return getSetting("coin_name");
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }
}
