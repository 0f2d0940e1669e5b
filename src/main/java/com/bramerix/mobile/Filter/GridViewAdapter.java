package com.bramerix.mobile.Filter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bramerix.mobile.R;

import java.util.List;

/**
 * Shows a "small" filter group as a grid of checkboxes, one per FilterListVo, and writes each tick
 * straight into that value's selected flag. In a single-choice group, a tick clears the whole list
 * first and asks the grid to redraw, so the other boxes show as unticked.
 */
public class GridViewAdapter extends BaseAdapter {

    Context context;
    List<FilterListVo> smallList;boolean multiple;
    LayoutInflater inflter;

    public GridViewAdapter(Context applicationContext, List<FilterListVo> smallList,boolean multiple) {
        this.context = applicationContext;
        this.smallList=smallList;
        this.multiple=multiple;
        inflter = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return smallList.size();
    }

    @Override
    public Object getItem(int i) {
        return smallList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new cell is inflated on every call, so no earlier listener can remain on a reused
        // view.
        view = inflter.inflate(R.layout.item_gridview, null);
        CheckBox checkBox=(CheckBox)view.findViewById(R.id.gridview_item_checkbox);

        String canaroBookPath = "fonts/Canaro-Book.otf";
        Typeface canaro_book = Typeface.createFromAsset(context.getAssets(), canaroBookPath);
        checkBox.setTypeface(canaro_book);
        checkBox.setText(smallList.get(position).getText());
        // The check state is set before the listener is attached, so restoring it does not fire
        // onCheckedChanged.
        checkBox.setChecked(smallList.get(position).isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // In a multiple group each box toggles independently. In a single group, ticking a box
            // clears every other one, as in the medium and big groups.
            if (isChecked && !multiple) {
                for (int i = 0; i < smallList.size(); i++) {
                    smallList.get(i).setSelected(false);
                }
                notifyDataSetChanged();
            }
            // This runs after the clear in single-choice mode, so the ticked value ends up as the
            // only one selected. Unticking a box in that mode just clears its own flag.
            smallList.get(position).setSelected(isChecked);
            }
        });
        return view;
    }
}
