/*
 * Holds one city entry as six strings, filled in all at once by the constructor and then read or
 * changed one at a time through the getters and setters. No field is checked or derived, so each
 * keeps exactly what was passed, null or empty included.
 */
package com.bramerix.mobile.CitySelect;

public class CitySelectVo {

   /**
    * These fields are package-private, so classes in this package can also read and write them
    * directly without going through the setters.
    */
   String cityId;
    String cityType;
   String cityTitle;
    String citySubTitle;
    String cityAirCode;
    String flag;

    public CitySelectVo(String cityId, String cityType, String cityTitle, String citySubTitle, String cityAirCode,String flag) {
        this.cityId = cityId;
        this.cityType = cityType;
        this.cityTitle = cityTitle;
        this.citySubTitle = citySubTitle;
        this.cityAirCode = cityAirCode;
        this.flag = flag;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityType() {
        return cityType;
    }

    public void setCityType(String cityType) {
        this.cityType = cityType;
    }

    public String getCityTitle() {
        return cityTitle;
    }

    public void setCityTitle(String cityTitle) {
        this.cityTitle = cityTitle;
    }

    public String getCitySubTitle() {
        return citySubTitle;
    }

    public void setCitySubTitle(String citySubTitle) {
        this.citySubTitle = citySubTitle;
    }

    public String getCityAirCode() {
        return cityAirCode;
    }

    public void setCityAirCode(String cityAirCode) {
        this.cityAirCode = cityAirCode;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
