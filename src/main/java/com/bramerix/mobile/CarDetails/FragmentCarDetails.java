/*
 * Builds the car-details screen: it turns the offers of Constants.carobject into the header list
 * and child map that ExpandablesAdapter displays. Index 0 holds a "car" header, and each offer
 * adds a "detail" header built from its supplier, ratings and summary JSON. Each offer also gets
 * its own child list of "more" entries followed by one rental-conditions row. Once the activity is
 * created, the toolbar switches from its image to a text title taken from Constants.searcInfo.
 */
package com.bramerix.mobile.CarDetails;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentCarDetails extends Fragment {

    ExpandableListView expListView;
    ExpandablesAdapter listAdapter;
    List<HeaderVo> listDataHeader;
    HashMap<HeaderVo, List<ChildVo>> listDataChild;
    ImageView toolbarimage;
    TextView toolbartext;
    String headTitle, exid, extitle, extitle2, exdesc, bestSlogan;
    List<ChildVo> childlist;
    List<HeaderListViewVo> headerlist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_details, container, false);

        String canaroBookPath = "fonts/Canaro-Book.otf";
        String canaroMediumPath = "fonts/Canaro-Medium.otf";
        String canaroItalicPath = "fonts/Canaro-BookItalic.otf";
        Typeface canaro_medium = Typeface.createFromAsset(getActivity().getAssets(), canaroMediumPath);
        Typeface canaro_italic = Typeface.createFromAsset(getActivity().getAssets(), canaroItalicPath);
        Typeface canaro_book = Typeface.createFromAsset(getActivity().getAssets(), canaroBookPath);

        expListView = (ExpandableListView) view.findViewById(R.id.car_detail_exlistview);
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        childlist = new ArrayList<>();


        // The car header sits at index 0, so offer i ends up at index i + 1, which the map
        // insertion below relies on.
        listDataHeader.add(new HeaderVo("car"));

        JSONArray offers = Constants.carobject.getOffersobj();
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offerId = offers.optJSONObject(i);
            String price = offerId.optString("price");
            String slogan = offerId.optString("slogan");
            JSONObject supplier = offerId.optJSONObject("supplier");
            JSONObject full_protection = offerId.optJSONObject("full_protection");
            JSONArray payment_options = offerId.optJSONArray("payment_options");
            JSONObject summary = offerId.optJSONObject("summary");

            JSONArray more = offerId.optJSONArray("more");


            // Rental-condition title, URL and name come from the supplier object and feed the
            // trailing child row and the header.
            JSONObject rental_conditions = supplier.optJSONObject("rental_conditions");
            String rentalTitle = rental_conditions.optString("title");
            String rentanUrl = rental_conditions.optString("view_url");
            String rentanName = rental_conditions.optString("name");

            // A fresh list per offer, so each header maps to its own children.
            childlist = new ArrayList<>();
            // The loop runs one step past the "more" entries to add the rental-conditions row; for
            // example two entries give j = 0 and 1 as detail rows and j = 2 as the link row, three
            // children in all.
            for (int j = 0; j < more.length() + 1; j++) {
                if (j < more.length()) {
                    JSONObject moreId = more.optJSONObject(j);
                    extitle = moreId.optString("title");
                    extitle2 = moreId.optString("subtitle");
                    exdesc = moreId.optString("html");
                    exid = moreId.optString("id");

                    // Detail rows leave the last three arguments empty; the link row below passes
                    // "url" last, the value the adapter's rental-type checks look for.
                    childlist.add(new ChildVo(exid, extitle, extitle2, exdesc, "", "","" ));
                } else if (j == more.length()) {
                    childlist.add(new ChildVo("", "", "", "", rentalTitle, rentanUrl, "url"));
                }
            }

            String title = supplier.optString("title");
            String image_url = supplier.optString("image_url");
            JSONArray selections = supplier.optJSONArray("selections");

            JSONObject ratings = supplier.optJSONObject("ratings");
            String average = ratings.optString("average");
            String total = ratings.optString("total");
            String view_url = ratings.optString("view_url");

            String delivery = summary.optString("delivery");
            String distance = summary.optString("distance");
            String fuel_policy = summary.optString("fuel_policy");

            JSONArray important = summary.optJSONArray("important");


            headerlist = new ArrayList<>();

            // "important" is optional; when it is absent the header gets an empty summary list.
            if (important != null) {
                for (int h = 0; h < important.length(); h++) {
                    JSONObject importantId = important.optJSONObject(h);
                    String text = importantId.optString("text");
                    String type = importantId.optString("type");

                    headerlist.add(new HeaderListViewVo(text, type));
                }
            }


            // Type "detail" sends this header down the adapter's offer branch rather than the car
            // branch.
            listDataHeader.add(new HeaderVo(title, price, view_url, average, total, delivery, distance, fuel_policy, slogan, Constants.button, image_url, selections, headerlist, payment_options, full_protection,supplier, rentanName, "detail"));
            // get(i + 1) is the header just added, because the car header occupies index 0.
            listDataChild.put(listDataHeader.get(i + 1), childlist);
        }


        listAdapter = new ExpandablesAdapter(getActivity(), listDataHeader, listDataChild);

        expListView.setAdapter(listAdapter);

        // Returning false leaves the click unhandled by this listener.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                return false;
            }
        });
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The toolbar views belong to the activity's layout, so they are looked up here, after the
        // activity has been created.
        super.onActivityCreated(savedInstanceState);

        toolbarimage = (ImageView) getActivity().findViewById(R.id.toolbar_title_image);
        toolbartext = (TextView) getActivity().findViewById(R.id.toolbar_title_text);
        toolbarimage.setVisibility(View.GONE);
        toolbartext.setVisibility(View.VISIBLE);
        // optString gives "" when "offer_title" is missing, so the toolbar then shows an empty
        // title.
        headTitle = Constants.searcInfo.optString("offer_title");
        toolbartext.setText(headTitle);

    }


}
