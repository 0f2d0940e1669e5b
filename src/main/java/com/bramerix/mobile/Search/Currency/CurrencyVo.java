/*
 * Holds one currency as four strings set in the constructor. CurrencyAdapter gives the icon text
 * to Picasso as the image to load and copies monetary into Constants.monetary after a successful
 * change.
 */
package com.bramerix.mobile.Search.Currency;

/**
 * One currency of app.currencies: its code (id), title, icon text and monetary sign.
 */
public class CurrencyVo {

    String id, title, icon, monetary;

    public CurrencyVo(String id, String title, String icon, String monetary) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.monetary = monetary;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getMonetary() {
        return monetary;
    }
}
