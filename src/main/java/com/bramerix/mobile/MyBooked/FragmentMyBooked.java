/*
 * Shows the user's bookings in three tabs, filled from the shared JSON object Constants.booked
 * under the keys history, upcoming and cancelled. onCreateView binds the tab headers and the list,
 * sets each tab's subtitle, then reopens the tab stored in Constants.isBookedPage by simulating a
 * click on its header. onActivityCreated sets up the toolbar and, when online, posts a request
 * whose response can replace Constants.booked and rebuild the open tab. Each tab click records its
 * number in Constants.isBookedPage, highlights its header and builds a new MybookedAdapter from
 * that section's content array, or shows the section's no_content text when the array is missing.
 */
package com.bramerix.mobile.MyBooked;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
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
import com.bramerix.mobile.Utils.HttpPostRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the three tab headers; onClick tells them apart by view id.
 */
public class FragmentMyBooked extends Fragment implements View.OnClickListener{

    /**
     * Tab headers in the order history, upcoming, cancelled, matching tab numbers 1, 2 and 3 in
     * Constants.isBookedPage.
     */
    LinearLayout LLFirst,LLSecond,LLThird;
    /**
     * Selection markers under each header: the selected tab's is VISIBLE and the others are
     * INVISIBLE, so they keep their space in the layout.
     */
    ImageView imageFirst,imageSecond,imageThird;
    TextView firstTitle,secondTitle,thirdTitle;


    ImageView toolbarimage;
    TextView toolbartext;
    ListView mybookedListView;
    MybookedAdapter mybookedAdapter;
    /**
     * Replaced by a new list on every tab click, never appended to across tabs.
     */
    List<MyBookedVo> myBookedList;

    /**
     * Panel shown in place of the list when the open section has no content array.
     */
    LinearLayout ll_no_rezer;
    TextView noContentTxt;
    String canaroBookPath,canaroMediumPath;
    Typeface canaro_book,canaro_medium;
    TextView bookedOKButton;
    /**
     * Device details gathered in onActivityCreated and sent as query parameters of the refresh
     * request.
     */
    String deviceId,phoneVersion,model,deviceLang,deviceCountry;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_my_booked, container, false);

        canaroBookPath   = "fonts/Canaro-Book.otf";
        canaroMediumPath = "fonts/Canaro-Medium.otf";
        // Both typefaces are loaded from assets each time the view is created: book for the tab
        // titles, medium for the no-content message.
        canaro_medium = Typeface.createFromAsset(getActivity().getAssets(), canaroMediumPath);
        canaro_book = Typeface.createFromAsset(getActivity().getAssets(), canaroBookPath);

        ll_no_rezer = (LinearLayout) view.findViewById(R.id.ll_no_rezer);

        LLFirst = (LinearLayout) view.findViewById(R.id.mybooked_first_ll);
        LLSecond = (LinearLayout) view.findViewById(R.id.mybooked_second_ll);
        LLThird = (LinearLayout) view.findViewById(R.id.mybooked_third_ll);

        imageFirst = (ImageView) view.findViewById(R.id.mybooked_first_image);
        imageSecond = (ImageView) view.findViewById(R.id.mybooked_second_image);
        imageThird = (ImageView) view.findViewById(R.id.mybooked_third_image);

        firstTitle = (TextView) view.findViewById(R.id.first_title);
        secondTitle = (TextView) view.findViewById(R.id.second_title);
        thirdTitle = (TextView) view.findViewById(R.id.third_title);
        noContentTxt = (TextView) view.findViewById(R.id.my_booked_no_content);

        firstTitle.setTypeface(canaro_book);
        secondTitle.setTypeface(canaro_book);
        thirdTitle.setTypeface(canaro_book);
        noContentTxt.setTypeface(canaro_medium);

        mybookedListView = (ListView) view.findViewById(R.id.mybooked_listview);

        LLFirst.setOnClickListener(this);
        LLSecond.setOnClickListener(this);
        LLThird.setOnClickListener(this);

        // Constants.booked must already hold history, upcoming and cancelled objects here, because
        // the chained optString is called on whatever optJSONObject returns.
        firstTitle.setText(Constants.booked.optJSONObject("history").optString("subtitle"));
        secondTitle.setText(Constants.booked.optJSONObject("upcoming").optString("subtitle"));
        thirdTitle.setText(Constants.booked.optJSONObject("cancelled").optString("subtitle"));

        // Must run after the click listeners are set, since it works by calling performClick on a
        // header.
        showOpenTab();


        return view;
    }

    /**
     * Reopens the tab stored in Constants.isBookedPage by firing its header's click, so the list
     * is built by onClick. Any value other than 1, 2 or 3 selects no tab and leaves the list
     * unbuilt. It is also called after a successful refresh.
     */
    private void showOpenTab() {
        if(Constants.isBookedPage ==1){
            LLFirst.performClick();
        }
        else if(Constants.isBookedPage ==2){
            LLSecond.performClick();
        }
        else if(Constants.isBookedPage ==3){
            LLThird.performClick();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The toolbar views and the OK button belong to the host activity's layout, so they are
        // looked up here, once the activity exists, and not in the fragment's own view.
        toolbarimage = (ImageView) getActivity().findViewById(R.id.toolbar_title_image);
        toolbartext = (TextView) getActivity().findViewById(R.id.toolbar_title_text);
        toolbarimage.setVisibility(View.GONE);
        toolbartext.setVisibility(View.VISIBLE);

        bookedOKButton = (TextView) getActivity().findViewById(R.id.booked_ok_button);
        bookedOKButton.setVisibility(View.GONE);
        toolbartext.setText(Constants.booked.optString("title"));

        // The secure ANDROID_ID is what the query sends as udid.
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        phoneVersion = android.os.Build.VERSION.RELEASE;
        model = Build.MODEL;
        // Language comes from the system configuration, while the country below comes from this
        // app's resources, so the two can reflect different locales.
        deviceLang = android.content.res.Resources.getSystem().getConfiguration().locale.toString();
        deviceCountry = getActivity().getResources().getConfiguration().locale.getCountry();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Offline, no request is made and the tabs keep showing whatever Constants.booked already
        // holds.
        if(Constants.isOnline(getActivity())){

            // Both stored preferences fall back to "auto" when never set.
            String shareLang = preferences.getString("lang","auto");
            String shareCurrency = preferences.getString("currency","auto");

            // Refresh the booked data from the access token response
            HttpPostRequest tokenPost = new HttpPostRequest(new HttpPostRequest.TaskListener() {
                // Only a response whose status is "OK" (any case) replaces Constants.booked. Any
                // other status leaves the old data. Any exception while parsing is swallowed and
                // also leaves the old data. New data rebuilds the open tab's list at once.
                @Override
                public void onFinished(String result) throws JSONException {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.optString("status").equalsIgnoreCase("OK")) {


                            // Replaces the shared object, so later tab clicks and any other reader
                            // of Constants.booked see the new data.
                            Constants.booked = obj.optJSONObject("response").optJSONObject("booked");
                            // Rebuilds only the tab named by Constants.isBookedPage; the header
                            // subtitles set in onCreateView are not refreshed from the new data.
                            showOpenTab();

                        }

                    } catch (Exception e) {
                    }
                }
            }, getActivity(), preferences);

            // Stays empty if building the string throws, for example from URLEncoder, and the
            // request then goes out with no query parameters.
            String query = "";
            try {
                TimeZone tz = TimeZone.getDefault();
                String deviceTz = tz.getID();
                // Only model, OS version, language and country are URL-encoded; the device id,
                // time zone id, stored lang and currency, token and device time are inserted as
                // they are.
                query = "udid=" + deviceId +
                        "&device_type=" + URLEncoder.encode(model, "utf-8") +
                        "&device_os=" + URLEncoder.encode(phoneVersion, "utf-8") +
                        "&device_lang=" + URLEncoder.encode(deviceLang, "utf-8") +
                        "&device_country=" + URLEncoder.encode(deviceCountry, "utf-8") +
                        "&device_timezone=" + deviceTz +
                        "&lang="+ shareLang +
                        "&currency="+ shareCurrency +
                        "&accessToken=" + Constants.TOKEN +
                        "&device_time="+Constants.dateToServiceDate(new Date());
            } catch (Exception e) {
            }

            // The device data travels in the query string, and the app key and secret travel as
            // form data in the request body.
            String url = "https://app.travelapp.example/v1/access_token?" + query;
            String data = "appKey=APP_KEY_PLACEHOLDER&appSecret=APP_SECRET_PLACEHOLDER";

            // Sends the URL and the form data; the response is handled by the listener's
            // onFinished above.
            tokenPost.execute(url, data);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mybooked_first_ll:
                // Stored first so showOpenTab can reopen this tab after a refresh or when the view
                // is created again.
                Constants.isBookedPage =1;

                // Reset for every entry below, so an entry without ratings never inherits the
                // previous entry's star or link.
                String star = "";
                String view_url = "";

                // The selected header gets the viviblue background and a visible marker; the other
                // two are set back to the unselected colour.
                LLFirst.setBackgroundColor(getActivity().getResources().getColor(R.color.viviblue));
                imageFirst.setVisibility(View.VISIBLE);

                LLSecond.setBackgroundColor(getActivity().getResources().getColor(R.color.mybookedunselect));
                imageSecond.setVisibility(View.INVISIBLE);

                LLThird.setBackgroundColor(getActivity().getResources().getColor(R.color.mybookedunselect));
                imageThird.setVisibility(View.INVISIBLE);

                // A new list on each click; the old adapter is replaced below, not updated.
                myBookedList = new ArrayList<>();

                JSONObject history = Constants.booked.optJSONObject("history");
                String no_content = history.optString("no_content");

                JSONArray historyArray = history.optJSONArray("content");


                // A missing content array shows the no_content text; a present but empty array
                // still shows the list, with no rows, and hides the no-content panel.
                if(historyArray!=null) {
                    ll_no_rezer.setVisibility(View.GONE);
                    mybookedListView.setVisibility(View.VISIBLE);

                    for (int i = 0; i < historyArray.length(); i++) {

                        String id = historyArray.optJSONObject(i).optString("id");
                        String pnr = historyArray.optJSONObject(i).optString("pnr");

                        // Each entry must carry pick and message objects, since both are read
                        // without a null check.
                        JSONObject pickObj = historyArray.optJSONObject(i).optJSONObject("pick");
                        String pickTitle = pickObj.optString("title");
                        String pickDate = pickObj.optString("date");
                        // The returned list is read at indexes 0 to 3, so it needs at least four
                        // elements.
                        List<String> listDate = Constants.stringToReservationDate(pickDate);

                        JSONObject messageObj = historyArray.optJSONObject(i).optJSONObject("message");

                        JSONObject ratingObj = messageObj.optJSONObject("ratings");
                        if (ratingObj != null) {
                            star = ratingObj.optString("star");
                            view_url = ratingObj.optString("view_url");
                        } else {
                            star = "";
                            view_url = "";
                        }
                        String mesageText = messageObj.optString("text");


                        // The last argument is the colour type; history passes an empty string,
                        // which matches neither green nor red in the adapter, so no text colour is
                        // set for these rows.
                        myBookedList.add(new MyBookedVo(id, listDate.get(1), listDate.get(0), listDate.get(2), pickTitle, listDate.get(3), mesageText, star, view_url, pnr,""));

                    }

                    // Each new adapter loads its four typefaces from assets again, so every tab
                    // click pays that cost.
                    mybookedAdapter = new MybookedAdapter(myBookedList, getActivity());
                    mybookedListView.setAdapter(mybookedAdapter);
            }
                else{
                    ll_no_rezer.setVisibility(View.VISIBLE);
                    mybookedListView.setVisibility(View.GONE);
                    // no_content is read before the branch; optString yields an empty string when
                    // the key is absent.
                    noContentTxt.setText(no_content);
                }

                break;
            case R.id.mybooked_second_ll:
                // Same flow as the history tab, reading the upcoming section; its rows are tagged
                // "green".
                Constants.isBookedPage=2;

                LLFirst.setBackgroundColor(getActivity().getResources().getColor(R.color.mybookedunselect));
                imageFirst.setVisibility(View.INVISIBLE);

                LLSecond.setBackgroundColor(getActivity().getResources().getColor(R.color.viviblue));
                imageSecond.setVisibility(View.VISIBLE);

                LLThird.setBackgroundColor(getActivity().getResources().getColor(R.color.mybookedunselect));
                imageThird.setVisibility(View.INVISIBLE);

                myBookedList = new ArrayList<>();

                String starUp = "";
                String view_urlUp = "";

                JSONObject upcoming = Constants.booked.optJSONObject("upcoming");
                String Upno_content = upcoming.optString("no_content");

                JSONArray upcomingArray = upcoming.optJSONArray("content");

                if(upcomingArray!=null) {
                    ll_no_rezer.setVisibility(View.GONE);
                    mybookedListView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < upcomingArray.length(); i++) {

                        String id = upcomingArray.optJSONObject(i).optString("id");
                        String pnr = upcomingArray.optJSONObject(i).optString("pnr");

                        JSONObject pickObj = upcomingArray.optJSONObject(i).optJSONObject("pick");
                        String pickTitle = pickObj.optString("title");
                        String pickDate = pickObj.optString("date");
                        List<String> listDate = Constants.stringToReservationDate(pickDate);


                        JSONObject messageObj = upcomingArray.optJSONObject(i).optJSONObject("message");

                        JSONObject ratingObj = messageObj.optJSONObject("ratings");
                        if (ratingObj != null) {
                            starUp = ratingObj.optString("star");
                            view_urlUp = ratingObj.optString("view_url");
                        } else {
                            starUp = "";
                            view_urlUp = "";
                        }
                        String mesageTextUp = messageObj.optString("text");


                        myBookedList.add(new MyBookedVo(id, listDate.get(1), listDate.get(0), listDate.get(2), pickTitle, listDate.get(3), mesageTextUp, starUp, view_urlUp, pnr,"green"));

                    }

                    mybookedAdapter = new MybookedAdapter(myBookedList, getActivity());
                    mybookedListView.setAdapter(mybookedAdapter);
                }
                else{
                    ll_no_rezer.setVisibility(View.VISIBLE);
                    mybookedListView.setVisibility(View.GONE);
                    noContentTxt.setText(Upno_content);
                }

                break;
            case R.id.mybooked_third_ll:
                // Same flow again for the cancelled section; its rows are tagged "red".
                Constants.isBookedPage=3;
                LLFirst.setBackgroundColor(getActivity().getResources().getColor(R.color.mybookedunselect));
                imageFirst.setVisibility(View.INVISIBLE);

                LLSecond.setBackgroundColor(getActivity().getResources().getColor(R.color.mybookedunselect));
                imageSecond.setVisibility(View.INVISIBLE);

                LLThird.setBackgroundColor(getActivity().getResources().getColor(R.color.viviblue));
                imageThird.setVisibility(View.VISIBLE);

                myBookedList = new ArrayList<>();
                String starCancel = "";
                String view_urlCancel = "";

                JSONObject cancel = Constants.booked.optJSONObject("cancelled");
                String cancelno_content = cancel.optString("no_content");

                JSONArray cancelArray = cancel.optJSONArray("content");

                if(cancelArray!=null) {
                    ll_no_rezer.setVisibility(View.GONE);
                    mybookedListView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < cancelArray.length(); i++) {

                        String id = cancelArray.optJSONObject(i).optString("id");
                        String pnr = cancelArray.optJSONObject(i).optString("pnr");

                        JSONObject pickObj = cancelArray.optJSONObject(i).optJSONObject("pick");
                        String pickTitle = pickObj.optString("title");
                        String pickDate = pickObj.optString("date");
                        List<String> listDate = Constants.stringToReservationDate(pickDate);

                        JSONObject messageObj = cancelArray.optJSONObject(i).optJSONObject("message");

                        JSONObject ratingObj = messageObj.optJSONObject("ratings");
                        if (ratingObj != null) {
                            starCancel = ratingObj.optString("star");
                            view_urlCancel = ratingObj.optString("view_url");
                        } else {
                            starCancel = "";
                            view_urlCancel = "";
                        }
                        String mesageTextCancel = messageObj.optString("text");

                        myBookedList.add(new MyBookedVo(id, listDate.get(1), listDate.get(0), listDate.get(2), pickTitle, listDate.get(3), mesageTextCancel, starCancel, view_urlCancel, pnr,"red"));


                    }

                    mybookedAdapter = new MybookedAdapter(myBookedList, getActivity());
                    mybookedListView.setAdapter(mybookedAdapter);
                }
                else{
                    ll_no_rezer.setVisibility(View.VISIBLE);
                    mybookedListView.setVisibility(View.GONE);
                    noContentTxt.setText(cancelno_content);
                }

                break;
        }
    }


}
