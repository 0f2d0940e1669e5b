/*
 * Plain value holder: the constructor takes all seven values at once and the getters return them
 * as given, with no parsing or defaults. A null or empty value from the caller stays null or
 * empty.
 */
package com.bramerix.mobile.CarDetails.CustomAlert;

import org.json.JSONObject;

/**
 * One selection of an offer: its texts, the reservation form flags (add_form) and the go value
 * sent with the booking.
 */
public class AlertDialogVo {

    String title, subtitle, hours, button, icon, go;
    /**
     * form is the JSONObject that was passed in, so changes made to it elsewhere show through
     * getForm.
     */
    JSONObject form;

    public AlertDialogVo(String title, String subtitle, String hours, String button, String icon, JSONObject form, String go) {
        this.title = title;
        this.subtitle = subtitle;
        this.hours = hours;
        this.button = button;
        this.icon = icon;
        this.form = form;
        this.go = go;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHours() {
        return hours;
    }

    public String getButton() {
        return button;
    }

    public String getIcon() {
        return icon;
    }

    public JSONObject getForm() {
        return form;
    }

    public String getGo() {
        return go;
    }
}
