/*
 * Binds MyBookedVo rows to item_mybooked views for the bookings list, styling each row from its
 * data and wiring two click handlers per row. Typefaces are loaded once per adapter in the
 * constructor and reused for every row. getView reuses a recycled view when given one and rebinds
 * all text, the colour, the rating image and both handlers on each call, so no handler keeps a
 * stale position. The rating image opens a page through Constants.webViewURL, and the next button
 * stores the booking id in Constants.SearchmyBookedId before handing off to SetPage.
 */
package com.bramerix.mobile.MyBooked;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.SetPage;

import java.util.List;

public class MybookedAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Held by reference; the fragment builds a new list and adapter for every tab rather than
     * changing this one.
     */
    List<MyBookedVo> list;
    String canaroBookPath,canaroMediumPath,canaroItalicPath,lightItalicPath;
    Typeface canaro_medium,canaro_italic,canaro_book,light_italic;

    public MybookedAdapter(List<MyBookedVo> list,Activity activity) {
        this.activity = activity;
        this.list = list;

        canaroBookPath   = "fonts/Canaro-Book.otf";
        canaroMediumPath = "fonts/Canaro-Medium.otf";
        canaroItalicPath = "fonts/Canaro-BookItalic.otf";
        lightItalicPath = "fonts/Canaro-LightItalic.otf";

        canaro_medium = Typeface.createFromAsset(activity.getAssets(), canaroMediumPath);
        canaro_italic  = Typeface.createFromAsset(activity.getAssets(), canaroItalicPath);
        canaro_book  = Typeface.createFromAsset(activity.getAssets(), canaroBookPath);
        light_italic  = Typeface.createFromAsset(activity.getAssets(), lightItalicPath);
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
        // The position doubles as the row id, so ids shift if the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates only when there is no view to recycle; otherwise every field below overwrites
        // what the recycled view showed.
        if(convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_mybooked,parent,false);
        }

        TextView month = (TextView) convertView.findViewById(R.id.mybooked_month);
        TextView day = (TextView) convertView.findViewById(R.id.mybooked_day);
        TextView year = (TextView) convertView.findViewById(R.id.my_booked_year);
        TextView location = (TextView) convertView.findViewById(R.id.my_booked_location);
        TextView hours = (TextView) convertView.findViewById(R.id.my_booked_hours);
        TextView ratingTitle = (TextView) convertView.findViewById(R.id.my_booked_rating_title);
        TextView pnr = (TextView) convertView.findViewById(R.id.my_booked_pnr);

        ImageView ratingImage = (ImageView) convertView.findViewById(R.id.rating_image);

        LinearLayout nextButton = (LinearLayout) convertView.findViewById(R.id.mybooked_next);

        month.setTypeface(canaro_book);
        day.setTypeface(canaro_book);
        year.setTypeface(canaro_book);
        location.setTypeface(canaro_book);
        hours.setTypeface(canaro_book);
        ratingTitle.setTypeface(canaro_italic);
        pnr.setTypeface(light_italic);

        month.setText(list.get(position).getMonth());
        day.setText(list.get(position).getDay());
        year.setText(list.get(position).getYear());

        location.setText(list.get(position).getLocation());
        hours.setText(list.get(position).getHours());
        pnr.setText(list.get(position).getPnr());
        ratingTitle.setText(list.get(position).getRatingTitle());

        // The fragment tags upcoming rows green and cancelled rows red; any other value, such as
        // the empty string used for history, sets no colour at all.
        if(list.get(position).getColorType().equalsIgnoreCase("green")){
            day.setTextColor(activity.getResources().getColor(R.color.vivigreen));
            ratingTitle.setTextColor(activity.getResources().getColor(R.color.vivigreen));

        }
        else if(list.get(position).getColorType().equalsIgnoreCase("red")){
            day.setTextColor(activity.getResources().getColor(R.color.vivired));
            ratingTitle.setTextColor(activity.getResources().getColor(R.color.vivired));

        }

        // An empty rating string hides the image entirely; the switch runs only for non-empty
        // values.
        if(list.get(position).getRatingInfo().equalsIgnoreCase("")){
            ratingImage.setVisibility(View.GONE);
        }
        else{
            ratingImage.setVisibility(View.VISIBLE);

            // The match is an exact string comparison. "4.0" or "4.50" match no case, and the
            // image is shown with no stars, not those of the row bound before.
            switch (list.get(position).getRatingInfo()){
                case "0":
                    ratingImage.setBackground(activity.getResources().getDrawable(R.mipmap.stars0));
                    break;
                case "0.5":
                    ratingImage.setBackground(activity.getResources().getDrawable(R.mipmap.stars05));
                    break;
                case "1":
                    ratingImage.setBackground(activity.getResources().getDrawable(R.mipmap.stars1));
                    break;
                case "1.5":
                    ratingImage.setBackground(activity.getResources().getDrawable(R.mipmap.stars15));
                    break;
                case "2":
                    ratingImage.setBackground(activity.getResources().getDrawable(R.mipmap.stars2));
                    break;
                case "2.5":
                    ratingImage.setBackground(activity.getResources().getDrawable(R.mipmap.stars25));
                    break;
                case "3":
                    ratingImage.setBackground(activity.getResources().getDrawable(R.mipmap.stars3));
                    break;
                case "3.5":
                    ratingImage.setBackground(activity.getResources().getDrawable(R.mipmap.stars35));
                    break;
                case "4":
                    ratingImage.setBackground(activity.getResources().getDrawable(R.mipmap.stars4));
                    break;
                case "4.5":
                    ratingImage.setBackground(activity.getResources().getDrawable(R.mipmap.stars45));
                    break;
                case "5":
                    ratingImage.setBackground(activity.getResources().getDrawable(R.mipmap.stars5));
                    break;
                default:
                    ratingImage.setBackground(null);
                    break;
            }
        }

        // Listeners are attached again on every bind, capturing this call's final position, so a
        // recycled view acts on its current row.
        ratingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's view_url is stored in shared state before SetPage is created with code
                // 13.
                Constants.webViewURL = list.get(position).getViewUrl();
                new SetPage(activity,13);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the connectivity check, so it stays true even when only the offline
                // alert is shown.
                Constants.isMyNooked = true;
                if(Constants.isOnline(activity)){
                    // The booking id is stored in shared state before SetPage is created with code
                    // 12.
                    Constants.SearchmyBookedId = list.get(position).getId();

                    new SetPage(activity,12);
                }else{
                    Constants.showConnectionAlert(activity);
                }

            }
        });

        return convertView;
    }
}
