/*
 * Turns each element of the Constants.selectCarItems JSON array into an AlertDialogVo row and
 * shows the rows in a ListView through AlertDialogAdapter. Every row also carries
 * Constants.button, the label stored from the search response in FragmentSelectCar.
 */
package com.bramerix.mobile.SelectCar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bramerix.mobile.CarDetails.CustomAlert.AlertDialogAdapter;
import com.bramerix.mobile.CarDetails.CustomAlert.AlertDialogVo;
import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectCarItemsFragment extends Fragment{
    private ListView itemList;
    private ArrayList<AlertDialogVo> itemLists;
 private String icon,title,subtitle,hours,go;
 JSONObject selectID,add_form;
    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_car_select_green,container,false);
        itemList=(ListView)view.findViewById(R.id.teklifListView) ;
        itemLists = new ArrayList<AlertDialogVo>();
        // Missing string keys become empty strings through optString, and a missing add_form
        // becomes null. A non-object element makes selectID null, and the next line then throws.
        for (int i = 0; i < Constants.selectCarItems.length(); i++) {

            selectID = Constants.selectCarItems.optJSONObject(i);

            icon = selectID.optString("icon");
            title = selectID.optString("title");
            subtitle = selectID.optString("subtitle");
            hours = selectID.optString("hours");
            go = selectID.optString("go");
            add_form = selectID.optJSONObject("add_form");
            // Rows keep the JSON array's order, and each gets the same shared button label.
            itemLists.add(new AlertDialogVo(title,subtitle,hours,Constants.button,icon,add_form,go));

        }
        AlertDialogAdapter mAdapter = new AlertDialogAdapter(getActivity(),itemLists);
        itemList.setAdapter(mAdapter);


        return view;
    }
}
