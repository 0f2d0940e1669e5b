/*
 * Lists languages as rows showing a name, a key and a flag image loaded with Picasso, and filters
 * them by key or name. Filtering replaces langList with the matches while orig keeps the full
 * list. Tapping a row switches the app's language: it stores the key under "lang" in the default
 * SharedPreferences and clears the saved pick and drop choices in Constants. It then sends device
 * details, the chosen language and the currency through HttpPostRequest. On an OK reply it reloads
 * language and app data into Constants and builds page 1 with SetPage.
 */
package com.bramerix.mobile.Search.Lang;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LangAdapter extends BaseAdapter implements Filterable {

    Activity activity;
    /**
     * Rows are drawn from this list, which the filter replaces with each result set.
     */
    public ArrayList<LangVo> langList;
    /**
     * Stays null until the first filter run, then holds the unfiltered list.
     */
    public List<LangVo> orig;
    String deviceId, phoneVersion, model, deviceLang, deviceCountry;

    public LangAdapter(Activity a, ArrayList<LangVo> langList) {
        this.activity = a;
        this.langList = langList;

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                final ArrayList<LangVo> results = new ArrayList<>();
                // The first run saves the full list here. Later runs search it rather than an
                // earlier, narrowed result, because publishResults points langList at new lists
                // while orig keeps the first.
                if (orig == null)
                    orig = langList;
                // Only a non-null constraint fills values; LangFragment always passes a string.
                if (constraint != null) {
                    // Both sides are lowercased, so "EN" matches key "en" and also name "English".
                    String search = constraint.toString().toLowerCase();
                    if (orig != null && orig.size() > 0) {
                        for (final LangVo g : orig) {

                            if (g.getDilkey().toLowerCase().contains(search) |
                                    g.getDilname().toLowerCase().contains(search)) {

                                results.add(g);
                            }
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering always stores an ArrayList when it sets values, which makes
                // this cast valid for those results.
                langList = (ArrayList<LangVo>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count follows the current filtered list, not orig.
        return langList.size();
    }

    @Override
    public Object getItem(int position) {
        return langList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A fresh row is inflated on every call, and the ViewHolder only groups this call's view
        // lookups.
        convertView = inflater.inflate(R.layout.item_lang_listview, parent, false);

        final ViewHolder holder = new ViewHolder();
        holder.title = (TextView) convertView.findViewById(R.id.lang_title);
        holder.image = (ImageView) convertView.findViewById(R.id.lang_flag);
        holder.key = (TextView) convertView.findViewById(R.id.lang_key);
        holder.title.setText(langList.get(position).getDilname());
        holder.key.setText(langList.get(position).getDilkey());
        // Picasso loads the flag asynchronously into the row's image view.
        Picasso.with(activity).load(langList.get(position).getImageUrl()).into(holder.image);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // When the device is offline, only an alert is shown and no setting changes.
                if (!Constants.isOnline(activity)) {
                    Constants.showConnectionAlert(activity);
                } else {
                    Constants.isLang = true;
                    String setLang = langList.get(position).getDilkey();
                    SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor = sh.edit();
                    editor.putString("lang", setLang);
                    // commit writes synchronously, so "lang" is stored before the request below is
                    // started.
                    editor.commit();
                    Constants.langImageUrl = langList.get(position).getImageUrl();
                    // The device id, OS version, model, system locale and country are gathered
                    // here for the request parameters.
                    deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    phoneVersion = Build.VERSION.RELEASE;
                    model = Build.MODEL;
                    deviceLang = Resources.getSystem().getConfiguration().locale.toString();
                    deviceCountry = activity.getResources().getConfiguration().locale.getCountry();
                    // Clears the pick and drop ids and titles held in Constants before the new
                    // language data is loaded.
                    Constants.alismahallename = null;
                    Constants.donusmahallename = null;
                    Constants.ALISID = null;
                    Constants.DONUSID = null;
                    Constants.SELECTEDDONUSID = null;
                    Constants.lastDropId = null;
                    Constants.lastPickId = null;
                    Constants.lastDropTitle = null;
                    Constants.lastPickTitle = null;
                    HttpPostRequest requestTask = new HttpPostRequest(new HttpPostRequest.TaskListener() {
                        @Override
                        public void onFinished(String result) throws JSONException {
                            try {
                                JSONObject databack = new JSONObject(result);
                                // Constants are updated only when status equals "OK" in any letter
                                // case. The nested lng, lastdata, pick and drop objects must be
                                // present, or the exception stops the assignments that follow it.
                                if (databack.optString("status").equalsIgnoreCase("OK")) {
                                    JSONObject response = databack.optJSONObject("response");
                                    JSONArray mybooked = response.optJSONArray("mybooked");
                                    JSONObject lng = response.optJSONObject("lng");
                                    Constants.booked = response.optJSONObject("booked");
                                    Constants.searcInfo = lng.optJSONObject("search");
                                    Constants.closeButton = lng.optString("close");
                                    JSONObject lastdata = response.optJSONObject("lastdata");
                                    String lang = lastdata.optString("lang");
                                    JSONObject pick = lastdata.optJSONObject("pick");
                                    JSONObject drop = lastdata.optJSONObject("drop");
                                    String pickdate = pick.optString("date");
                                    String dropdate = drop.optString("date");
                                    Constants.lastpickdate = pickdate;
                                    Constants.lastdropdate = dropdate;
                                    Constants.lang = lang;
                                    Constants.lng = lng;
                                    Constants.main = lng.optJSONObject("main");
                                    Constants.bookTitle = lng.optJSONObject("book").optString("title");
                                    Constants.mybooked = mybooked;
                                    Constants.app = response.optJSONObject("app");
                                    // Runs only after every Constants field above has been
                                    // assigned from the reply.
                                    new SetPage(activity, 1);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, activity, sh);

                    TimeZone tz = TimeZone.getDefault();
                    String deviceTz = tz.getID();
                    String params = "", currency = "auto";
                    // The stored currency defaults to "auto" when none has been saved.
                    currency = sh.getString("currency", "auto");
                    try {
                        // Model, OS version, locale and country are URL-encoded. The udid,
                        // timezone, language, currency, token and time are appended as they are.
                        // If encoding throws, params stays "" and only the base URL is requested.
                        params = "udid=" + deviceId + "&device_type=" + URLEncoder.encode(model, "utf-8") + "&device_os=" + URLEncoder.encode(phoneVersion, "utf-8") + "&device_lang=" + URLEncoder.encode(deviceLang, "utf-8") + "&device_country=" + URLEncoder.encode(deviceCountry, "utf-8") + "&device_timezone=" + deviceTz + "&lang=" + setLang + "&currency=" + currency + "&accessToken=" + Constants.TOKEN + "&device_time=" + Constants.dateToServiceDate(new Date());
                    } catch (Exception e) {

                    }

                    String url = "https://api.example/v1/access_token?" + params;
                    // The app credentials go as a separate second argument instead of in the query
                    // string.
                    String data = "&appKey=APP_KEY&appSecret=APP_SECRET";
                    // Starts the request; the listener above handles the reply.
                    requestTask.execute(url, data);
                }
            }
        });
        return convertView;
    }

    /**
     * Groups the title, key and flag views found for a single row.
     */
    public class ViewHolder {

        TextView title, key;
        ImageView image;
    }
}
