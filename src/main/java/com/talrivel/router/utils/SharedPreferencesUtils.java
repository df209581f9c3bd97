package com.talrivel.router.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * 实例按文件名存取对象（JSON）；静态方法存取账号、路由器等设置，未保存时字符串为 ""、布尔为 false
 */
public class SharedPreferencesUtils {
    private static final String FILE = "router_config";
    private static final String USER_NAME = "userName";
    private static final String ROUTER_UUID = "routerUuid";
    private static final String SESSION_ID = "sessionID";
    private static final String ROUTER_PWD = "routerPwd";
    private static final String ROUTER_NAME = "routerName";
    private static final String IS_BIND_FIRST = "isBindFirst";
    private static final String IS_SHOW = "isShow";

    private final SharedPreferences preferences;

    public SharedPreferencesUtils(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void setObject(String key, Object object) {
        preferences.edit().putString(key, JSON.toJSONString(object)).commit();
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String json = preferences.getString(key, null);
        return json == null ? null : JSON.parseObject(json, clazz);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    private static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void saveUserName(Context context, String userName) {
        putString(context, USER_NAME, userName);
    }

    public static String readUserName(Context context) {
        return getString(context, USER_NAME);
    }

    public static void saveRouterUuid(Context context, String uuid) {
        putString(context, ROUTER_UUID, uuid);
    }

    public static String readRouterUuid(Context context) {
        return getString(context, ROUTER_UUID);
    }

    public static void saveSessionID(Context context, String sessionId) {
        putString(context, SESSION_ID, sessionId);
    }

    public static String readSessionID(Context context) {
        return getString(context, SESSION_ID);
    }

    public static void saveRouterPwd(Context context, String pwd) {
        putString(context, ROUTER_PWD, pwd);
    }

    public static String readRouterPwd(Context context) {
        return getString(context, ROUTER_PWD);
    }

    public static void saveRouterName(Context context, String name) {
        putString(context, ROUTER_NAME, name);
    }

    public static String readRouterName(Context context) {
        return getString(context, ROUTER_NAME);
    }

    public static void isBindFirst(Context context, boolean isBindFirst) {
        putBoolean(context, IS_BIND_FIRST, isBindFirst);
    }

    public static boolean readIsBindFirst(Context context) {
        return prefs(context).getBoolean(IS_BIND_FIRST, false);
    }

    public static void isShow(Context context, boolean isShow) {
        putBoolean(context, IS_SHOW, isShow);
    }

    public static boolean readIsShow(Context context) {
        return prefs(context).getBoolean(IS_SHOW, false);
    }
}
