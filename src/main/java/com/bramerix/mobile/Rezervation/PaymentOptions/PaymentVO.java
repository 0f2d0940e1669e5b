/*
 * Holds one payment option as plain mutable fields: id, price, title and office price as strings,
 * plus a local price as a Double with its local currency string. Prices stay as text, and
 * PaymentAdapter parses price with Double.parseDouble when it needs a number.
 */
package com.bramerix.mobile.Rezervation.PaymentOptions;

public class PaymentVO {

    String id,price,title,officePrice,local_currency;
    Double local_price;

    /**
     * Argument order puts local_price before local_currency, which differs from the field
     * declarations, so callers must pass them in this order.
     */
    public PaymentVO(String id, String price, String title, String officePrice,Double local_price,String local_currency){
        this.id = id;
        this.price = price;
        this.title = title;
        this.officePrice = officePrice;
        this.local_currency = local_currency;
        this.local_price = local_price;
    }

    public String getOfficePrice() {
        return officePrice;
    }

    public void setOfficePrice(String officePrice) {
        this.officePrice = officePrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Double getLocal_price() {
        return local_price;
    }

    public void setLocal_price(Double local_price) {
        this.local_price = local_price;
    }

    public String getLocal_currency() {
        return local_currency;
    }

    public void setLocal_currency(String local_currency) {
        this.local_currency = local_currency;
    }
}
