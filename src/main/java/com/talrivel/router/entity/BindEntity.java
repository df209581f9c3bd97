/*
 * Request body that binds a phone account to a router, along with the client's platform, version
 * and network addresses. Every key is pinned with fastjson @JSONField on the field and, for most
 * properties, on the getter too. This keeps the capitalised wire names, such as "IPAddr", instead
 * of the default getter-derived names.
 */
package com.talrivel.router.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class BindEntity {


    /**
     * Mobile : 10000000000
     * Router : f204070e-6b92-4c2d-a42a-8eed1800581c
     * Platform : 3
     * Version : 1.0.0.0
     * IPAddr : 192.168.1.156
     * WanDns : 203.0.113.58
     * MACAddr : 00:00:5E:00:53:00
     */

    @JSONField(name = "AppKey")
    private String AppKey;
    @JSONField(name = "Mobile")
    private String Mobile;
    @JSONField(name = "Router")
    private String Router;
    @JSONField(name = "Platform")
    private String Platform;
    @JSONField(name = "Version")
    private String Version;
    /**
     * Holds the address as dotted text. Nothing here parses or checks it.
     */
    @JSONField(name = "IPAddr")
    private String IPAddr;
    @JSONField(name = "WanDns")
    private String WanDns;
    /**
     * The MAC address is kept in colon-separated text form, exactly as it was set.
     */
    @JSONField(name = "MACAddr")
    private String MACAddr;

    public String getAppKey() {
        return AppKey;
    }

    /**
     * The parameter name differs in case from the field, so the bare field name on the left
     * resolves to the field without needing "this".
     */
    public void setAppKey(String appKey) {
        AppKey = appKey;
    }

    @JSONField(name = "Mobile")
    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    @JSONField(name = "Router")
    public String getRouter() {
        return Router;
    }

    public void setRouter(String Router) {
        this.Router = Router;
    }

    @JSONField(name = "Platform")
    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String Platform) {
        this.Platform = Platform;
    }

    @JSONField(name = "Version")
    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    @JSONField(name = "IPAddr")
    public String getIPAddr() {
        return IPAddr;
    }

    public void setIPAddr(String IPAddr) {
        this.IPAddr = IPAddr;
    }

    @JSONField(name = "WanDns")
    public String getWanDns() {
        return WanDns;
    }

    public void setWanDns(String WanDns) {
        this.WanDns = WanDns;
    }

    @JSONField(name = "MACAddr")
    public String getMACAddr() {
        return MACAddr;
    }

    public void setMACAddr(String MACAddr) {
        this.MACAddr = MACAddr;
    }
}
