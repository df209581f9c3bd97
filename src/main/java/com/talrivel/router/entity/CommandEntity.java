/*
 * Request command payload that extends the empty nested GiveServiceEntity.CommandEntity. Because
 * of that, an instance fits the Command slot of a GiveServiceEntity envelope. It carries two
 * groups of data. The first is router-setting keys, each pinned to its capitalised JSON name with
 * @JSONField. The second is JSON-RPC style fields (jsonrpc, id, method, params) with no
 * annotations, so their lowercase Java names are used as the keys.
 */
package com.talrivel.router.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 请求实体类
 */

public class CommandEntity extends GiveServiceEntity.CommandEntity {
    /**
     * AppKey : sadsadasdasdasdsa
     * Content : {"jsonrpc":"2.0","id":22,"method":"Userapp.cleddan_app","params":["<TOKEN>"]}
     * IP : 192.168.1.1
     * Mask : 192.168.1.1
     * Gateway : 192.168.1.1
     * DNS : 192.168.1.1
     * EncryptType : 1
     * Intensity : 1
     * Password : 123456
     * HideSSID : 1
     * Old : 123456
     * New : 123456
     */
    @JSONField(name = "AppKey")
    private String AppKey;
    /**
     * Content is a String, so a JSON-RPC request placed here, as in the sample, travels as escaped
     * text inside the outer JSON, not as a nested object.
     */
    @JSONField(name = "Content")
    private String Content;
    /**
     * IP, Mask, Gateway and DNS are plain dotted-address Strings with no format checks.
     */
    @JSONField(name = "IP")
    private String IP;
    @JSONField(name = "Mask")
    private String Mask;
    @JSONField(name = "Gateway")
    private String Gateway;
    @JSONField(name = "DNS")
    private String DNS;
    /**
     * EncryptType, Intensity and HideSSID are numeric-looking flags such as "1", kept as Strings
     * so they serialize as quoted values.
     */
    @JSONField(name = "EncryptType")
    private String EncryptType;
    @JSONField(name = "Intensity")
    private String Intensity;
    @JSONField(name = "Password")
    private String Password;
    @JSONField(name = "HideSSID")
    private String HideSSID;
    @JSONField(name = "Old")
    private String Old;
    /**
     * "New" is a legal identifier here because Java keywords are case-sensitive and only lowercase
     * "new" is reserved.
     */
    @JSONField(name = "New")
    private String New;

    public void setAppKey(String AppKey) {
        this.AppKey = AppKey;
    }

    @JSONField(name = "AppKey")
    public String getAppKey() {
        return AppKey;
    }

    @JSONField(name = "Content")
    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    @JSONField(name = "IP")
    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    @JSONField(name = "Mask")
    public String getMask() {
        return Mask;
    }

    public void setMask(String Mask) {
        this.Mask = Mask;
    }

    @JSONField(name = "Gateway")
    public String getGateway() {
        return Gateway;
    }

    public void setGateway(String Gateway) {
        this.Gateway = Gateway;
    }

    @JSONField(name = "DNS")
    public String getDNS() {
        return DNS;
    }

    public void setDNS(String DNS) {
        this.DNS = DNS;
    }

    @JSONField(name = "EncryptType")
    public String getEncryptType() {
        return EncryptType;
    }

    public void setEncryptType(String EncryptType) {
        this.EncryptType = EncryptType;
    }

    @JSONField(name = "Intensity")
    public String getIntensity() {
        return Intensity;
    }

    public void setIntensity(String Intensity) {
        this.Intensity = Intensity;
    }

    @JSONField(name = "Password")
    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    @JSONField(name = "HideSSID")
    public String getHideSSID() {
        return HideSSID;
    }

    public void setHideSSID(String HideSSID) {
        this.HideSSID = HideSSID;
    }

    @JSONField(name = "Old")
    public String getOld() {
        return Old;
    }

    public void setOld(String Old) {
        this.Old = Old;
    }

    @JSONField(name = "New")
    public String getNew() {
        return New;
    }

    public void setNew(String New) {
        this.New = New;
    }

    /**
     * "jsonrpc": "2.0",
     * "id": 1297124132,
     * "method": "Firmware.clear",
     * "params":
     * "<TOKEN>"
     */

    private String jsonrpc;
    /**
     * A primitive int, so an unset id serializes as 0. The sample id 1297124132 fits below the int
     * maximum of 2147483647.
     */
    private int id;
    private String method;

    /**
     * Typed List<Object> so params may mix types. A single token string, as in the sample, goes in
     * as a one-element list.
     */
    private List<Object> params;

    public String getJsonrpc() {
        return jsonrpc;
    }

    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public List<Object> getParams() {
        return params;
    }

    public void setParams(List<Object> params) {
        this.params = params;
    }
}
