package com.talrivel.router.entity;

/**
 * get_device_info 返回的一台接入设备
 */
public class DeviceInfoListEntity {

    private double upstream;
    private double downstream;
    private String ip;
    private String mac;
    private String device_name;
    private int time;
    private String producer_info;

    public double getUpstream() {
        return upstream;
    }

    public void setUpstream(double upstream) {
        this.upstream = upstream;
    }

    public double getDownstream() {
        return downstream;
    }

    public void setDownstream(double downstream) {
        this.downstream = downstream;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getProducer_info() {
        return producer_info;
    }

    public void setProducer_info(String producer_info) {
        this.producer_info = producer_info;
    }
}
