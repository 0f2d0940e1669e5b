/*
 * Renders a list of HeaderListViewVo items as rows of an icon and HTML-formatted text, with colour
 * and icon chosen from each item's type. ExpandablesAdapter gives each offer header its own
 * instance over that offer's summary lines.
 */
package com.bramerix.mobile.CarDetails;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.mobile.R;

import java.util.List;

public class HeaderListviewAdapter extends BaseAdapter {

    Activity activity;
    List<HeaderListViewVo> list;

    public HeaderListviewAdapter(Activity activity, List<HeaderListViewVo> list) {
        this.list = list;
        this.activity = activity;
    }


    @Override
    public int getCount() {
        // Row count is the list size; an empty list shows no rows.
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
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A new row is inflated on each call against the parent without attaching, so the passed
        // view is not reused.
        view = inflater.inflate(R.layout.item_header_title_listview, parent, false);
        TextView text = (TextView) view.findViewById(R.id.header_listview_text);
        ImageView image = (ImageView) view.findViewById(R.id.header_listview_image);

        String canaroBookPath = "fonts/Canaro-Book.otf";
        Typeface canaro_book = Typeface.createFromAsset(activity.getAssets(), canaroBookPath);

        String list_text = list.get(position).getText();
        String list_text_type = list.get(position).getType();

        // Types match ignoring case: "positive", "negative" and "normal" each set their own colour
        // and icon, and any other type keeps the layout's colour and image.
        if (list_text_type.equalsIgnoreCase("positive")) {
            text.setTextColor(Color.parseColor("#64bb52"));
            image.setImageResource(R.mipmap.tick);
        }
        if (list_text_type.equalsIgnoreCase("negative")) {
            text.setTextColor(Color.parseColor("#dc4c3d"));
            image.setImageResource(R.mipmap.minusred);
        }
        if (list_text_type.equalsIgnoreCase("normal")) {
            text.setTextColor(Color.parseColor("#25225e"));
            image.setImageResource(R.mipmap.plusblue);
        }
        text.setTypeface(canaro_book);
        // The text is parsed as HTML, so markup in it shows as styled spans rather than raw tags.
        text.setText(Html.fromHtml(list_text), TextView.BufferType.SPANNABLE);

        return view;
    }
}
