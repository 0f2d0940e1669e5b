/*
 * Holds one extra for the reservation page. Every field except count is set once in the
 * constructor, and setCount is the only setter, though the public isPlusShow field can also be
 * written directly.
 */
package com.bramerix.mobile.Rezervation.Extras;

/**
 * One extra of the chosen supplier. Max item, free item and price are kept as the service's
 * text; count is how many are chosen, and localPrice is null when there is no local price.
 */
public class ExtrasVo {

    String exId, exTitle, exDesc, exMaxItem, exFree, exPrice;
    /**
     * setCount stores any int, negatives included; limits come from the caller.
     */
    int count;
    public boolean isPlusShow;
    /**
     * localPrice is a boxed Double, so it can be null; using it in arithmetic without a null check
     * throws.
     */
    Double localPrice;

    public ExtrasVo(String exId, String exTitle, String exDesc, String exMaxItem, String exFree, String exPrice, int count, boolean isPlusShow, Double localPrice) {
        this.exId = exId;
        this.exTitle = exTitle;
        this.exDesc = exDesc;
        this.exMaxItem = exMaxItem;
        this.exFree = exFree;
        this.exPrice = exPrice;
        this.count = count;
        this.isPlusShow = isPlusShow;
        this.localPrice = localPrice;
    }

    public String getExId() {
        return exId;
    }

    public String getExTitle() {
        return exTitle;
    }

    public String getExDesc() {
        return exDesc;
    }

    public String getExMaxItem() {
        return exMaxItem;
    }

    public String getExFree() {
        return exFree;
    }

    public String getExPrice() {
        return exPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Double getLocalPrice() {
        return localPrice;
    }
}
