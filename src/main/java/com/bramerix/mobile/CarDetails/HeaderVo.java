/*
 * Holds one row of the car-details list. The one-argument constructor builds a row that carries
 * only its type and leaves every other field null, while the long constructor fills every field
 * for an offer row. Getters return the stored references as they are, JSON arrays and objects
 * included. type and button have no getter and are reachable only through package access.
 */
package com.bramerix.mobile.CarDetails;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * One group of the car-details list: the car itself (type "car") or one supplier offer (type
 * "detail"), with the offer's texts and the JSON parts the rent button hands on.
 */
public class HeaderVo {

    /**
     * All texts are kept as the given strings, so price and ratings stay formatted text, not
     * numbers.
     */
    String supplierName, price, ratingUrl, suppliersRating, suppliersTotal, teslimat, sinirsizKM, fuels, slogan, button, supplierImage, rentalName;
    /**
     * selections and payment_options stay raw JSON arrays; nothing here parses them into value
     * objects.
     */
    JSONArray selections, payment_options;
    List<HeaderListViewVo> headerListViewVos;
    JSONObject full_protection, suppObject;
    String type;

    /**
     * Every field except type stays null, so an offer getter called on such a row returns null.
     */
    public HeaderVo(String type) {
        this.type = type;
    }

    /**
     * The argument order differs from the field order: the JSON parts and the note list come
     * before rentalName, and type is last. With this many String parameters, two swapped arguments
     * still compile.
     */
    public HeaderVo(String supplierName, String price, String ratingUrl, String suppliersRating, String suppliersTotal, String teslimat, String sinirsizKM, String fuels, String slogan, String button, String supplierImage, JSONArray selections, List<HeaderListViewVo> headerListViewVos, JSONArray payment_options, JSONObject full_protection, JSONObject suppObject, String rentalName, String type) {
        this.supplierName = supplierName;
        this.price = price;
        this.ratingUrl = ratingUrl;
        this.suppliersRating = suppliersRating;
        this.suppliersTotal = suppliersTotal;
        this.teslimat = teslimat;
        this.sinirsizKM = sinirsizKM;
        this.fuels = fuels;
        this.slogan = slogan;
        this.button = button;
        this.supplierImage = supplierImage;
        this.selections = selections;
        this.headerListViewVos = headerListViewVos;
        this.payment_options = payment_options;
        this.full_protection = full_protection;
        this.suppObject = suppObject;
        this.rentalName = rentalName;
        this.type = type;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getPrice() {
        return price;
    }

    public String getRatingUrl() {
        return ratingUrl;
    }

    public String getSuppliersRating() {
        return suppliersRating;
    }

    public String getSuppliersTotal() {
        return suppliersTotal;
    }

    public String getTeslimat() {
        return teslimat;
    }

    public String getSinirsizKM() {
        return sinirsizKM;
    }

    public String getFuels() {
        return fuels;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getSupplierImage() {
        return supplierImage;
    }

    public String getRentalName() {
        return rentalName;
    }

    public JSONArray getSelections() {
        return selections;
    }

    public List<HeaderListViewVo> getHeaderListViewVos() {
        return headerListViewVos;
    }

    public JSONArray getPayment_options() {
        return payment_options;
    }

    public JSONObject getFull_protection() {
        return full_protection;
    }

    public JSONObject getSuppObject() {
        return suppObject;
    }
}
