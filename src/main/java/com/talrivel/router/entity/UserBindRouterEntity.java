/*
 * Binding record that links a user id, UI_ID, to a router's UUID under its own id, UR_ID. All
 * three are Strings.
 */
package com.talrivel.router.entity;

public class UserBindRouterEntity {
    /**
     * UR_ID : 1909D8EF8A214864A7FA8CC38E7CD822
     * UI_ID : 1909D8EF8A214864A7FA8CC38E7CD822
     * UR_RouterUUID : f18f6e15-026f-4314-97c9-3202ccc5f927
     */
    private String UR_ID;
    /**
     * Carries the same key name as UserInfoEntity's UI_ID field, so the two records can be matched
     * on it.
     */
    private String UI_ID;
    private String UR_RouterUUID;

    public String getUR_ID() {
        return UR_ID;
    }

    public void setUR_ID(String UR_ID) {
        this.UR_ID = UR_ID;
    }

    public String getUI_ID() {
        return UI_ID;
    }

    public void setUI_ID(String UI_ID) {
        this.UI_ID = UI_ID;
    }

    public String getUR_RouterUUID() {
        return UR_RouterUUID;
    }

    public void setUR_RouterUUID(String UR_RouterUUID) {
        this.UR_RouterUUID = UR_RouterUUID;
    }
}
