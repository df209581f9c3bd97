/*
 * One image reference: a PictureType label such as "Icon" or "VideoCover" paired with its URL.
 * These are the list elements held by the PictureList fields elsewhere.
 */
package com.talrivel.router.entity;

public class PictureListEntity {


    /**
     * PictureType : Icon
     * URL : https://api.example:8443/file/getImageInfo//Icon//1432ed0429ae43e3aaec7df5487832f9
     */

    private String PictureType;
    private String URL;

    public String getPictureType() {
        return PictureType;
    }

    public void setPictureType(String PictureType) {
        this.PictureType = PictureType;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
