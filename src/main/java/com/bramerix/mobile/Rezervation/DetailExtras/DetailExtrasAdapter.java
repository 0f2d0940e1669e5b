/*
 * Builds one row per extra, showing its title with the count and the charge for units above its
 * free quota. The charge is formatted as currency in `Constants.currency` under the device locale.
 * Rows whose count is zero or less are inflated, but this code sets none of their text.
 */
package com.bramerix.mobile.Rezervation.DetailExtras;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramerix.mobile.R;
import com.bramerix.mobile.Rezervation.Extras.ExtrasVo;
import com.bramerix.mobile.Utils.Constants;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * List adapter over `ExtrasVo` items. Each call to `getView` inflates a new row and fills it from
 * the item at that position.
 */
public class DetailExtrasAdapter extends BaseAdapter {


    List<ExtrasVo> list;
    Activity activity;
    public DetailExtrasAdapter(Activity activity, List<ExtrasVo> list) {
        this.activity = activity;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(activity).inflate(R.layout.item_detay_listview, parent, false);
        TextView item_extras_title= (TextView) convertView.findViewById(R.id.item_extras_title);
        TextView item_extras_price= (TextView) convertView.findViewById(R.id.item_extras_price);



        // `Currency.getInstance` expects a currency code in `Constants.currency` and throws
        // `IllegalArgumentException` for a code it does not know.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());

        format.setCurrency(Currency.getInstance(Constants.currency));
        if(list.get(position).getCount()>0){
            // items within the free quota cost nothing
            if(list.get(position).getCount()<=Integer.parseInt(list.get(position).getExFree())){

                String result = format.format(0);
                item_extras_price.setText(result);
                // Rows within the quota use " * " between title and count, while charged rows use
                // " x ".
                item_extras_title.setText(list.get(position).getExTitle()+" * "+list.get(position).getCount());

            }
            else{
                // Only units past the free quota are charged. For count 3, free 1 and price
                // "10.5", d is 2 and the row shows 21.0 in the currency.
                double d= list.get(position).getCount()-Integer.parseInt(list.get(position).getExFree());
                String result=format.format(d*Double.parseDouble(list.get(position).getExPrice()));
                item_extras_price.setText(result);
                item_extras_title.setText(list.get(position).getExTitle()+" x "+list.get(position).getCount());

            }
        }






        return convertView;

    }
}
