/*
 * Runs the place picker: onCreateView binds the field to an adapter over cityList, and
 * onActivityCreated sets up the activity's toolbar and clear button. Each text change stores the
 * text in Constants.cityKey and in the key of the open side, then calls search, which either
 * clears the list or starts a background GET. A reply is used only while its key still equals
 * Constants.cityKey, so an older, slower reply cannot replace the list shown for newer text.
 */
package com.bramerix.mobile.CitySelect;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.HttpGetRequestNotDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page 3: the place picker for the pick (Constants.type 1) or drop (type 2) place. The typed text
 * is kept per field, so each field reopens with what was typed for it, and every change asks the
 * service for the places that match it.
 */
public class CitySelectFragment extends Fragment {

    EditText searchEdt;
    ListView cityListView;
    List<CitySelectVo> cityList;
    TextView toolbartext, citySelectClear;
    ImageView toolbarimage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_city_select, container, false);
        searchEdt = (EditText) view.findViewById(R.id.city_select_search);
        cityListView = (ListView) view.findViewById(R.id.city_select_listview);
        // The adapter holds this same list object and showPlaces refills it in place, so cityList
        // must never be reassigned.
        cityList = new ArrayList<>();
        cityListView.setAdapter(new CitySelectAdapter(getActivity(), cityList));
        // Constants.lng must hold a form object; if it is missing, optJSONObject returns null and
        // the optString call throws.
        searchEdt.setHint(Constants.lng.optJSONObject("form").optString(Constants.type == 1 ? "pick_hint" : "drop_hint"));

        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Constants.cityKey = s.toString();
                if (Constants.type == 1) {
                    Constants.cityKeyAlıs = Constants.cityKey;
                } else {
                    Constants.cityKeyDonus = Constants.cityKey;
                }
                search(Constants.cityKey);
            }
        });
        // The watcher is added first, so restoring the saved text fires afterTextChanged, which
        // stores the same text again and runs a search. This fills the list when the page reopens.
        searchEdt.setText(Constants.type == 1 ? Constants.cityKeyAlıs : Constants.cityKeyDonus);
        return view;
    }

    /**
     * Empty text empties the list; other text is sent to the place search, and the answer replaces
     * the list when it is still the text in the field.
     */
    private void search(final String key) {
        // Text of only spaces counts as empty, so "  " clears the list and sends no request.
        if (key.trim().length() == 0) {
            showPlaces(new ArrayList<CitySelectVo>());
            return;
        }
        HttpGetRequestNotDialog cityget = new HttpGetRequestNotDialog(new HttpGetRequestNotDialog.TaskListener() {
            @Override
            public void onFinished(String result) {
                // Example: typing an and then ank sends two requests; if the an reply arrives
                // last, an no longer equals cityKey ank and that reply is dropped. A null activity
                // means the fragment is gone, so the list is not touched.
                if (!key.equals(Constants.cityKey) || getActivity() == null) {
                    return;
                }
                // A reply that is not JSON, "" and "connection" included, or one without response
                // or places, throws inside the try. The list then shows whatever was parsed before
                // the throw, usually nothing.
                List<CitySelectVo> places = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(result).optJSONObject("response").optJSONArray("places");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject place = array.optJSONObject(i);
                        places.add(new CitySelectVo(place.optString("id"), place.optString("type"), place.optString("title"),
                                place.optString("subtitle"), place.optString("code"), place.optString("flag")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showPlaces(places);
            }
        }, getActivity());
        // URLEncoder turns a space into +, so new york is sent as new+york. If encoding throws,
        // the raw key is sent.
        String encodedKey = key;
        try {
            encodedKey = URLEncoder.encode(key, "UTF-8");
        } catch (Exception e) {
        }
        cityget.execute("https://app.carhire.example/v1/carhire/places?accessToken=" + Constants.TOKEN + "&key=" + encodedKey + "&lang=" + Constants.lang);
    }

    private void showPlaces(List<CitySelectVo> places) {
        cityList.clear();
        cityList.addAll(places);
        ((CitySelectAdapter) cityListView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toolbarimage = (ImageView) getActivity().findViewById(R.id.toolbar_title_image);
        toolbartext = (TextView) getActivity().findViewById(R.id.toolbar_title_text);
        citySelectClear = (TextView) getActivity().findViewById(R.id.city_select_clear);
        toolbarimage.setVisibility(View.GONE);
        toolbartext.setVisibility(View.VISIBLE);
        toolbartext.setText(Constants.lng.optJSONObject("form").optString(Constants.type == 1 ? "pick" : "drop"));
        // MainSearch hides the clear button again.
        citySelectClear.setVisibility(View.VISIBLE);
        citySelectClear.setText(Constants.lng.optJSONObject("main").optString("clear"));
        // Clearing also goes through the watcher, so it resets the open side's saved key and
        // empties the list without a request.
        citySelectClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdt.setText("");
            }
        });
    }
}
