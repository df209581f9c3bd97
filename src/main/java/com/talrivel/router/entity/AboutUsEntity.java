/*
 * Plain holder for the about-us record: an id, content text, website and telephone, all kept as
 * Strings that stay null until set.
 */
package com.talrivel.router.entity;

public class AboutUsEntity {


    /**
     * SA_ID : 8fc7be56-1eb5-4d5a-bbab-3fcbbe77b8de
     * SA_Content : sdsadsadasdasdasdadsadsasda&lt&gtsadaddsadad
     * SA_WebSite : site.example
     * SA_Telephone : 5550100000
     */

    private String SA_ID;
    /**
     * The sample content carries escaped angle-bracket text; AboutUsActivity shows it as it is.
     */
    private String SA_Content;
    private String SA_WebSite;
    /**
     * Kept as a String, so leading zeros and any formatting in the number survive unchanged.
     */
    private String SA_Telephone;

    public String getSA_ID() {
        return SA_ID;
    }

    public void setSA_ID(String SA_ID) {
        this.SA_ID = SA_ID;
    }

    public String getSA_Content() {
        return SA_Content;
    }

    public void setSA_Content(String SA_Content) {
        this.SA_Content = SA_Content;
    }

    public String getSA_WebSite() {
        return SA_WebSite;
    }

    public void setSA_WebSite(String SA_WebSite) {
        this.SA_WebSite = SA_WebSite;
    }

    public String getSA_Telephone() {
        return SA_Telephone;
    }

    public void setSA_Telephone(String SA_Telephone) {
        this.SA_Telephone = SA_Telephone;
    }
}
