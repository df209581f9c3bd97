/*
 * Holds one user-agreement text with its numeric ids and a creation time kept as a String.
 */
package com.talrivel.router.entity;

public class UserAgreementEntity {


    /**
     * TUA_ID : 1
     * SCT_ID : 1
     * TUA_Content : 你还记得你曾经遗漏了那天的早晨吗？你不晓得这个世界，是多么的美丽！
     * TUA_CreateTime : 1473815033
     */

    private int TUA_ID;
    /**
     * Both ids are primitive ints, so an absent value and a real 0 look the same.
     */
    private int SCT_ID;
    private String TUA_Content;
    /**
     * The creation time is kept as text, so any date handling must parse it first.
     */
    private String TUA_CreateTime;

    public int getTUA_ID() {
        return TUA_ID;
    }

    public void setTUA_ID(int TUA_ID) {
        this.TUA_ID = TUA_ID;
    }

    public int getSCT_ID() {
        return SCT_ID;
    }

    public void setSCT_ID(int SCT_ID) {
        this.SCT_ID = SCT_ID;
    }

    public String getTUA_Content() {
        return TUA_Content;
    }

    public void setTUA_Content(String TUA_Content) {
        this.TUA_Content = TUA_Content;
    }

    public String getTUA_CreateTime() {
        return TUA_CreateTime;
    }

    public void setTUA_CreateTime(String TUA_CreateTime) {
        this.TUA_CreateTime = TUA_CreateTime;
    }
}
