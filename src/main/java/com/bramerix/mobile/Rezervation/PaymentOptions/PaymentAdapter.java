/*
 * Backs a payment-option list with one row per PaymentVO. Each row shows the option's title and a
 * price formatted as money in the device locale, using the currency in Constants.currency. When
 * Constants.POSTFULLPRO is set and Constants.fullPro is present, the shown price is fullPro's
 * "price" plus the option's own price. Otherwise the option's price is shown alone.
 */
package com.bramerix.mobile.Rezervation.PaymentOptions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class PaymentAdapter extends BaseAdapter{

    Activity activity;
    List<PaymentVO> list;

    public PaymentAdapter(Activity a, List<PaymentVO> list){
        this.activity = a;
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
        // The item id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Every call inflates a fresh row, so the incoming convertView is replaced rather than
        // reused.
        convertView = inflater.inflate(R.layout.item_payment_spinner,parent,false);
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // Currency.getInstance throws IllegalArgumentException if Constants.currency is not a
        // known currency code.
        format.setCurrency(Currency.getInstance(Constants.currency));
        TextView textView = (TextView) convertView.findViewById(R.id.item_spinner_text);
        Double d = 0.0;
        if (Constants.POSTFULLPRO && Constants.fullPro != null){
            // Both prices are parsed from text. Example: fullPro price "10" and option price
            // "25.5" give 35.5, shown as "Title - $35.50" for a US locale with USD. A missing
            // "price" key yields "", which makes parseDouble throw NumberFormatException.
            d = Double.parseDouble(Constants.fullPro.optString("price")) + Double.parseDouble(list.get(position).getPrice());
            
        }else{
            d = Double.parseDouble(list.get(position).getPrice());
        }

        textView.setText(list.get(position).getTitle() + " - " + format.format(d));
        return convertView;
    }
}
