package com.bramerix.mobile.Filter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.mobile.R;

import java.util.List;

/**
 * Shows one filter group's options as a horizontal row of text tiles and lets a tap change which
 * of them are selected. The adapter edits the selected flag on the FilterListVo objects it was
 * given, so anyone holding the same list sees the choice. After each tap it redraws every tile
 * from those flags: green with white text when selected, white with dark text otherwise.
 */
public class BigAdapter extends RecyclerView.Adapter<BigAdapter.MyViewHolder> {
    private List<FilterListVo> horizontalList;
    Activity activity;
    /**
     * When true, each tile toggles on its own; when false, a tap makes the tapped tile the only
     * selected one.
     */
    boolean multiple;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtView;

        public MyViewHolder(View item) {
            super(item);
            txtView = (TextView) item
                    .findViewById(R.id.horizontal_item_textview);
        }
    }

    public BigAdapter(List<FilterListVo> horizontalList, Activity activity,boolean multiple) {
        this.horizontalList = horizontalList;
        this.activity=activity;
        this.multiple=multiple;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemtext_horizontal_listview, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        String canaroBookPath = "fonts/Canaro-Book.otf";
        Typeface canaro_book = Typeface.createFromAsset(activity.getAssets(), canaroBookPath);
        holder.txtView.setTypeface(canaro_book);
        holder.txtView.setText(horizontalList.get(position).getText());

        // This value is read once at bind time and captured by the click handler. It stays current
        // because every tap ends in a full rebind.
        final boolean orderSelected=horizontalList.get(position).isSelected();
        if (orderSelected) {
            holder.itemView.setBackgroundColor(Color.parseColor("#3ebe41"));
            holder.txtView.setTextColor(Color.parseColor("#ffffff"));
        }else{
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.txtView.setTextColor(Color.parseColor("#262262"));
        }
        holder.txtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(multiple) {
                    horizontalList.get(position).setSelected(!orderSelected);
                }else{
                    for(int i=0;i<horizontalList.size();i++){
                        horizontalList.get(i).setSelected(false);
                    }
                    horizontalList.get(position).setSelected(true);
                }
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}
