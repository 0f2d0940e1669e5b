package com.bramerix.mobile.Filter;

/**
 * Holds one selectable value inside a filter group: its label, a min_price string, an id and a
 * selected flag. The filter adapters flip that flag, and FilterFragment reads it back.
 */
public class FilterListVo {

    String text,filterKey;
    String min_price;
    boolean selected;

    /**
     * The arguments run text, min_price, selected and then key, which differs from the field
     * order.
     */
    public FilterListVo(String text,String min_price,boolean selected,String filterKey){
        this.text=text;
        this.min_price=min_price;
        this.selected=selected;
        this.filterKey=filterKey;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
