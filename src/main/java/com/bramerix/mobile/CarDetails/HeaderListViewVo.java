/*
 * Holds a note's text and type exactly as given to the constructor; nothing here checks that type
 * is one of the three values.
 */
package com.bramerix.mobile.CarDetails;

/**
 * One important note of an offer; type is "positive", "negative" or "normal".
 */
public class HeaderListViewVo {

    String text, type;

    public HeaderListViewVo(String text, String type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }
}
