/*
 * Feeds an ExpandableListView with header groups, each mapped to a list of child rows. A header
 * whose type is "car" shows the selected car from Constants.carobject; every other header shows
 * one supplier offer with its price, rating, summary lines and a rent button. A child row is
 * either a detail item with an icon chosen by its id or, when its rental type is "url", a
 * rental-conditions link. Click handlers write offer data, URLs or selections into static
 * Constants fields and then create a SetPage with a page number. The header click handlers share
 * lastExpandedPosition so that clicking a header leaves only that group expanded.
 */
package com.bramerix.mobile.CarDetails;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bramerix.mobile.CarDetails.CustomAlert.AlertDialogVo;
import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.SetPage;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpandablesAdapter extends BaseExpandableListAdapter {

    /**
     * Used for the layout inflater, font assets, Picasso loading and every SetPage call.
     */
    private Activity activity;
    /**
     * Group order comes from this list, so a header's index here is its group position.
     */
    private List<HeaderVo> _listDataHeader;
    /**
     * Children are looked up by the HeaderVo taken from _listDataHeader, so each key must be that
     * header object or one equal to it under HashMap lookup.
     */
    private HashMap<HeaderVo, List<ChildVo>> _listDataChild;
    /**
     * Overwritten each time a "car" header view is built, so they always refer to the most
     * recently built car header.
     */
    ImageView carImage;
    TextView carSınıf, carModel, carBenzeri, carTip, carTeklif, carSlogan, carFuel, carVites, carAircon, carDoor, carSeat, carBagaj;
    String bestSlogan;
    String canaroMediumPath;
    String canaroBookPath;
    String canaroItalicPath;
    Typeface canaro_medium, canaro_book, canaro_italic;
    HeaderListviewAdapter headerListviewAdapter;
    /**
     * Group position last expanded through a header click, or -1 when none is recorded.
     */
    private int lastExpandedPosition = -1;

    /**
     * The three typefaces are created once here and reused for every group and child view this
     * adapter builds.
     */
    public ExpandablesAdapter(Activity activity,
                              List<HeaderVo> listDataHeader,
                              HashMap<HeaderVo, List<ChildVo>> listChildData) {
        this.activity = activity;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        canaroBookPath = "fonts/Canaro-Book.otf";
        canaroMediumPath = "fonts/Canaro-Medium.otf";
        canaroItalicPath = "fonts/Canaro-BookItalic.otf";
        canaro_medium = Typeface.createFromAsset(activity.getAssets(), canaroMediumPath);
        canaro_book = Typeface.createFromAsset(activity.getAssets(), canaroBookPath);
        canaro_italic = Typeface.createFromAsset(activity.getAssets(), canaroItalicPath);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two lookups: the header at groupPosition, then that header's child list at
        // childPosititon; for example group 2, child 0 gives the first child of the third header.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is just the position, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText;
        final String childText2;
        final String childDesc;

        LayoutInflater layoutInflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Layout is chosen per row: any rental type other than "url" (compared ignoring case) gets
        // the detail layout, and "url" rows get the rental-conditions layout. A new view is
        // inflated on each call, so nothing from convertView carries over.
        if (!((ChildVo) getChild(groupPosition, childPosition)).getRentalType().equalsIgnoreCase("url")) {


            convertView = layoutInflater.inflate(R.layout.item_ex_child, null);
            childText = ((ChildVo) getChild(groupPosition, childPosition)).getTitle();
            childText2 = ((ChildVo) getChild(groupPosition, childPosition)).getTitle2();
            childDesc = ((ChildVo) getChild(groupPosition, childPosition)).getDesc();

            TextView txtListChild1 = (TextView) convertView
                    .findViewById(R.id.child_title);
            TextView txtListChild2 = (TextView) convertView
                    .findViewById(R.id.child_title2);
            TextView childesce = (TextView) convertView
                    .findViewById(R.id.child_desc);
            ImageView childImage = (ImageView) convertView
                    .findViewById(R.id.child_image);


            // Both titles use the medium face and the description the book face, the same faces
            // the offer headers use.
            txtListChild1.setTypeface(canaro_medium);
            txtListChild2.setTypeface(canaro_medium);
            childesce.setTypeface(canaro_book);


            txtListChild1.setText(childText);
            txtListChild2.setText(childText2);
            childesce.setText(childDesc);

            // The rental id picks the icon by case-insensitive match; for example "fuel_policy"
            // shows fuelblue, and an id matching none of the seven keeps the image the layout
            // defines.
            String childType = ((ChildVo) getChild(groupPosition, childPosition)).getRentalId();

            if (childType.equalsIgnoreCase("delivery")) {
                childImage.setImageResource(R.mipmap.locationblue);
            }
            if (childType.equalsIgnoreCase("distance")) {
                childImage.setImageResource(R.mipmap.kilometerblue);
            }
            if (childType.equalsIgnoreCase("fuel_policy")) {
                childImage.setImageResource(R.mipmap.fuelblue);
            }
            if (childType.equalsIgnoreCase("insurance")) {
                childImage.setImageResource(R.mipmap.insurance);
            }
            if (childType.equalsIgnoreCase("similar_cars")) {
                childImage.setImageResource(R.mipmap.similar);
            }
            if (childType.equalsIgnoreCase("cancellation")) {
                childImage.setImageResource(R.mipmap.cancel);
            }
            if (childType.equalsIgnoreCase("driver")) {
                childImage.setImageResource(R.mipmap.driver);
            }


        } else {
            // The rental-conditions row shows only the rental title; its URL is used only by the
            // click listener below.
            convertView = layoutInflater.inflate(R.layout.item_last_child, null);
            String rentalTitle = ((ChildVo) getChild(groupPosition, childPosition)).getRentalTitle();

            TextView rental_cond_text = (TextView) convertView
                    .findViewById(R.id.rental_cond_text);
            rental_cond_text.setText(rentalTitle);

        }

        // Attached to both row kinds, but only a "url" row does anything when clicked.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((ChildVo) getChild(groupPosition, childPosition)).getRentalType().equalsIgnoreCase("url")) {
                    // The go value comes from the first entry of the "selections" array in the
                    // group's supplier object; optString gives "" when "go" is absent.
                    String go = _listDataHeader.get(groupPosition).getSuppObject().optJSONArray("selections").optJSONObject(0).optString("go");
                    // The parameter is joined with "&", so the stored rental URL is expected to
                    // carry a query already; for example "a?x=1" with go "g" becomes "a?x=1&go=g".
                    Constants.webViewURL = ((ChildVo) getChild(groupPosition, childPosition)).getRentalUrl() + "&go=" + go;
                    // The URL is written to the static field before the page switch is requested.
                    new SetPage(activity, 13);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same lookup as getChild, returning the size of the header's child list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Counts every header, the "car" header included.
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        LayoutInflater infalInflater;
        final HeaderVo headerVo = (HeaderVo) getGroup(groupPosition);

        // Header type, compared ignoring case, chooses between the car layout and the offer
        // layout.
        if (headerVo.type.equalsIgnoreCase("car")) {
            infalInflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_ex_header_car, null);
            carImage = (ImageView) convertView
                    .findViewById(R.id.detail_car_image);
            carSınıf = (TextView) convertView
                    .findViewById(R.id.details_araba_sinifi);
            carModel = (TextView) convertView
                    .findViewById(R.id.details_araba_model);
            carBenzeri = (TextView) convertView
                    .findViewById(R.id.details_benzeri);
            carTip = (TextView) convertView
                    .findViewById(R.id.araba_tip);
            carTeklif = (TextView) convertView
                    .findViewById(R.id.details_toplam_teklif);
            carSlogan = (TextView) convertView
                    .findViewById(R.id.details_slogan);
            carFuel = (TextView) convertView
                    .findViewById(R.id.details_benzin);
            carVites = (TextView) convertView
                    .findViewById(R.id.details_otomatik);
            carAircon = (TextView) convertView
                    .findViewById(R.id.details_klima);
            carDoor = (TextView) convertView
                    .findViewById(R.id.details_kapi);
            carSeat = (TextView) convertView
                    .findViewById(R.id.details_koltuk);
            carBagaj = (TextView) convertView
                    .findViewById(R.id.details_bagaj);

            carTeklif.setTypeface(canaro_medium);
            carSınıf.setTypeface(canaro_book);
            carModel.setTypeface(canaro_book);
            carBenzeri.setTypeface(canaro_italic);
            carTip.setTypeface(canaro_book);
            carSlogan.setTypeface(canaro_book);
            carFuel.setTypeface(canaro_book);
            carVites.setTypeface(canaro_book);
            carAircon.setTypeface(canaro_book);
            carDoor.setTypeface(canaro_book);
            carSeat.setTypeface(canaro_book);
            carBagaj.setTypeface(canaro_book);

            // All car text comes from the static Constants.carobject, not from headerVo, which for
            // this branch carries only its type.
            carSınıf.setText(Constants.carobject.getSinif());
            carModel.setText(Constants.carobject.getModel());
            carBenzeri.setText(Constants.carobject.getBenzeri());
            carTip.setText(Constants.carobject.getTip());
            carTeklif.setText(Constants.carobject.getTeklif());
            bestSlogan = Constants.carobject.getSlogan();
            // A slogan equal to the text "null", in any letter case, is shown as empty.
            if (bestSlogan.equalsIgnoreCase("null")) {
                bestSlogan = "";
            }
            carSlogan.setText(bestSlogan);
            carFuel.setText(Constants.carobject.getBenzin());
            carVites.setText(Constants.carobject.getOtomatik());
            carAircon.setText(Constants.carobject.getKlimali());
            carDoor.setText(Constants.carobject.getKapi());
            carSeat.setText(Constants.carobject.getKoltuk());
            carBagaj.setText(Constants.carobject.getLuggage());

            // Picasso loads the image asynchronously into carImage.
            Picasso.with(activity).load(Constants.carobject.getCarImageId()).into(carImage);

            carImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before the page switch to page 2 is requested.
                    Constants.isCarlist = 1;
                    new SetPage(activity, 2);

                }
            });
        } else {
            infalInflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_ex_header, null);


            final ImageView supplierDownArrow = (ImageView)convertView.findViewById(R.id.supplierDownArrow);
            // Views are rebuilt on every call, so only the group recorded as last expanded gets
            // its arrow turned to 180 degrees; others keep the layout's rotation.
            if (lastExpandedPosition == groupPosition) {
                supplierDownArrow.animate().rotation(180).start();
            }

            final LinearLayout LLHeaderBottom =(LinearLayout)convertView.findViewById(R.id.ll_header_bottom);
            LinearLayout header_click = (LinearLayout) convertView.findViewById(R.id.header_click);
            // The cast means this adapter must be attached to an ExpandableListView; the header
            // click handler expands and collapses through it.
            final ExpandableListView mExpandableListView = (ExpandableListView) parent;
            // All offer-view wiring and data filling sits inside this check, so a layout without
            // header_click shows no offer data.
            if (header_click != null) {
                header_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trace: nothing recorded, click group 3 expands it and records 3; click
                        // group 1 collapses 3, expands 1 and records 1; click group 1 again
                        // collapses it and resets to -1.
                        if (lastExpandedPosition == -1) {
                            //No group expanded, expand this one
                            mExpandableListView.expandGroup(groupPosition);
                            lastExpandedPosition = groupPosition;
                            // Only this first-expansion branch hides the bottom section;
                            // invalidating the views makes the list rebuild its rows, so the arrow
                            // check above runs again.
                            LLHeaderBottom.setVisibility(View.GONE);
                            mExpandableListView.invalidateViews();
                        } else if (lastExpandedPosition == groupPosition) {
                            //Same group as previous expanded, collapse it!
                            mExpandableListView.collapseGroup(groupPosition);
                            lastExpandedPosition = -1;
                        } else {
                            //Different group expanded, collapse previous and expand current
                            mExpandableListView.collapseGroup(lastExpandedPosition);
                            mExpandableListView.expandGroup(groupPosition);
                            lastExpandedPosition = groupPosition;
                        }
                    }
                });


                LinearLayout rating_click = (LinearLayout) convertView.findViewById(R.id.rating_click);

                ListView headerListView = (ListView) convertView
                        .findViewById(R.id.header_title_listview);
                ImageView companyImage = (ImageView) convertView
                        .findViewById(R.id.header_company_image);
                TextView companyName = (TextView) convertView
                        .findViewById(R.id.header_company_name);
                TextView companyRatings = (TextView) convertView
                        .findViewById(R.id.header_company_ratings);
                TextView kiralamaKolsulları = (TextView) convertView
                        .findViewById(R.id.header_kiralama_kosullari);
                TextView price = (TextView) convertView
                        .findViewById(R.id.header_price);
                TextView teslimat = (TextView) convertView
                        .findViewById(R.id.header_location);
                // Lets a long delivery text scroll inside its own view.
                teslimat.setMovementMethod(new ScrollingMovementMethod());
                TextView km = (TextView) convertView
                        .findViewById(R.id.header_km);
                TextView fuel = (TextView) convertView
                        .findViewById(R.id.header_fuel);
                TextView slogan = (TextView) convertView
                        .findViewById(R.id.header_desc);
                Button kirala = (Button) convertView
                        .findViewById(R.id.header_kirala_button);

                companyName.setTypeface(canaro_book);
                companyRatings.setTypeface(canaro_medium);
                price.setTypeface(canaro_book);
                teslimat.setTypeface(canaro_book);
                km.setTypeface(canaro_book);
                fuel.setTypeface(canaro_book);
                slogan.setTypeface(canaro_italic);
                kirala.setTypeface(canaro_medium);
                kiralamaKolsulları.setTypeface(canaro_italic);

                // The button label comes from the shared search info, so every offer shows the
                // same label.
                kirala.setText(Constants.searcInfo.optString("button"));


                // Captured as final so the rent click handler can read the selections of this
                // header.
                final JSONArray select = headerVo.getSelections();


                kirala.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The offer's supplier object, protection, payment options and price are
                        // stored in Constants before either page switch.
                        Constants.suppObject = headerVo.getSuppObject();
                        Constants.fullPro = headerVo.getFull_protection();
                        Constants.paymentOp = headerVo.getPayment_options();
                        Constants.kiralamaBedeli = headerVo.getPrice();
                        // Exactly one selection builds an AlertDialogVo from that entry's fields
                        // and asks for page 6; any other count, zero included, stores the whole
                        // array and asks for page 14.
                        if (select.length() == 1) {


                            JSONObject selectID = headerVo.getSelections().optJSONObject(0);
                            String icon = selectID.optString("icon");
                            String title = selectID.optString("title");
                            String subtitle = selectID.optString("subtitle");
                            String hours = selectID.optString("hours");
                            String go = selectID.optString("go");
                            JSONObject add_form = selectID.optJSONObject("add_form");

                            Constants.alertSelect = new AlertDialogVo(title, subtitle, hours, Constants.button, icon, add_form, go);
                            new SetPage(activity, 6);
                        } else {

                            Constants.selectCarItems = select;
                            new SetPage(activity, 14);
                        }
                    }
                });

                rating_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same go lookup as the rental-conditions row, joined to the rating URL
                        // with "&".
                        String go = headerVo.getSuppObject().optJSONArray("selections").optJSONObject(0).optString("go");
                        Constants.webViewURL = headerVo.getRatingUrl() + "&go=" + go;
                        new SetPage(activity, 13);
                    }
                });


                Picasso.with(activity).load(headerVo.getSupplierImage()).into(companyImage);
                // Supplier name followed by the total in spaced parentheses, for example a total
                // of 12 appears as " ( 12 ) " after the name.
                companyName.setText(headerVo.getSupplierName() + " ( " + headerVo.getSuppliersTotal() + " ) ");
                companyRatings.setText(headerVo.getSuppliersRating());
                teslimat.setText(headerVo.getTeslimat());
                km.setText(headerVo.getSinirsizKM());
                fuel.setText(headerVo.getFuels());
                kiralamaKolsulları.setText(headerVo.getRentalName());
                slogan.setText(headerVo.getSlogan());

                // The number style follows the device locale while the currency comes from the
                // code in Constants.currency; for example price "123.5" with "EUR" under an en_US
                // locale gives "€123.50". An unknown code makes Currency.getInstance throw.
                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
                format.setCurrency(Currency.getInstance(Constants.currency));

                // The price text must parse as a decimal number, otherwise Double.parseDouble
                // throws NumberFormatException.
                Double priceValue = Double.parseDouble(headerVo.getPrice());

                String result = format.format(priceValue);

                price.setText(result);

                List<HeaderListViewVo> list = headerVo.getHeaderListViewVos();

                // Each offer header gets its own list adapter over that header's summary lines.
                headerListviewAdapter = new HeaderListviewAdapter(activity, list);
                headerListView.setAdapter(headerListviewAdapter);
            }
        }
        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets clicks on child rows be delivered.
        return true;
    }
}
