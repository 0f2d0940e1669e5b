/*
 * Builds the picker screen for either phone codes or countries and passes search keystrokes to the
 * adapter's filter. `Constants.isPhone` and `Constants.isCountry` decide which JSON array is read.
 * Each element's "option" becomes the entry name and its "value" the entry type. Each entry is
 * tagged "phone" or "country", which is how `CountryPhoneAdapter` knows what to store on a tap. If
 * both flags are true, the country list is built second and its adapter replaces the phone one.
 * `onActivityCreated` then sets the toolbar title from the reservation form under the same flags.
 */
package com.bramerix.mobile.Rezervation.Country_PhoneCode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Country_PhoneCodeFragment extends Fragment implements android.widget.SearchView.OnQueryTextListener {

    ListView listView;
    List<CountryPhoneVo> list;
    CountryPhoneAdapter countryPhoneAdapter;
    private SearchView mSearchView;
    Filter filter;
    String headTitle;
    ImageView toolbarimage;
    TextView toolbartext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country_phone, container, false);

        mSearchView = (SearchView) view.findViewById(R.id.list_search_view);
        listView = (ListView) view.findViewById(R.id.country_phone_listview);

        // Expands the search field at once instead of showing only the search icon.
        mSearchView.setIconified(false);
        // Keeps `ListView`'s own text filter off, so narrowing happens only through
        // `onQueryTextChange` and the adapter's `Filter`.
        listView.setTextFilterEnabled(false);

        setupSearchView();


        // `optJSONObject(i)` returns null for an element that is not an object, so every element
        // of `phoneArray` is expected to be an object.
        if (Constants.isPhone) {
            list = new ArrayList<>();
            JSONArray phone = Constants.phoneArray;
            for (int i = 0; i < phone.length(); i++) {
                String name = phone.optJSONObject(i).optString("option");
                String type = phone.optJSONObject(i).optString("value");
                list.add(new CountryPhoneVo(name, type, "phone"));
            }
            countryPhoneAdapter = new CountryPhoneAdapter(getActivity(), list);
            listView.setAdapter(countryPhoneAdapter);

        }
        if (Constants.isCountry) {
            list = new ArrayList<>();
            JSONArray country = Constants.countryArray;
            for (int i = 0; i < country.length(); i++) {
                String name = country.optJSONObject(i).optString("option");
                String type = country.optJSONObject(i).optString("value");
                list.add(new CountryPhoneVo(name, type, "country"));

            }
            // The adapter gets the same list instance that was just filled, so that list becomes
            // its `list` and later its `orig`.
            countryPhoneAdapter = new CountryPhoneAdapter(getActivity(), list);
            listView.setAdapter(countryPhoneAdapter);
        }


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toolbarimage = (ImageView) getActivity().findViewById(R.id.toolbar_title_image);
        toolbartext = (TextView) getActivity().findViewById(R.id.toolbar_title_text);
        toolbarimage.setVisibility(View.GONE);
        toolbartext.setVisibility(View.VISIBLE);
        if (Constants.isPhone) {
            // The phone title sits at index 4 of `dform.required` and the country title at index
            // 3. When both flags are true, the country check runs last and its title wins.
            headTitle=Constants.reservation.optJSONObject("dform").optJSONArray("required").optJSONObject(4).optString("title");
        }
        if (Constants.isCountry) {
            headTitle=Constants.reservation.optJSONObject("dform").optJSONArray("required").optJSONObject(3).optString("title");

        }

        toolbartext.setText(headTitle);
    }

    /**
     * Registers this fragment as the query listener, hides the submit button and sets the hint
     * text.
     */
    private void setupSearchView() {
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setQueryHint("Ara");
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves the submit action to the `SearchView` default, so filtering
        // happens only on text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // One Filter serves every keystroke, so a newer query replaces an older one still waiting.
        if (filter == null) {
            // Created on the first keystroke from `countryPhoneAdapter`, which exists only if
            // `isPhone` or `isCountry` was true in `onCreateView`.
            filter = countryPhoneAdapter.getFilter();
        }
        // `TextUtils.isEmpty` is also true for null, and both cases send "", which matches every
        // entry and shows the full list again.
        if (TextUtils.isEmpty(s)) {
            filter.filter("");
        } else {
            filter.filter(s);
        }

        // Returning true marks the text change as handled by this listener.
        return true;
    }
}
