/*
 * Shows a list of country or phone-code entries, narrows it by search text, and records the tapped
 * entry in shared `Constants` fields. `getFilter` returns a `Filter`. Its first pass saves the
 * full list in `orig`, and every later pass matches against `orig`. `publishResults` then swaps
 * `list` for the matches and redraws the rows. On a tap, an entry whose `getIs()` is "country"
 * fills the country selection and `RezervationFragment.ülkeClick`. Any other entry fills the phone
 * selection, fills `phoneClick` and clears `Constants.isPhone`. Both branches reset the toolbar
 * title through `setHeader` and then construct `SetPage` with the activity and 102.
 */
package com.bramerix.mobile.Rezervation.Country_PhoneCode;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.mobile.R;
import com.bramerix.mobile.Rezervation.RezervationFragment;
import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.SetPage;

import java.util.ArrayList;
import java.util.List;

public class CountryPhoneAdapter extends BaseAdapter {

    /**
     * Rows currently shown. Filtering replaces this reference with the match list, while `orig`
     * keeps the full set.
     */
    List<CountryPhoneVo> list;
    Activity activity;
    String headTitle;
    ImageView toolbarimage;
    TextView toolbartext;

    /**
     * Stays null until the first filtering pass and is never reset in this class, so every search
     * runs over the entries the adapter was built with.
     */
    public List<CountryPhoneVo> orig;


    public CountryPhoneAdapter(Activity activity, List<CountryPhoneVo> list) {
        this.activity = activity;
        this.list = list;

    }

    /**
     * Each call builds a new `Filter`; `Country_PhoneCodeFragment` keeps one and reuses it for
     * every keystroke.
     */
    public Filter getFilter() {

        Filter filter = new Filter() {


            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults oReturn = new FilterResults();
                final ArrayList<CountryPhoneVo> results = new ArrayList<CountryPhoneVo>();
                // keep the unfiltered list so later searches start from all entries
                if (orig == null)
                    orig = list;
                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        // Matching is a case-insensitive substring test on name or type, so the
                        // query "+9" matches an entry of type "+90". The empty query matches every
                        // entry because `contains("")` is true, which restores the full list.
                        String query = constraint.toString().toLowerCase();
                        for (final CountryPhoneVo g : orig) {
                            // The non-short-circuit `|` evaluates both `getName()` and `getType()`
                            // for each entry before deciding.
                            if (g.getName().toLowerCase().contains(query) | g.getType().toLowerCase().contains(query)) {
                                results.add(g);
                            }

                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Android calls this on the UI thread after `performFiltering`, so the list swap
                // and the refresh happen where views may be touched.
                list = (ArrayList<CountryPhoneVo>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position in the current, possibly filtered, list.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from `item_country_phone` and shows only the entry's name.
        convertView = LayoutInflater.from(activity).inflate(R.layout.item_country_phone, parent, false);
        TextView item_name = (TextView) convertView.findViewById(R.id.item_country_phone_name);
        item_name.setText(list.get(position).getName());


        // The listener reads `list.get(position)` when tapped, so it picks from whichever list is
        // current at that moment.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setHeader();
                // The fragment tags each entry as "country" or "phone", and this test chooses
                // which selection fields are written.
                if (list.get(position).getIs().equalsIgnoreCase("country")) {
                    Constants.countPhoneVo = list.get(position);
                    RezervationFragment.ülkeClick.setText(Constants.countPhoneVo.getType());
                    Constants.ulkeValue = list.get(position).getType();

                    new SetPage(activity,102);
                } else {
                    Constants.phoneCountVo = list.get(position);
                    Constants.phoneValue = list.get(position).getType();
                    RezervationFragment.phoneClick.setText(Constants.phoneCountVo.getType());
                    // Clearing `isPhone` makes a later `Country_PhoneCodeFragment` skip building
                    // the phone list unless the flag is set again.
                    Constants.isPhone = false;
                    new SetPage(activity,102);

                }
            }
        });


        return convertView;
    }

    /**
     * Looks up the toolbar views on the activity each call, shows text instead of the image, and
     * sets the title from the "select" object's "title" in `Constants.lng`.
     */
    public void setHeader() {
        toolbarimage = (ImageView) activity.findViewById(R.id.toolbar_title_image);
        toolbartext = (TextView) activity.findViewById(R.id.toolbar_title_text);
        toolbarimage.setVisibility(View.GONE);
        toolbartext.setVisibility(View.VISIBLE);
        headTitle = Constants.lng.optJSONObject("select").optString("title");
        toolbartext.setText(headTitle);
    }


}
