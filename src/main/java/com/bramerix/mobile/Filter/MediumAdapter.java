package com.bramerix.mobile.Filter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bramerix.mobile.R;

import java.util.List;

/**
 * Shows a "medium" filter group as a horizontal row of checkboxes and keeps each value's selected
 * flag in step with taps. It works like BigAdapter: it toggles in multiple groups and forces a
 * single selection otherwise. It shows the state through the checkbox's checked mark instead of
 * colours.
 */
public class MediumAdapter extends RecyclerView.Adapter<MediumAdapter.MyViewHolder> {
    private List<FilterListVo> horizontalList;
    Activity activity;
    boolean multiple;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CheckBox txtView;


        public MyViewHolder(View item) {
            super(item);
            txtView = (CheckBox) item
                    .findViewById(R.id.horizontal_item_checkbox);
        }
    }

    public MediumAdapter(List<FilterListVo> horizontalList, Activity activity,boolean multiple) {
        this.horizontalList = horizontalList;
        this.activity=activity;
        this.multiple=multiple;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemcheck_horizontal_listview, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        String canaroBookPath = "fonts/Canaro-Book.otf";
        Typeface canaro_book = Typeface.createFromAsset(activity.getAssets(), canaroBookPath);
        holder.txtView.setTypeface(canaro_book);
        holder.txtView.setText(horizontalList.get(position).getText());

        final boolean orderSelected=horizontalList.get(position).isSelected();
        // The mark is set from the model on every bind. Because each click ends in
        // notifyDataSetChanged, the mark the checkbox gives itself on click is replaced by this
        // model value.
        holder.txtView.setChecked(orderSelected);
        holder.txtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(multiple) {
                    // This flips the value captured at bind time, which matches the model because
                    // each click ends in a full rebind.
                    horizontalList.get(position).setSelected(!orderSelected);
                }else{
                    // Single choice clears all flags and sets the tapped one, so tapping the box
                    // that is already selected keeps it selected.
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
