/*
 * Turns a list of TypeOneVo rows into views, picking a layout from each row's type string
 * ("alert", "title" or "item", matched case-insensitively). "Item" rows use the large or normal
 * layout according to the type string given to the constructor. Every getView call inflates a new
 * view and loads both fonts from assets, so nothing carries over between rows. Item text starting
 * with "+" opens a call/close dialog whose labels come from Constants.main. The view with id
 * item_list_view is hidden on the last row, or on the second-to-last row when that row is an
 * alert.
 */
package com.bramerix.mobile.Booked.TypeOne;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;

import java.util.List;

public class TypeOneAdapter extends BaseAdapter {

    Activity activity;
    List<TypeOneVo> list;
    /**
     * Adapter-wide layout choice for "item" rows: "large" (any case) picks
     * item_typeone_list_large, and any other value picks item_typeone_list.
     */
    String type;


    public TypeOneAdapter(Activity activity, List<TypeOneVo> list, String type) {
        this.activity = activity;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids move when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        String canaroBookPath = "fonts/Canaro-Book.otf";
        String canaroMediumPath = "fonts/Canaro-Medium.otf";

        Typeface canaro_medium = Typeface.createFromAsset(activity.getAssets(), canaroMediumPath);
        Typeface canaro_book = Typeface.createFromAsset(activity.getAssets(), canaroBookPath);

        // Alert rows show getText, while title rows show getTitle; item rows show both.
        if (list.get(position).getType().equalsIgnoreCase("alert")) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_typeone_alert, parent, false);
            TextView alert = convertView.findViewById(R.id.item_alert_title);
            alert.setTypeface(canaro_book);
            alert.setText(list.get(position).getText());
        } else if (list.get(position).getType().equalsIgnoreCase("title")) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_typeone_title, parent, false);
            TextView title = convertView.findViewById(R.id.item_one_title);
            title.setTypeface(canaro_medium);
            title.setText(list.get(position).getTitle());
        } else if (list.get(position).getType().equalsIgnoreCase("item")) {
            if (type.equalsIgnoreCase("large")) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_typeone_list_large, parent, false);
            } else {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_typeone_list, parent, false);
            }
            TextView title = convertView.findViewById(R.id.item_typeone_first);
            TextView text = convertView.findViewById(R.id.item_typeone_second);
            title.setTypeface(canaro_book);
            text.setTypeface(canaro_book);

            // Rows whose total equals "total" get 20-size vivigreen text. Other rows need no reset
            // because each view is freshly inflated.
            if (list.get(position).getTotal().equalsIgnoreCase("total")) {
                title.setTextSize(20f);
                text.setTextSize(20f);
                title.setTextColor(activity.getResources().getColor(R.color.vivigreen));
                text.setTextColor(activity.getResources().getColor(R.color.vivigreen));
            }

            title.setText(list.get(position).getTitle());
            text.setText(list.get(position).getText());

            // Phone numbers open a dialog offering to call them
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only text beginning with "+" is treated as a phone number; taps on other
                    // text do nothing.
                    if(list.get(position).getText().startsWith("+")){
                        try {
                            final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                            alert.setMessage(list.get(position).getText());
                            alert.setPositiveButton(Constants.main.optString("call"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Without CALL_PHONE, this tap only asks for the permission
                                    // (request code 0, and only on API 23+). No call is placed, so
                                    // the user must tap again after granting.
                                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            activity.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
                                        }
                                    } else {
                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                        // Brackets and spaces are stripped but other characters
                                        // stay, e.g. "+44 (20) 7946 0000" becomes
                                        // "tel:+442079460000".
                                        String phone = list.get(position).getText().replace("(", "").replace(")", "").replace(" ", "");
                                        callIntent.setData(Uri.parse("tel:" + phone));
                                        activity.startActivity(callIntent);
                                    }

                                }
                            });

                            // The close button has no action of its own; pressing it just
                            // dismisses the dialog.
                            alert.setNegativeButton(Constants.main.optString("close"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });
                            alert.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }


        // Example with 5 rows: an alert at index 3 hides its item_list_view, and a non-alert at
        // index 4 hides its own. Every layout reaching this point therefore needs an
        // item_list_view.
        if (list.get(position).getType().equalsIgnoreCase("alert")) {
            if (position == list.size()-2) {
                convertView.findViewById(R.id.item_list_view).setVisibility(View.GONE);
            }
        } else if (position == list.size()-1) {
            convertView.findViewById(R.id.item_list_view).setVisibility(View.GONE);
        }


        return convertView;
    }

}
