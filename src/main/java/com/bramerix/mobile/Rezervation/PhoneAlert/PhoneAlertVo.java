/*
 * Holds one phone as an id and a title set in the constructor; toString returns the title, so
 * adapters that draw items by toString() show it while the id stays separate.
 */
package com.bramerix.mobile.Rezervation.PhoneAlert;

/**
 * One phone offered by the select_phone step; the id is sent back as select_phone.
 */
public class PhoneAlertVo {

    String id, title;

    public PhoneAlertVo(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** What the dialog's spinner shows. */
    @Override
    public String toString() {
        return title;
    }
}
