package com.talrivel.router.entity;

public class TypeGivePramEntity {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
