/*
 * RecyclerView adapter over a list of title strings. onCreateViewHolder inflates a chip and keeps
 * its TextView in MyViewHolder, and onBindViewHolder sets the font and text for each position. The
 * adapter holds the caller's list itself, so after that list changes the caller must notify the
 * adapter before the chips update.
 */
package com.bramerix.mobile.SelectCar;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.mobile.R;

import java.util.List;

/**
 * The titles of the chosen filters, one chip each, in a horizontal row over the car list.
 */
public class FilterTitleAdapter extends RecyclerView.Adapter<FilterTitleAdapter.MyViewHolder> {
    private List<String> titleList;
    Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtView;

        public MyViewHolder(View item) {
            super(item);
            txtView = (TextView) item.findViewById(R.id.filter_title_text);
        }
    }

    public FilterTitleAdapter(List<String> titleList, Activity activity) {
        this.titleList = titleList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_title, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The font is created from assets on every bind, including each time a recycled holder is
        // bound again.
        holder.txtView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Canaro-Book.otf"));
        holder.txtView.setText(titleList.get(position));
    }

    @Override
    public int getItemCount() {
        return titleList.size();
    }
}
