/*
 * Turns a list of TypeOneVo rows into views: "alert" rows use the same item_typetwo_alert layout
 * as TypeThreeAdapter, but their text is shown as given, with no line-break conversion. "Item"
 * rows show only the title in item_typetwo_list. A new view is inflated on every call, and rows of
 * other types return convertView unchanged.
 */
package com.bramerix.mobile.Booked.TypeTwo;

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

public class TypeTwoAdapter extends BaseAdapter{

    List<TypeOneVo> list;

    Activity activity;

    public TypeTwoAdapter(Activity activity, List<TypeOneVo> list) {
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
        // The id is just the position, matching the other Booked adapters.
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
            alert.setText(list.get(position).getText());
        } else if (list.get(position).getType().equalsIgnoreCase("item")) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_typetwo_list, parent, false);
            TextView title = convertView.findViewById(R.id.item_typetwo_txt);
            title.setTypeface(canaro_book);
            title.setText(list.get(position).getTitle());
        }
        return convertView;
    }
}
