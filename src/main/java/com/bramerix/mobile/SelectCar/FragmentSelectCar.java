/*
 * Shows the car hire search results screen. It fills the pick-up and return labels from static
 * state in Constants. When isCarlist is 1 it rebuilds the car list and filter chips from results
 * already stored in Constants; otherwise it sends a search request and parses the JSON reply into
 * CarSelectVo rows. A successful parse writes the car list, the filter title and the selected
 * filters back into Constants, which is what the stored-results branch reads on a later visit.
 * After the hosting activity is created, the activity's toolbar is switched to show the search
 * title.
 */
package com.bramerix.mobile.SelectCar;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.HttpPostRequest;
import com.bramerix.mobile.Utils.SetPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSelectCar extends Fragment {

    AdapterSelectCar adapterSelectCar;
    FilterTitleAdapter filterTitleAdapter;
    ImageView filterTitleImage;
    TextView filterSelectSize,filtreText,carSelectAlis,carSelectDonus,carSelectAlisTarih,carSelectDonusTarih,teslim,vites,yakıt;
    LinearLayout filterImage,filterLayout;
    ImageView toolbarimage,toolbarIcon;
    TextView toolbartext;
    RecyclerView filterTitleRecy;
    ListView LVcarselect;
    ArrayList<CarSelectVo> carSelects;
    /**
     * These fields are scratch storage for the parse loop. Each car overwrites them before its
     * CarSelectVo is built, so their values after the request describe only the last car parsed.
     */
    String imageUrl,classs,fuel,transmission,air_condition,size,seats,luggage,bestSloganVo,name,keymodel,doors,bestPrice,or_similar,totalOffer,bestSlogan,headTitle,toptitle,warnings,noselected;
    JSONObject carId,vehicle,details,hints,models,modelId,top;
    String resultInfo;
    JSONArray offers,topFilter;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_select, container, false);

        filterTitleImage=(ImageView) view.findViewById(R.id.filter_title_image);
        filterSelectSize=(TextView) view.findViewById(R.id.filter_select_size);
        filterTitleRecy=(RecyclerView) view.findViewById(R.id.filter_title_recy);
        filterImage=(LinearLayout) view.findViewById(R.id.filter_imageview);

        LVcarselect = (ListView) view.findViewById(R.id.car_select_listview);

        carSelectAlis=(TextView)view.findViewById(R.id.car_select_alis);
        carSelectDonus=(TextView)view.findViewById(R.id.car_select_donus);
        carSelectAlisTarih=(TextView)view.findViewById(R.id.car_select_alis_tarih);
        carSelectDonusTarih=(TextView)view.findViewById(R.id.car_select_donus_tarih);

        String canaroItalic="fonts/Canaro-BookItalic.otf";
        String canaroBook="fonts/Canaro-Book.otf";

        filtreText=(TextView)view.findViewById(R.id.carlist_filtre_text);

        Typeface canaro_italic= Typeface.createFromAsset(getContext().getAssets(), canaroItalic);
        Typeface canaro_book= Typeface.createFromAsset(getContext().getAssets(), canaroBook);

        filterSelectSize.setTypeface(canaro_book);
        filtreText.setTypeface(canaro_book);

        carSelectAlis.setText(Constants.alismahallename);
        // The date label joins the localized start date with the pick-up hour, separated by a
        // space; the return label below does the same with the finish date and return hour.
        carSelectAlisTarih.setText(Constants.stringToLocaleStringDate(Constants.startDate)+" "+Constants.CIKISAATİ);
        // With no separate return location set, the return label repeats the pick-up location, so
        // both labels name the same place.
        if(Constants.donusmahallename==null){
            carSelectDonus.setText(Constants.alismahallename);
        }else{
            carSelectDonus.setText(Constants.donusmahallename);
        }
        carSelectDonusTarih.setText(Constants.stringToLocaleStringDate(Constants.finishDate)+" "+Constants.DONUSSAATI);

        carSelectAlis.setTypeface(canaro_book);
        carSelectDonus.setTypeface(canaro_book);
        carSelectAlisTarih.setTypeface(canaro_book);
        carSelectDonusTarih.setTypeface(canaro_book);

// A value of 1 means an earlier search has already filled Constants.carList, filterList and
// FilterTitle, so the screen is rebuilt from them without a network request.
if(Constants.isCarlist==1){
    if(Constants.FilterTitle!=null){
        filtreText.setText(Constants.FilterTitle);
    }
    if(Constants.filterList!=null) {
        filterTitleAdapter = new FilterTitleAdapter(Constants.filterList, getActivity());
        LinearLayoutManager layoutgroup = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filterTitleRecy.setLayoutManager(layoutgroup);
        filterTitleRecy.setAdapter(filterTitleAdapter);
    }
            adapterSelectCar = new AdapterSelectCar(getActivity(), Constants.carList);
            LVcarselect.setAdapter(adapterSelectCar);
            // Restores the scroll position stored in Constants.listPosition, so the user returns
            // to the row they left.
            LVcarselect.setSelection(Constants.listPosition);
        // A non-null filter list shows its size as a badge in place of the filter icon. For
        // example, a list of 3 selected filters shows "3", while null hides the badge and shows
        // the icon.
        if (Constants.filterList != null) {
            filterSelectSize.setVisibility(View.VISIBLE);
            filterTitleImage.setVisibility(View.GONE);
            filterSelectSize.setText(""+Constants.filterList.size());
        } else {
            filterSelectSize.setVisibility(View.GONE);
            filterTitleImage.setVisibility(View.VISIBLE);
        }
}else {



        // The listener receives the raw response body and parses it on callback. Every view update
        // below happens inside this callback, not in onCreateView itself.
        HttpPostRequest carget = new HttpPostRequest(new HttpPostRequest.TaskListener() {
            @Override
            public void onFinished(String result) throws JSONException {
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = obj.optString("status");
                    // Only a status equal to "OK", ignoring case, is handled; any other status
                    // leaves the screen without a list or dialog.
                    if (status.equalsIgnoreCase("OK")) {
                        carSelects = new ArrayList<>();
                        JSONObject response = null, error = null;

                        response = obj.optJSONObject("response");

                        // A missing response object falls through to the error branch, which shows
                        // the server's error message in a dialog.
                        if (response != null) {
                            Constants.button = response.optString("button");
                            JSONObject filters = response.optJSONObject("filters");
                            Constants.filterObject=filters;
                            Constants.reservation = response.optJSONObject("reservation");
                            // The filters, top, cars and per-car objects are read without null
                            // checks. A missing one throws, the catch below only prints it, and no
                            // adapter is set. Constants.button, filterObject and reservation may
                            // already have been updated by then.
                            top = filters.optJSONObject("top");
                            toptitle  = top.optString("title");
                            noselected = top.optString("noselected");
                            topFilter = top.optJSONArray("selected");
                            JSONArray cars = response.optJSONArray("cars");
                            resultInfo = response.optString("result");
                            warnings = response.optString("warnings");

                            Constants.resultInfo = resultInfo;
                            Constants.warnings = warnings;

                            // Each element of cars becomes one CarSelectVo row, kept in the same
                            // order as the JSON array.
                            for (int i = 0; i < cars.length(); i++) {
                                carId = cars.optJSONObject(i);
                                vehicle = carId.optJSONObject("vehicle");
                                offers = carId.optJSONArray("offers");
                                classs = vehicle.optString("class");
                                details = vehicle.optJSONObject("details");
                                hints = carId.optJSONObject("hints");
                                fuel = details.optString("fuel");
                                transmission = details.optString("transmission");
                                air_condition = details.optString("air_condition");
                                seats = details.optString("seats");
                                doors = details.optString("doors");
                                size = vehicle.optString("size");
                                luggage = details.optString("luggage");
                                or_similar = vehicle.optString("or_similar");
                                models = vehicle.optJSONObject("models");

                                totalOffer = hints.optString("total_offer");
                                bestPrice = hints.optString("best_price");
                                bestSlogan = hints.optString("best_slogan");

                                // the last model listed supplies the name and image
                                Iterator<String> modelkeys = models.keys();
                                // When a car's models object has several entries, each one
                                // overwrites name and imageUrl. With no entries, both keep the
                                // values from the previous car.
                                while (modelkeys.hasNext()) {
                                    keymodel = modelkeys.next();
                                    modelId = models.optJSONObject(keymodel);
                                    name = modelId.optString("name");
                                    imageUrl = modelId.optString("image_url");
                                }
                                // The car's whole offers array is passed along unchanged; the row
                                // itself is built only from the best-price hints.
                                carSelects.add(new CarSelectVo(imageUrl, classs, name, size, fuel, transmission, air_condition, doors, bestPrice, or_similar, totalOffer, bestSlogan, seats, luggage, offers));
                            }

                            // The title, list and filters are stored in Constants so the isCarlist
                            // == 1 branch can redraw this same result without a new request.
                            filtreText.setText(toptitle);
                            Constants.FilterTitle = toptitle;
                            Constants.carList = carSelects;
                            adapterSelectCar = new AdapterSelectCar(getActivity(), carSelects);
                            LVcarselect.setAdapter(adapterSelectCar);

                            // Each selected filter becomes one horizontal chip, and the count goes
                            // on the badge. For example, ["Automatic","Diesel"] shows badge "2"
                            // and two chips.
                            if (topFilter.length() != 0) {
                                filterSelectSize.setVisibility(View.VISIBLE);
                                filterTitleImage.setVisibility(View.GONE);
                                filterSelectSize.setText(""+topFilter.length());
                                List<String> filterTopList = new ArrayList<String>();
                                for (int i = 0; i < topFilter.length(); i++) {
                                    String filtertitle = topFilter.optString(i);
                                    filterTopList.add(filtertitle);
                                }
                                filterTitleAdapter = new FilterTitleAdapter(filterTopList, getActivity());
                                Constants.filterList = filterTopList;
                                LinearLayoutManager layoutgroup = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                filterTitleRecy.setLayoutManager(layoutgroup);
                                filterTitleRecy.setAdapter(filterTitleAdapter);
                            }else {
                                // Clearing the stored list makes a later cached redraw show the
                                // plain filter icon instead of a stale badge.
                                Constants.filterList=null;
                            }



                        } else {
                            error = obj.optJSONObject("error");
                            String message = error.optString("message");

                            // The close button's listener is empty, so tapping it just dismisses
                            // the dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(message)
                                    .setPositiveButton(Constants.closeButton, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        }
                    }

                } catch (Exception e) {
                    // Any parse or view error ends here with only a printed stack trace. The user
                    // sees no message, and the previous list stays on screen.
                    e.printStackTrace();
                }
            }
        }, getActivity(), PreferenceManager.getDefaultSharedPreferences(getContext()));


        // Every query parameter comes from Constants, set before this screen opens; the return
        // location id is sent as drop even when it matches pick.
        String url = "https://app.carhire-service.example/v1/carhire/search?accessToken=" + Constants.TOKEN + "&pick=" + Constants.ALISID + "&drop=" + Constants.DONUSID + "&picktime=" + Constants.CIKITARIHI + "&droptime=" + Constants.DONUSTARIHI + "&age=" + Constants.age + "&lang=" + Constants.lang + "&currency=" + Constants.currency;

        // The chosen filter entries are joined with "&" and the trailing separator is removed. For
        // example, ["a=1","b=2"] becomes "a=1&a=2"-style output "a=1&b=2". A null or empty list
        // leaves data as an empty string.
        String data = "";
        if (Constants.sendfilterList != null) {
            for (String item : Constants.sendfilterList) {
                data = data + item + "&";
            }
            if (!data.equalsIgnoreCase("")) {
                data = data.substring(0, data.length() - 1);
            }
        }
        // Passes the URL and the joined filter string to HttpPostRequest, which reports back
        // through the listener above.
        carget.execute(url, data);
    }


        // Opening the filter page sets isCarlist to 0, so this screen runs a fresh search next
        // time and does not reuse the stored list.
        filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.isCarlist = 0;
                new SetPage(getActivity(),4);
            }
        });


        return view;
    }

    /**
     * The toolbar views belong to the activity layout, not to this fragment's view, so they are
     * looked up here once the activity exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toolbarimage = (ImageView) getActivity().findViewById(R.id.toolbar_title_image);
        toolbartext = (TextView) getActivity().findViewById(R.id.toolbar_title_text);
        toolbarIcon = (ImageView) getActivity().findViewById(R.id.toolbar_vivi_icon);

        toolbarimage.setVisibility(View.GONE);
        // The title comes from Constants.searcInfo, which must be set before this fragment is
        // shown; optString returns an empty string if the title key is missing.
        headTitle = Constants.searcInfo.optString("title");
        toolbartext.setText(headTitle);
        toolbartext.setVisibility(View.VISIBLE);
        toolbarIcon.setVisibility(View.VISIBLE);
    }


}
