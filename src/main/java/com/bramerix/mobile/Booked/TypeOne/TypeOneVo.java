/*
 * Holds one booking-section row: the constructor sets all four strings and the getters return them
 * unchanged. There are no setters, so a row keeps its values unless code in the same package
 * writes the fields.
 */
package com.bramerix.mobile.Booked.TypeOne;

/**
 * One row of a booking section. type is "title", "item" or "alert"; total is "total" for the row
 * shown large in green, otherwise "".
 */
public class TypeOneVo {

    String title, text, type, total;

    public TypeOneVo(String title, String text, String type, String total) {
        this.title = title;
        this.text = text;
        this.type = type;
        this.total = total;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getTotal() {
        return total;
    }
}
