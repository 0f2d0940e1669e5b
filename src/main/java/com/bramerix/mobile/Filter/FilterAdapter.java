/*
 * Builds the filter list with one row per filter group and picks the row layout from the group's
 * display value. A "big" group gets a horizontal RecyclerView driven by BigAdapter, "medium" gets
 * one driven by MediumAdapter, and "small" gets a GridView driven by GridViewAdapter. Each inner
 * adapter receives the group's own option list and its multiple flag. As a result, selections made
 * in any row land on the FilterVo objects this adapter was given.
 */
package com.bramerix.mobile.Filter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bramerix.mobile.R;

import java.util.List;

public class FilterAdapter extends BaseAdapter {

    Activity activity;
    List<FilterVo> filterVoList;
    /**
     * The font is loaded once in the constructor and shared by every row title.
     */
    String canaroMediumPath = "fonts/Canaro-Medium.otf";
    Typeface canaro_medium;
    /**
     * These fields hold only the inner adapter created for the most recent row; each row's
     * RecyclerView or GridView keeps its own reference.
     */
    BigAdapter bigAdapter;
    MediumAdapter mediumAdapter;
    GridViewAdapter gridViewAdapter;
    LinearLayoutManager layoutgroup,layoutgroup2;

    public FilterAdapter(Activity activity,List<FilterVo> filterVoList){
        this.activity=activity;
        this.filterVoList=filterVoList;
        this.canaro_medium= Typeface.createFromAsset(activity.getAssets(), canaroMediumPath);

    }

    @Override
    public int getCount() {
        return filterVoList.size();
    }

    @Override
    public Object getItem(int i) {
        return filterVoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder {
        TextView title;
        RecyclerView bigrecyclerView,mediumrecyclerView;
        GridView gridView;
        int position;
    }

    /**
     * Every call inflates a new row and ignores the recycled view passed in, so the inner adapter
     * is rebuilt from the current flags each time a row is shown. The display value is compared
     * without regard to case. A value other than the three handled ones falls through, and the
     * passed-in view is returned as given.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        FilterVo filterVo=filterVoList.get(i);
        // A fresh horizontal manager is made on each call because a LayoutManager can be attached
        // to only one RecyclerView at a time.
        layoutgroup = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        if (filterVo.getDisplay().equalsIgnoreCase("big")) {

            view = LayoutInflater.from(activity).inflate(R.layout.filter_item_big, viewGroup, false);

            holder = new FilterAdapter.ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.filter_big_title);
            holder.bigrecyclerView = (RecyclerView) view.findViewById(R.id.filter_big_recycler);
            holder.title.setTypeface(canaro_medium);
            holder.title.setText(filterVo.getText());
            holder.position=i;

            bigAdapter=new BigAdapter(filterVo.getFilterList(),activity,filterVo.isMultiple());
            if (holder.bigrecyclerView.getLayoutManager() != layoutgroup) {
                holder.bigrecyclerView.setLayoutManager(layoutgroup);
            }
            holder.bigrecyclerView.setAdapter(bigAdapter);

            view.setTag(holder);


        } else if (filterVo.getDisplay().equalsIgnoreCase("medium")) {

            view = LayoutInflater.from(activity).inflate(R.layout.filter_item_medium, viewGroup, false);

            holder = new FilterAdapter.ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.filter_medium_title);
            holder.mediumrecyclerView = (RecyclerView) view.findViewById(R.id.filter_recycler_medium);
            holder.position=i;
            holder.title.setTypeface(canaro_medium);
            holder.title.setText(filterVo.getText());

            mediumAdapter=new MediumAdapter(filterVo.getFilterList(),activity,filterVo.isMultiple());
            if (holder.mediumrecyclerView.getLayoutManager() != layoutgroup) {
                holder.mediumrecyclerView.setLayoutManager(layoutgroup);
            }
            holder.mediumrecyclerView.setAdapter(mediumAdapter);

            view.setTag(holder);

        } else if (filterVo.getDisplay().equalsIgnoreCase("small")) {

            // Unlike the other two cases, the grid needs no layout manager because GridView lays
            // out its own cells.
            holder = new FilterAdapter.ViewHolder();

            view = LayoutInflater.from(activity).inflate(R.layout.filter_item_small, viewGroup, false);

            holder.title = (TextView) view.findViewById(R.id.filter_small_title);
            holder.gridView = (GridView) view.findViewById(R.id.filter_gridview);
            holder.position=i;
            holder.title.setTypeface(canaro_medium);
            holder.title.setText(filterVo.getText());

            gridViewAdapter=new GridViewAdapter(activity,filterVo.getFilterList(),filterVo.isMultiple());
            holder.gridView.setAdapter(gridViewAdapter);

            view.setTag(holder);
        }

        return view;
    }
}
