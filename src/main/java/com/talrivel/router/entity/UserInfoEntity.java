/*
 * User profile record: id, mobile, password value, status, login and creation times, nickname and
 * picture address. Every field is a String, so status and times need parsing before any numeric
 * comparison. It implements Serializable, which also lets it travel in Intent extras or Bundles.
 */
package com.talrivel.router.entity;

import java.io.Serializable;

/**
 * Stored as JSON in SharedPreferences under "userInfo".
 */
public class UserInfoEntity implements Serializable {



    /**
     * UI_ID : AD7F8EAF1BDB421EADA18B2C1BD89FD3
     * UI_Mobile = '10000000000'
     * UI_Password = '<PASSWORD_HASH>'
     * UI_Status = '1'
     * UI_LastLoginTime = '1472108903'
     * UI_CreateTime = '1448534331'
     * UI_NickName = 'sample_user'
     * UI_Picture = 镖局图地址
     */

    private String UI_ID;
    private String UI_Mobile;
    private String UI_Password;
    /**
     * Status is text, such as "1", so compare it as a String or parse it first.
     */
    private String UI_Status;
    /**
     * The last-login and creation times are numeric text; subtracting them requires converting
     * both to long.
     */
    private String UI_LastLoginTime;
    private String UI_CreateTime;
    private String UI_NickName;
    private String UI_Picture;

    public String getUI_ID() {
        return UI_ID;
    }

    public void setUI_ID(String UI_ID) {
        this.UI_ID = UI_ID;
    }

    public String getUI_Mobile() {
        return UI_Mobile;
    }

    public void setUI_Mobile(String UI_Mobile) {
        this.UI_Mobile = UI_Mobile;
    }

    public String getUI_Password() {
        return UI_Password;
    }

    public void setUI_Password(String UI_Password) {
        this.UI_Password = UI_Password;
    }

    public String getUI_Status() {
        return UI_Status;
    }

    public void setUI_Status(String UI_Status) {
        this.UI_Status = UI_Status;
    }

    public String getUI_LastLoginTime() {
        return UI_LastLoginTime;
    }

    public void setUI_LastLoginTime(String UI_LastLoginTime) {
        this.UI_LastLoginTime = UI_LastLoginTime;
    }

    public String getUI_CreateTime() {
        return UI_CreateTime;
    }

    public void setUI_CreateTime(String UI_CreateTime) {
        this.UI_CreateTime = UI_CreateTime;
    }

    public String getUI_NickName() {
        return UI_NickName;
    }

    public void setUI_NickName(String UI_NickName) {
        this.UI_NickName = UI_NickName;
    }

    public String getUI_Picture() {
        return UI_Picture;
    }

    public void setUI_Picture(String UI_Picture) {
        this.UI_Picture = UI_Picture;
    }
}
