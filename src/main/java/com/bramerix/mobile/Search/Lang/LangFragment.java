/*
 * Builds the language list from the "languages" array in Constants.app as LangVo entries and shows
 * them through LangAdapter. Text typed in the SearchView goes to the adapter's Filter, and tapping
 * a row is handled in LangAdapter. onActivityCreated switches the host activity's toolbar to a
 * text title from Constants.lng.
 */
package com.bramerix.mobile.Search.Lang;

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

import org.json.JSONArray;

public class LangFragment extends Fragment implements SearchView.OnQueryTextListener {

    ListView langView;
    ArrayList<LangVo> langList;
    private SearchView mSearchView;
    TextView toolbartext;
    ImageView toolbarimage;
    String headTitle;
    LangAdapter adapter;
    Filter filter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lang, container, false);

        mSearchView = (SearchView) view.findViewById(R.id.list_search_view);

        langView = (ListView) view.findViewById(R.id.lang_listview);
        // The fragment creates this list and hands it to the adapter, whose first filter run keeps
        // it as the full list.
        langList = new ArrayList<LangVo>();
        // Opens the search field expanded so typing can start at once.
        mSearchView.setIconified(false);
        // ListView's own text filtering is off, so filtering goes only through the SearchView
        // listener.
        langView.setTextFilterEnabled(false);
        setupSearchView();


        // Constants.app must already contain a "languages" array, because length() is called on
        // the result and optJSONArray gives null for a missing key.
        JSONArray lang = Constants.app.optJSONArray("languages");

        for (int i=0; i<lang.length(); i++){
            String langId = lang.optJSONObject(i).optString("id");
            String langTitle = lang.optJSONObject(i).optString("title");
            String langFlag = lang.optJSONObject(i).optString("flag");
            // LangVo takes name, key and image in that order. An entry with id "en" and title
            // "English" becomes key "en" and name "English", and its flag becomes the image URL.
            langList.add(new LangVo(langTitle,langId,langFlag));
        }

        adapter = new LangAdapter(getActivity(), langList);
        langView.setAdapter(adapter);
        return view;
    }
    private void setupSearchView()
    {
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setQueryHint("");
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, whose submit button is
        // disabled.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // One Filter serves every keystroke, so a newer query replaces an older one still waiting.
        // Because orig lives in the adapter, each query searches the full list. Empty text matches
        // every entry, since contains("") is true.
        if (filter == null) {
            filter = adapter.getFilter();
        }
        if (TextUtils.isEmpty(newText))
        {
            // "" is passed instead of null because LangAdapter builds results only for a non-null
            // constraint.
            filter.filter("");
        }
        else
        {
            filter.filter(newText);
        }
        // True marks the text change as handled.
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar views are in the host activity's layout, so they are looked up after the
        // activity is created.
        toolbarimage = (ImageView)getActivity().findViewById(R.id.toolbar_title_image);
        toolbartext = (TextView) getActivity().findViewById(R.id.toolbar_title_text);
        toolbarimage.setVisibility(View.GONE);
        toolbartext.setVisibility(View.VISIBLE);

        // optString gives an empty title if "lang_title" is missing.
        headTitle = Constants.lng.optString("lang_title");
        toolbartext.setText(headTitle);
    }
}
