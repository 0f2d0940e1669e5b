/*
 * Shows the currencies in currencyList and filters them by code or title through getFilter,
 * keeping the unfiltered list in orig after the first filter run. A tap saves the chosen code in
 * the default SharedPreferences under currency, then sends the device data with that code to the
 * access-token endpoint. Only a reply with status OK updates Constants.currency, monetary, booked
 * and app and sets page 1. An offline tap only shows the connection alert. A failed or non-OK
 * reply leaves the page as it is, although the preference has already changed.
 */
package com.bramerix.mobile.Search.Currency;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.HttpPostRequest;
import com.bramerix.mobile.Utils.SetPage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the currencies with their icons. Tapping a row saves the currency, requests the app data
 * again with it and returns to the search form, where the new currency shows.
 */
public class CurrencyAdapter extends BaseAdapter implements Filterable {

    Activity activity;
    public List<CurrencyVo> currencyList;
    public List<CurrencyVo> orig;

    public CurrencyAdapter(Activity a, List<CurrencyVo> currencyList) {
        this.activity = a;
        this.currencyList = currencyList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                final ArrayList<CurrencyVo> results = new ArrayList<>();
                // As in LangAdapter, every query searches the full list kept in orig.
                if (orig == null)
                    orig = currencyList;
                if (constraint != null) {
                    // Matching is a lowercase substring test. The query Us becomes us and matches
                    // an id USD, since it lowercases to usd; an empty query matches every
                    // currency.
                    String search = constraint.toString().toLowerCase();
                    for (final CurrencyVo g : orig) {
                        // The single | runs both contains calls; the outcome equals ||, only
                        // without short-circuiting.
                        if (g.getId().toLowerCase().contains(search) | g.getTitle().toLowerCase().contains(search)) {
                            results.add(g);
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // currencyList now points at the filtered list while orig keeps the full one, so
                // positions in getView and in the click refer to the filtered rows.
                currencyList = (List<CurrencyVo>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getCount() {
        return currencyList.size();
    }

    @Override
    public Object getItem(int position) {
        return currencyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated fresh on every call; nothing is reused.
        convertView = LayoutInflater.from(activity).inflate(R.layout.item_currency_listview, parent, false);
        TextView title = (TextView) convertView.findViewById(R.id.currency_title);
        TextView key = (TextView) convertView.findViewById(R.id.currency_key);
        ImageView icon = (ImageView) convertView.findViewById(R.id.currency_icon);
        title.setText(currencyList.get(position).getTitle());
        key.setText(currencyList.get(position).getId());
        Picasso.with(activity).load(currencyList.get(position).getIcon()).into(icon);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.isOnline(activity)) {
                    Constants.showConnectionAlert(activity);
                } else {
                    // The currency is taken by position at tap time, so with a filter applied it
                    // is the filtered row's currency.
                    final CurrencyVo chosen = currencyList.get(position);
                    SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(activity);
                    // commit() writes synchronously, so the code is stored before the request is
                    // built, and it stays stored even if the request later fails.
                    sh.edit().putString("currency", chosen.getId()).commit();
                    HttpPostRequest requestTask = new HttpPostRequest(new HttpPostRequest.TaskListener() {
                        @Override
                        public void onFinished(String result) throws JSONException {
                            try {
                                JSONObject databack = new JSONObject(result);
                                if (databack.optString("status").equalsIgnoreCase("OK")) {
                                    JSONObject response = databack.optJSONObject("response");
                                    // Constants.currency comes from the server's lastdata, not the
                                    // tapped code, while monetary comes from the tapped
                                    // CurrencyVo.
                                    Constants.currency = response.optJSONObject("lastdata").optString("currency");
                                    Constants.monetary = chosen.getMonetary();
                                    Constants.booked = response.optJSONObject("booked");
                                    Constants.app = response.optJSONObject("app");
                                    // Page 1 is set only on status OK; any other status, or a
                                    // parse failure swallowed by the empty catch, keeps the
                                    // current page.
                                    new SetPage(activity, 1);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, activity, sh);

                    // If building the string throws, the catch leaves params empty and the request
                    // goes out with no query values.
                    String params = "";
                    try {
                        // The model, OS version, language and country are URL-encoded; udid,
                        // timezone, lang, currency, token and time are appended as they are.
                        params = "udid=" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)
                                + "&device_type=" + URLEncoder.encode(Build.MODEL, "utf-8")
                                + "&device_os=" + URLEncoder.encode(Build.VERSION.RELEASE, "utf-8")
                                + "&device_lang=" + URLEncoder.encode(Resources.getSystem().getConfiguration().locale.toString(), "utf-8")
                                + "&device_country=" + URLEncoder.encode(activity.getResources().getConfiguration().locale.getCountry(), "utf-8")
                                + "&device_timezone=" + TimeZone.getDefault().getID()
                                + "&lang=" + sh.getString("lang", "auto") + "&currency=" + chosen.getId()
                                + "&accessToken=" + Constants.TOKEN + "&device_time=" + Constants.dateToServiceDate(new Date());
                    } catch (Exception e) {
                    }
                    requestTask.execute("https://app.rental-service.example/v1/access_token?" + params, "appKey=APP_KEY&appSecret=APP_SECRET");
                }
            }
        });
        return convertView;
    }
}
