/*
 * Holds one list entry as three strings set in the constructor; is tells which list the entry
 * belongs to, so one class serves both lists.
 */
package com.bramerix.mobile.Rezervation.Country_PhoneCode;

/**
 * One entry of the country or phone-code list: the shown name, the value sent (type) and which
 * list it belongs to (is: "country" or "phone").
 */
public class CountryPhoneVo {

    String name, type, is;

    public CountryPhoneVo(String name, String type, String is) {
        this.name = name;
        this.type = type;
        this.is = is;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIs() {
        return is;
    }
}
