/*
 * Holds one car offer as display-ready strings, such as sinif, model, benzin, koltuk, luggage, the
 * two price texts and the slogan, together with the JSON array offersobj. AdapterSelectCar reads
 * the fields through the getters to fill a list row. When a row is tapped, it hands this object
 * and its offers array to Constants. Values are stored exactly as given; nothing is parsed or
 * checked here.
 */
package com.bramerix.mobile.SelectCar;

import org.json.JSONArray;

public class CarSelectVo {

    String carImageId, sinif, model, tip, benzin, otomatik, klimali, kapi, koltuk, yesilfiyat, benzeri, teklif, slogan;
    String luggage;
    JSONArray offersobj;

    /**
     * Argument order differs from field order: koltuk and luggage come after slogan, and offersobj
     * is last. Fourteen of the parameters are Strings, so swapping two of them compiles without
     * error and only shows up as wrong text in a row.
     */
    public CarSelectVo(String carImageId, String sinif, String model, String tip, String benzin, String otomatik, String klimali, String kapi, String yesilfiyat, String benzeri, String teklif, String slogan, String koltuk, String luggage, JSONArray offersobj) {
        this.carImageId = carImageId;
        this.sinif = sinif;
        this.model = model;
        this.tip = tip;
        this.benzin = benzin;
        this.otomatik = otomatik;
        this.klimali = klimali;
        this.kapi = kapi;
        this.yesilfiyat = yesilfiyat;
        this.benzeri = benzeri;
        this.teklif = teklif;
        this.slogan = slogan;
        this.koltuk = koltuk;
        this.offersobj = offersobj;
        this.luggage = luggage;
    }

    public String getLuggage() {
        return luggage;
    }

    public void setLuggage(String luggage) {
        this.luggage = luggage;
    }

    /**
     * Returns the stored JSONArray reference itself, so changes a caller makes through it are
     * visible in this object.
     */
    public JSONArray getOffersobj() {
        return offersobj;
    }

    public void setOffersobj(JSONArray offersobj) {
        this.offersobj = offersobj;
    }

    public String getKoltuk() {
        return koltuk;
    }

    public void setKoltuk(String koltuk) {
        this.koltuk = koltuk;
    }

    public String getCarImageId() {
        return carImageId;
    }

    public void setCarImageId(String carImageId) {
        this.carImageId = carImageId;
    }

    public String getSinif() {
        return sinif;
    }

    public void setSinif(String sinif) {
        this.sinif = sinif;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getBenzin() {
        return benzin;
    }

    public void setBenzin(String benzin) {
        this.benzin = benzin;
    }

    public String getOtomatik() {
        return otomatik;
    }

    public void setOtomatik(String otomatik) {
        this.otomatik = otomatik;
    }

    public String getKlimali() {
        return klimali;
    }

    public void setKlimali(String klimali) {
        this.klimali = klimali;
    }

    public String getKapi() {
        return kapi;
    }

    public void setKapi(String kapi) {
        this.kapi = kapi;
    }

    /**
     * The adapter passes this value to Double.parseDouble, so it must be a plain number such as
     * 1250.5.
     */
    public String getYesilfiyat() {
        return yesilfiyat;
    }

    public void setYesilfiyat(String yesilfiyat) {
        this.yesilfiyat = yesilfiyat;
    }

    public String getBenzeri() {
        return benzeri;
    }

    public void setBenzeri(String benzeri) {
        this.benzeri = benzeri;
    }

    public String getTeklif() {
        return teklif;
    }

    public void setTeklif(String teklif) {
        this.teklif = teklif;
    }

    /**
     * The adapter treats the text null, in any letter case, as no slogan.
     */
    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }
}
