/*
 * Video entry: id, name, video URL, status, creation time and a list of images tagged by
 * PictureType. A consumer finds a particular image, such as the cover, by scanning PictureList for
 * the matching PictureType.
 */
package com.talrivel.router.entity;

import java.util.List;

public class VideoListEntity {


    /**
     * PictureList : [{"PictureType":"BackgroundImage","URL":"https://download.example/apk/app-1.2.3.apk"},{"PictureType":"VideoCover","URL":"https://download.example/apk/app-1.2.3.apk"}]
     * SV_ID : 2c73d561ed954c10a0ae358511087a20
     * SV_Name : this is register up time
     * SV_URL : http://video.example/c690939dc0aa46589771fe437ad66e51.mp4
     * SV_Status : 1
     * SV_CreateTime : 1440772316
     */

    private String SV_ID;
    private String SV_Name;
    /**
     * The stream address of the video itself, kept separate from the image URLs in PictureList.
     */
    private String SV_URL;
    private String SV_Status;
    /**
     * The creation time is held as text and needs parsing before any date or numeric use.
     */
    private String SV_CreateTime;
    /**
     * PictureList may hold several picture types.
     */
    private List<PictureListEntity> PictureList;

    /**
     * Returns the stored list itself, or null if none was set, so callers should check for null
     * before iterating.
     */
    public List<PictureListEntity> getPictureList() {
        return PictureList;
    }

    public void setPictureList(List<PictureListEntity> PictureList) {
        this.PictureList = PictureList;
    }

    public String getSV_ID() {
        return SV_ID;
    }

    public void setSV_ID(String SV_ID) {
        this.SV_ID = SV_ID;
    }

    public String getSV_Name() {
        return SV_Name;
    }

    public void setSV_Name(String SV_Name) {
        this.SV_Name = SV_Name;
    }

    public String getSV_URL() {
        return SV_URL;
    }

    public void setSV_URL(String SV_URL) {
        this.SV_URL = SV_URL;
    }

    public String getSV_Status() {
        return SV_Status;
    }

    public void setSV_Status(String SV_Status) {
        this.SV_Status = SV_Status;
    }

    public String getSV_CreateTime() {
        return SV_CreateTime;
    }

    public void setSV_CreateTime(String SV_CreateTime) {
        this.SV_CreateTime = SV_CreateTime;
    }
}
