package com.talrivel.router.entity;

/**
 * session.login 的参数
 */
public class LoginSocketTimeOutEntity {

    private String username;
    private String password;
    private int timeout;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
