/*
 * Builds a searchable currency list from the "currencies" array in Constants.app, turning each
 * entry into a CurrencyVo and showing them through CurrencyAdapter. Text typed in the SearchView
 * goes to the adapter's Filter. onActivityCreated then switches the host activity's toolbar to a
 * text title read from Constants.lng.
 */
package com.bramerix.mobile.Search.Currency;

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

public class CurrencyFragment extends Fragment implements SearchView.OnQueryTextListener {

    ListView listView;
    CurrencyAdapter adapter;
    List<CurrencyVo> paralist;
    private SearchView mSearchView;
    String headTitle;
    TextView toolbartext;
    ImageView toolbarimage;
    Filter filter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_currency, container, false);

        listView = (ListView)view.findViewById(R.id.currency_listview);
        mSearchView = (SearchView) view.findViewById(R.id.list_search_view);
        // Constants.app must already hold a "currencies" array here, because the loop below calls
        // length() on the result and optJSONArray gives null for a missing key.
        JSONArray currency = Constants.app.optJSONArray("currencies");
        paralist = new ArrayList<>();
        // Opens the search field expanded so the user can type at once.
        mSearchView.setIconified(false);
        // ListView's own text filtering is off, so filtering happens only through the SearchView
        // listener.
        listView.setTextFilterEnabled(false);
        setupSearchView();

        // Each entry's id, title, icon and monetary value are copied as strings, and optString
        // gives "" for any missing key.
        for (int i = 0;i<currency.length();i++){
            String currenId = currency.optJSONObject(i).optString("id");
            String currenTitle = currency.optJSONObject(i).optString("title");
            String currenIcon = currency.optJSONObject(i).optString("icon");
            String currenMonetary = currency.optJSONObject(i).optString("monetary");
            paralist.add(new CurrencyVo(currenId,currenTitle,currenIcon,currenMonetary));
        }
        // The adapter is created only after the list is filled, and it is set before any query
        // text can arrive.
        adapter = new CurrencyAdapter(getActivity(),paralist);
        listView.setAdapter(adapter);
        return view;
    }

    private void setupSearchView() {
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setQueryHint("");
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; the submit button is disabled
        // in setupSearchView.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The Filter is fetched on the first keystroke and then reused, so every query goes
        // through one instance.
        if (filter == null) {
            filter = adapter.getFilter();
        }
        // Empty or null text is passed as "" so the filter always receives a non-null constraint.
        if (TextUtils.isEmpty(newText)) {
            filter.filter("");
        } else {
            filter.filter(newText);
        }
        // True marks the text change as handled.
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar views belong to the host activity's layout, so they are looked up once the
        // activity is created.
        toolbarimage = (ImageView)getActivity().findViewById(R.id.toolbar_title_image);
        toolbartext = (TextView) getActivity().findViewById(R.id.toolbar_title_text);
        toolbarimage.setVisibility(View.GONE);
        toolbartext.setVisibility(View.VISIBLE);
        // optString gives an empty title if "currency_title" is missing.
        headTitle = Constants.lng.optString("currency_title");
        toolbartext.setText(headTitle);
    }
}
