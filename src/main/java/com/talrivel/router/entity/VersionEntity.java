/*
 * App version record. It holds four version components, a download URL, a status, a type and a
 * creation time, all as Strings. Any version check must therefore parse each component as an
 * integer.
 */
package com.talrivel.router.entity;

public class VersionEntity {


    /**
     * SV_ID : 1
     * SV_Type : 1
     * SV_Major : 1
     * SV_Minor : 2
     * SV_Revision : 3
     * SV_Build : 4
     * SV_URL : https://download.example/apk/app-1.2.3.apk
     * SV_Status : 1
     * SV_CreateTime : 1443876433
     */

    private String SV_ID;
    private String SV_Type;
    private String SV_Major;
    private String SV_Minor;
    private String SV_Revision;
    private String SV_Build;
    /**
     * The full download address, read back unchanged.
     */
    private String SV_URL;
    /**
     * Status and type are numeric-looking text, such as "1"; compare them as Strings or parse them
     * first.
     */
    private String SV_Status;
    private String SV_CreateTime;

    public String getSV_ID() {
        return SV_ID;
    }

    public void setSV_ID(String SV_ID) {
        this.SV_ID = SV_ID;
    }

    public String getSV_Type() {
        return SV_Type;
    }

    public void setSV_Type(String SV_Type) {
        this.SV_Type = SV_Type;
    }

    public String getSV_Major() {
        return SV_Major;
    }

    public void setSV_Major(String SV_Major) {
        this.SV_Major = SV_Major;
    }

    public String getSV_Minor() {
        return SV_Minor;
    }

    public void setSV_Minor(String SV_Minor) {
        this.SV_Minor = SV_Minor;
    }

    public String getSV_Revision() {
        return SV_Revision;
    }

    public void setSV_Revision(String SV_Revision) {
        this.SV_Revision = SV_Revision;
    }

    public String getSV_Build() {
        return SV_Build;
    }

    public void setSV_Build(String SV_Build) {
        this.SV_Build = SV_Build;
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
