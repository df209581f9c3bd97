package com.talrivel.router.entity;

/**
 * get_wifi_info 的一项，也是 set_wifi 的参数
 */
public class WifiInfoEntity {

    private int type;
    private String enable;
    private String ssid;
    private String encryption;
    private String key;
    private String channel;
    private String htmode;
    private String hidessid;
    private String txpower;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getHtmode() {
        return htmode;
    }

    public void setHtmode(String htmode) {
        this.htmode = htmode;
    }

    public String getHidessid() {
        return hidessid;
    }

    public void setHidessid(String hidessid) {
        this.hidessid = hidessid;
    }

    public String getTxpower() {
        return txpower;
    }

    public void setTxpower(String txpower) {
        this.txpower = txpower;
    }
}
