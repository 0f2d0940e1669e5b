/*
 * Builds the filter screen from the JSON held in Constants.filterObject and turns the user's
 * choices into request parameters. onCreateView reads the menu labels and every group under
 * options.all into FilterVo objects with their FilterListVo values. It then hands that list to
 * FilterAdapter, whose inner adapters flip the selected flags in place. The close button later
 * walks the same list, so it sees exactly what was ticked. It publishes the results through static
 * fields of Constants and calls SetPage with 2, while reset clears the stored parameters before
 * making the same call.
 */
package com.bramerix.mobile.Filter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.SetPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterFragment extends Fragment{

    ListView filterListView;
    FilterAdapter filterAdapter;
    /**
     * These are the parsed groups: the adapters change their values' selected flags, and the close
     * handler reads them back.
     */
    List<FilterVo> filterList;
    TextView close,reset,title;
    LinearLayout llfilterMainLayout;
    /**
     * Both lists are built fresh on each close tap and never carry entries over from an earlier
     * tap.
     */
    List<String> sendFilterList,filterTitlelist;
    ImageView toolbarIcon,toolbarimage;
    TextView toolbartext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_filter_demo,container,false);


        String canaroMediumPath = "fonts/Canaro-Medium.otf";
        String canaroBookPath = "fonts/Canaro-Book.otf";
        String canaroBookLightPath = "fonts/Canaro-Light.otf";
        Typeface canaro_medium = Typeface.createFromAsset(getActivity().getAssets(), canaroMediumPath);
        Typeface canaro_book = Typeface.createFromAsset(getActivity().getAssets(), canaroBookPath);
        Typeface canaro_book_light = Typeface.createFromAsset(getActivity().getAssets(), canaroBookLightPath);

        filterListView=(ListView)view.findViewById(R.id.filter_listview);
        reset=(TextView)view.findViewById(R.id.filter_reset);
        title=(TextView)view.findViewById(R.id.filter_title);
        close=(TextView)view.findViewById(R.id.filter_close);
        llfilterMainLayout=(LinearLayout)view.findViewById(R.id.filterMainLayout);

        reset.setTypeface(canaro_medium);
        title.setTypeface(canaro_book_light);
        close.setTypeface(canaro_medium);

        JSONObject filterObj=Constants.filterObject;

        // optJSONObject returns null for a missing key, so the JSON must contain menu here, and
        // options below, or the next call throws.
        JSONObject filterTitle=filterObj.optJSONObject("menu");
        String clearText=filterTitle.optString("clear");
        String titleText=filterTitle.optString("title");
        String closeText=filterTitle.optString("close");
        reset.setText(clearText);
        title.setText(titleText);
        close.setText(closeText);

        JSONObject options=filterObj.optJSONObject("options");
        JSONArray filterAll=options.optJSONArray("all");
        filterList=new ArrayList<FilterVo>();

        // Each entry of options.all becomes one FilterVo. Its display string picks the row layout
        // in FilterAdapter, and its multiple flag picks toggling versus single-choice behaviour in
        // the inner adapters.
        for(int i=0;i<filterAll.length();i++){
            JSONObject filterID=filterAll.optJSONObject(i);

            FilterVo filterVo=new FilterVo();
            filterVo.setDisplay(filterID.optString("display"));
            filterVo.setText(filterID.optString("text"));
            filterVo.setMultiple(filterID.optBoolean("multiple"));
            filterVo.setKey(filterID.optString("id"));

            JSONArray values=filterID.optJSONArray("values");
            List<FilterListVo> filterValueList=new ArrayList<FilterListVo>();
            for(int j=0;j<values.length();j++) {
                JSONObject valueID = values.optJSONObject(j);
                String text,min_price;
                String valueskey;
                boolean selected;
                text=valueID.optString("text");
                min_price=valueID.optString("min_price");
                // The initial selected flag comes from the JSON, so values can start ticked; a
                // missing flag reads as false.
                selected=valueID.optBoolean("selected");
                valueskey=valueID.optString("id");
                // The constructor takes the id last, after the selected flag.
                FilterListVo filterListVo=new FilterListVo(text,min_price,selected,valueskey);
                filterValueList.add(filterListVo);
            }
            filterVo.setFilterList(filterValueList);
            filterList.add(filterVo);
        }
        filterAdapter=new FilterAdapter(getActivity(),filterList);
        filterListView.setAdapter(filterAdapter);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both reset and close require a connection. When offline, they only show the
                // alert and leave the stored parameters unchanged.
                if(!Constants.isOnline(getActivity())){
                    Constants.showConnectionAlert(getActivity());
                }else {
                    // Reset stores null here, whereas close with nothing ticked stores an empty
                    // list.
                    Constants.sendfilterList=null;
                    new SetPage(getActivity(),2);
                }
            }
        });

        llfilterMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike reset and close, this tap skips the connection check.
                new SetPage(getActivity(),101);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Constants.isOnline(getActivity())){
                    Constants.showConnectionAlert(getActivity());
                }else {
                    sendFilterList = new ArrayList<>();
                    filterTitlelist = new ArrayList<>();
                    for (FilterVo item : filterList) {
                        for (FilterListVo filterListVo : item.getFilterList()) {
                            if (filterListVo.isSelected()) {
                                // Each ticked value becomes one parameter keyed by group id and
                                // then value id. For example, a group with id stars and a value
                                // with id 4 gives filter[stars][4]=true. The value's display text
                                // goes into filterTitlelist at the same index.
                                sendFilterList.add("filter[" + item.getKey() + "][" + filterListVo.getFilterKey() + "]=true");
                                filterTitlelist.add(filterListVo.getText());
                            }
                        }
                    }
                    Constants.sendfilterList = sendFilterList;
                    Constants.filterTitlelist=filterTitlelist;
                    new SetPage(getActivity(), 2);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
