/*
 * Adapter for the place list. getView inflates a row per call, shows the place's title, subtitle,
 * code and flag, and sets a click on the whole row. The click reads Constants.type at tap time to
 * choose which pair of shared Constants fields to write, and any value other than 1 writes the
 * drop pair. It then sets page 1 through SetPage.
 */
package com.bramerix.mobile.CitySelect;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.SetPage;

import java.util.List;

/**
 * Places found for the typed text. A tap makes the place the pick (Constants.type 1) or the drop
 * (type 2) place and returns to the search form.
 */
public class CitySelectAdapter extends BaseAdapter {

    Activity activity;
    List<CitySelectVo> list;

    public CitySelectAdapter(Activity activity, List<CitySelectVo> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are not recycled; a fresh view is inflated on every call.
        convertView = LayoutInflater.from(activity).inflate(R.layout.item_city_select, parent, false);
        TextView title = (TextView) convertView.findViewById(R.id.city_select_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.city_select_subtitle);
        TextView code = (TextView) convertView.findViewById(R.id.city_select_code);
        ImageView flag = (ImageView) convertView.findViewById(R.id.city_select_flag);
        // city is final and captured, so the click uses this row's place, not whatever sits at the
        // position when tapped.
        final CitySelectVo city = list.get(position);
        title.setText(city.getCityTitle());
        subtitle.setText(city.getCitySubTitle());
        code.setText(city.getCityAirCode());
        Picasso.with(activity).load(city.getFlag()).into(flag);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id and the title are written together for the chosen side, so the shown name
                // and the stored id always belong to the same place. The other side's fields keep
                // their values.
                if (Constants.type == 1) {
                    Constants.ALISID = city.getCityId();
                    Constants.alismahallename = city.getCityTitle();
                } else {
                    Constants.SELECTEDDONUSID = city.getCityId();
                    Constants.donusmahallename = city.getCityTitle();
                }
                // SetPage runs only after the Constants are written, so the new place is stored
                // before the page changes.
                new SetPage(activity, 1);
            }
        });
        return convertView;
    }
}
