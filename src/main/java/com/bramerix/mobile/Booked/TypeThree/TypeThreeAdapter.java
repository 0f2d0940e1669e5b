/*
 * Turns a list of TypeOneVo rows into views: "alert" rows use item_typetwo_alert and "item" rows
 * use item_typethree_list with a title and description. Each call inflates a new view and loads
 * fonts from assets. Rows of any other type return the convertView that was passed in, unchanged.
 */
package com.bramerix.mobile.Booked.TypeThree;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramerix.mobile.Booked.TypeOne.TypeOneVo;
import com.bramerix.mobile.R;

import java.util.List;

public class TypeThreeAdapter extends BaseAdapter {

    List<TypeOneVo> list;

    Activity activity;

    public TypeThreeAdapter(Activity activity, List<TypeOneVo> list) {
        this.list = list;
        this.activity = activity;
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

        String canaroBookPath = "fonts/Canaro-Book.otf";
        String canaroMediumPath = "fonts/Canaro-Medium.otf";

        Typeface canaro_medium = Typeface.createFromAsset(activity.getAssets(), canaroMediumPath);
        Typeface canaro_book = Typeface.createFromAsset(activity.getAssets(), canaroBookPath);

        if (list.get(position).getType().equalsIgnoreCase("alert")) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_typetwo_alert, parent, false);
            TextView alert = convertView.findViewById(R.id.item_alert_title);
            alert.setTypeface(canaro_book);
            // The regex matches a literal backslash followed by "n" and swaps it for a real line
            // break, so "Pick up\nat desk" shows on two lines.
            alert.setText(list.get(position).getText().replaceAll("\\\\n","\n"));
        } else if (list.get(position).getType().equalsIgnoreCase("item")) {
            // Both item fields use the book font; the title shows getTitle and the description
            // shows getText.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_typethree_list, parent, false);
            TextView title = convertView.findViewById(R.id.type_three_title);
            TextView desc = convertView.findViewById(R.id.type_three_desc);
            title.setTypeface(canaro_book);
            desc.setTypeface(canaro_book);
            title.setText(list.get(position).getTitle());
            desc.setText(list.get(position).getText());
        }
        return convertView;
    }
}
