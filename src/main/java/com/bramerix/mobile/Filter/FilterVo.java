/*
 * Mutable holder for one filter group, filled through setters after the default constructor. Every
 * field is null, and multiple is false, until its setter runs. The getters return the stored
 * values as they are, including the same filterList object that was set.
 */
package com.bramerix.mobile.Filter;

import java.util.List;

/**
 * One filter group: how it is drawn ("big", "medium" or "small"), its title, whether several
 * values may be chosen, the id sent as filter[key][...] and its values.
 */
public class FilterVo {

    String display, text, key;
    boolean multiple;
    List<FilterListVo> filterList;

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<FilterListVo> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<FilterListVo> filterList) {
        this.filterList = filterList;
    }
}
