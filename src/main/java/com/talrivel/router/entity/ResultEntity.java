package com.talrivel.router.entity;

import java.util.List;

/**
 * 路由器应答 result[1] 的数据
 */
public class ResultEntity {

    private String ubus_rpc_session;
    private String uuid;
    private String ipaddr;
    private String macaddr;
    private String netmask;
    private String platform;
    private String version;
    private String wanDns;
    private String wan_proto;
    private int status;
    private List<DeviceInfoListEntity> info;
    private int uptime;
    private int total_ram;
    private int free_ram;
    private int cpu_occupy;

    public String getUbus_rpc_session() {
        return ubus_rpc_session;
    }

    public void setUbus_rpc_session(String ubus_rpc_session) {
        this.ubus_rpc_session = ubus_rpc_session;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public String getMacaddr() {
        return macaddr;
    }

    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getWanDns() {
        return wanDns;
    }

    public void setWanDns(String wanDns) {
        this.wanDns = wanDns;
    }

    public String getWan_proto() {
        return wan_proto;
    }

    public void setWan_proto(String wan_proto) {
        this.wan_proto = wan_proto;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DeviceInfoListEntity> getInfo() {
        return info;
    }

    public void setInfo(List<DeviceInfoListEntity> info) {
        this.info = info;
    }

    public int getUptime() {
        return uptime;
    }

    public void setUptime(int uptime) {
        this.uptime = uptime;
    }

    public int getTotal_ram() {
        return total_ram;
    }

    public void setTotal_ram(int total_ram) {
        this.total_ram = total_ram;
    }

    public int getFree_ram() {
        return free_ram;
    }

    public void setFree_ram(int free_ram) {
        this.free_ram = free_ram;
    }

    public int getCpu_occupy() {
        return cpu_occupy;
    }

    public void setCpu_occupy(int cpu_occupy) {
        this.cpu_occupy = cpu_occupy;
    }
}
