/*
 * Uses ArrayAdapter's stock layouts, which draw each item through its toString(), so the text
 * shown comes from PhoneAlertVo.toString().
 */
package com.bramerix.mobile.Rezervation.PhoneAlert;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner rows of the select_phone dialog, one title each.
 */
public class PhoneAlertAdapter extends ArrayAdapter<PhoneAlertVo> {

    public PhoneAlertAdapter(Activity activity, List<PhoneAlertVo> list) {
        super(activity, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
