/*
 * Feeds a ListView with one row per selection. getView builds each row from the AlertDialogVo at
 * that position: icon, texts and a button. The button's click stores that selection in
 * Constants.alertSelect before asking SetPage for page 6, so the choice is in place before the
 * page changes. The adapter keeps the caller's list object itself, so changes to that list show
 * after the next redraw.
 */
package com.bramerix.mobile.CarDetails.CustomAlert;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.SetPage;

import java.util.ArrayList;

/**
 * Rows of an offer's selections on page 14. A row's button chooses that selection, as the rent
 * button does for an offer with a single one, and opens the reservation page.
 */
public class AlertDialogAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<AlertDialogVo> list;

    public AlertDialogAdapter(Activity activity, ArrayList<AlertDialogVo> list) {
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
        // convertView is never reused: every call inflates a new row, so each visible row costs an
        // inflate while scrolling.
        convertView = LayoutInflater.from(activity).inflate(R.layout.item_alert_dialog, parent, false);
        ImageView icon = (ImageView) convertView.findViewById(R.id.alert_dialog_icon);
        TextView title = (TextView) convertView.findViewById(R.id.alert_dialog_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.alert_dialog_subtitle);
        TextView hours = (TextView) convertView.findViewById(R.id.alert_dialog_hours);
        Button button = (Button) convertView.findViewById(R.id.alert_dialog_button);

        // The font is read from assets on every getView call, so each row gets its own Typeface
        // object.
        Typeface canaro_book = Typeface.createFromAsset(activity.getAssets(), "fonts/Canaro-Book.otf");
        title.setTypeface(canaro_book);
        subtitle.setTypeface(canaro_book);
        hours.setTypeface(canaro_book);
        button.setTypeface(canaro_book);

        AlertDialogVo item = list.get(position);
        // Picasso loads the icon in the background and sets it into the ImageView when it arrives.
        Picasso.with(activity).load(item.getIcon()).into(icon);
        title.setText(item.getTitle());
        subtitle.setText(item.getSubtitle());
        hours.setText(item.getHours());
        button.setText(item.getButton());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is looked up again by position at click time, so it takes whatever the
                // list holds at that index when tapped.
                Constants.alertSelect = list.get(position);
                new SetPage(activity, 6);
            }
        });
        return convertView;
    }
}
