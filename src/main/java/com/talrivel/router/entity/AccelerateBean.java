package com.talrivel.router.entity;

import java.util.List;

/**
 * Holder for one app entry; field names follow the payload keys shown below, including their
 * capitalisation.
 */
public class AccelerateBean {
    /**
     * PictureList : [{"PictureType":"Icon","URL":"https://api.example:8443/file/getImageInfo//Icon//1432ed0429ae43e3aaec7df5487832f9"},{"PictureType":"BackgroundImage","URL":"https://api.example:8443/file/getImageInfo//BackgroundImage//fd15dfa9f37a4a9580090df01f35c1cb"}]
     * Initial : T
     * Description :
     * AppID : 1541
     * AppName : Twitter
     * Accelerated : aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa
     */

    private String Initial;
    private String Description;
    /**
     * AppID is an int, so a non-numeric value in the payload will not map onto it.
     */
    private int AppID;
    private String AppName;
    /**
     * Accelerated holds "ON" or "OFF" as a String.
     */
    private String Accelerated;
    /**
     * PictureList stays null when the payload has no list; callers must check before iterating.
     */
    private List<PictureListEntity> PictureList;

    public List<PictureListEntity> getPictureList() {
        return PictureList;
    }

    public void setPictureList(List<PictureListEntity> PictureList) {
        this.PictureList = PictureList;
    }

    public String getInitial() {
        return Initial;
    }

    public void setInitial(String Initial) {
        this.Initial = Initial;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public int getAppID() {
        return AppID;
    }

    public void setAppID(int AppID) {
        this.AppID = AppID;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String AppName) {
        this.AppName = AppName;
    }

    public String getAccelerated() {
        return Accelerated;
    }

    public void setAccelerated(String Accelerated) {
        this.Accelerated = Accelerated;
    }
}
