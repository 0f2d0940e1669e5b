package com.bramerix.mobile.Rezervation.PhoneAlert;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramerix.mobile.R;

import java.util.List;

/**
 * Spinner rows of the select_phone dialog, one title each, in the payment spinner's row layout.
 */
public class PhoneAlertAdapter extends BaseAdapter {

    Activity activity;
    List<PhoneAlertVo> list;

    public PhoneAlertAdapter(Activity activity, List<PhoneAlertVo> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(activity).inflate(R.layout.item_payment_spinner, parent, false);
        TextView textView = (TextView) convertView.findViewById(R.id.item_spinner_text);
        textView.setText(list.get(position).getTitle());
        return convertView;
    }
}
