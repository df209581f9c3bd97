package com.talrivel.router.entity;

/**
 * UploadImage 返回的图片地址
 */
public class ImageLoadEntity {

    private String URL;

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
