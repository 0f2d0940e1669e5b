/*
 * Holds one booking row for display: the constructor takes all eleven strings in a fixed order and
 * the getters return them unchanged. Nothing here parses the date parts or the rating.
 */
package com.bramerix.mobile.MyBooked;

/**
 * One booking row of My bookings. ratingInfo is the star value ("" for none) and colorType is
 * "", "green" or "red".
 */
public class MyBookedVo {

    /**
     * The date stays as three separate strings as given; nothing here joins or checks them. An
     * empty ratingInfo means no rating, so turning it into a number needs the empty case handled
     * first.
     */
    String id, month, day, year, location, hours, ratingTitle, ratingInfo, viewUrl, pnr, colorType;

    public MyBookedVo(String id, String month, String day, String year, String location, String hours, String ratingTitle, String ratingInfo, String viewUrl, String pnr, String colorType) {
        this.id = id;
        this.month = month;
        this.day = day;
        this.year = year;
        this.location = location;
        this.hours = hours;
        this.ratingTitle = ratingTitle;
        this.ratingInfo = ratingInfo;
        this.viewUrl = viewUrl;
        this.pnr = pnr;
        this.colorType = colorType;
    }

    public String getId() {
        return id;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public String getYear() {
        return year;
    }

    public String getLocation() {
        return location;
    }

    public String getHours() {
        return hours;
    }

    public String getRatingTitle() {
        return ratingTitle;
    }

    public String getRatingInfo() {
        return ratingInfo;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public String getPnr() {
        return pnr;
    }

    public String getColorType() {
        return colorType;
    }
}
