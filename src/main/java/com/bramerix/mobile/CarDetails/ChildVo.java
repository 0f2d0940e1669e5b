/*
 * Holds the text of one child entry: two titles and a description, plus a rental title, URL, type
 * and id. Every field has a plain getter and setter with no checks, so nulls are stored as given.
 */
package com.bramerix.mobile.CarDetails;

public class ChildVo {

    private String Title;
    private String Title2;
    private String Desc;
    /**
     * These four fields are package-private, unlike the three above, so other classes in this
     * package can read them directly.
     */
    String rentalTitle, rentalUrl, rentalType, rentalId;

    /**
     * rentalId comes first in the parameter list even though it is the last field declared, so a
     * caller filling arguments in field order will shift every value.
     */
    public ChildVo(String rentalId, String Title, String Title2, String desc, String rentalTitle, String rentalUrl, String rentalType) {
        this.Title = Title;
        this.Title2 = Title2;
        this.Desc = desc;
        this.rentalTitle = rentalTitle;
        this.rentalUrl = rentalUrl;
        this.rentalType = rentalType;
        this.rentalId = rentalId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTitle2() {
        return Title2;
    }

    public void setTitle2(String title2) {
        Title2 = title2;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getRentalTitle() {
        return rentalTitle;
    }

    public void setRentalTitle(String rentalTitle) {
        this.rentalTitle = rentalTitle;
    }

    public String getRentalUrl() {
        return rentalUrl;
    }

    public void setRentalUrl(String rentalUrl) {
        this.rentalUrl = rentalUrl;
    }

    public String getRentalType() {
        return rentalType;
    }

    public void setRentalType(String rentalType) {
        this.rentalType = rentalType;
    }

    public String getRentalId() {
        return rentalId;
    }

    public void setRentalId(String rentalId) {
        this.rentalId = rentalId;
    }
}
