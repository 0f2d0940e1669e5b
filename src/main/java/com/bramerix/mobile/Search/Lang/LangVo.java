/*
 * Holds one language entry as mutable strings: display name, key and flag image URL. LangAdapter
 * shows the name and key, filters on both, and saves the key as the chosen language.
 */
package com.bramerix.mobile.Search.Lang;

public class LangVo {

    String dilname, dilkey, imageUrl;

    /**
     * LangFragment passes the title, then the id, then the flag, matching this parameter order.
     */
    public LangVo(String dilname, String dilKey, String langImageUrl){
        this.dilname = dilname;
        this.dilkey = dilKey;
        this.imageUrl = langImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDilname() {
        return dilname;
    }

    public void setDilname(String dilname) {
        this.dilname = dilname;
    }

    public String getDilkey() {
        return dilkey;
    }

    public void setDilkey(String dilkey) {
        this.dilkey = dilkey;
    }
}
