package com.talrivel.router.entity;

import java.util.List;

public class WiFiInfoListEntity {


    /**
     * The list stays null until it is set.
     */
    private List<WifiInfoEntity> data;

    public List<WifiInfoEntity> getData() {
        return data;
    }

    public void setData(List<WifiInfoEntity> data) {
        this.data = data;
    }

}
