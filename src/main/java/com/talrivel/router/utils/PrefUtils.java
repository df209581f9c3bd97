/*
 * Lazily creates one shared wrapper over the private SharedPreferences file "yunzhitx", opened
 * with the application context. It stores user name, tokens, user id, latitude, longitude and uuid
 * as strings, and first-install and first-login flags as booleans. Setters write through a static
 * editor that getInstance replaces on each call and commit synchronously, so they need an instance
 * obtained from getInstance.
 */
package com.talrivel.router.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrivel.router.app.MyApplication;

/**
 * Singleton wrapper around the "yunzhitx" private preferences file.
 */
public final class PrefUtils {
    public static final String PREFERENCE_NAME = "yunzhitx";
    /**
     * Static and filled by the first constructor call; every getter reads through it.
     */
    private static SharedPreferences mSharedPreferences;
    private static PrefUtils mPrefUtils = null;
    /**
     * Static and shared by all setters; reassigned by every getInstance call.
     */
    private static SharedPreferences.Editor editor;

    private PrefUtils(Context cxt) {
        mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    public static PrefUtils getInstance() {
        if (mPrefUtils == null) {
            mPrefUtils = new PrefUtils(MyApplication.getInstance());
        }
        // A fresh editor is made on every call, not only the first; because each setter commits at
        // once, the replaced editor holds no pending changes.
        editor = mSharedPreferences.edit();
        return mPrefUtils;
    }

    public void setUserName(String userName) {
        editor.putString("username", userName);
        editor.commit();
    }

    public String getUserName() {
        // Returns null until setUserName has stored a value; the other string getters behave the
        // same way for their keys.
        return mSharedPreferences.getString("username", null);
    }


    public void setToken(String token) {
        editor.putString("token", token);
        editor.commit();
    }

    public String getToken() {
        return mSharedPreferences.getString("token", null);
    }

    public void setRongToken(String rongToken) {
        editor.putString("rongToken", rongToken);
        editor.commit();
    }

    public String getRongToken() {
        return mSharedPreferences.getString("rongToken", null);
    }

    /**
     * 保存用户id
     *
     * @param id
     */
    public void setUserId(String id) {
        editor.putString("userId", id);
        editor.commit();
    }
    /**
     * 保存纬度
     *
     * @param lat
     */
    public void setLat(String lat) {
        editor.putString("latitude", lat);
        editor.commit();
    }
    /**
     * 保存uuid
     *
     * @param uuid
     */
    public void setUUID(String uuid) {
        editor.putString("uuid", uuid);
        editor.commit();
    }
    /**
     * 获取纬度
     *
     */
    public String getLat() {
        return  mSharedPreferences.getString("latitude", null);
    }
    /**
     * 获取uuid
     *
     */
    public String getUUID() {
        return  mSharedPreferences.getString("uuid", null);
    }
    /**
     * 保存经度
     *
     * @param lon
     */
    public void setLon(String lon) {
        editor.putString("longitude", lon);
        editor.commit();
    }
    /**
     * 获取经度
     *
     * @return
     */
    public String getLot() {
        // Reads the "longitude" key written by setLon.
        return mSharedPreferences.getString("longitude", null);
    }

    public String getUserId() {
        return mSharedPreferences.getString("userId", null);
    }

    /**
     * 是否是首次安装
     */
    public void setFirstIns(boolean isfirstins) {
        editor.putBoolean("isfirstins", isfirstins);
        editor.commit();
    }

    public boolean getFirstIns() {
        // Defaults to true, so this reports a first install until setFirstIns(false) has been
        // committed.
        return mSharedPreferences.getBoolean("isfirstins", true);
    }

    /**
     * 是否是首次登陆
     */
    public void setLoggin(boolean firstloggin) {
        editor.putBoolean("firstloggin", firstloggin);
        editor.commit();
    }
    public boolean getFirstLog() {
        // Defaults to true until setLoggin(false) commits the "firstloggin" key.
        return mSharedPreferences.getBoolean("firstloggin", true);
    }

}
