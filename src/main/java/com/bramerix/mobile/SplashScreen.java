/*
 * Acts as the launch screen. When offline it only shows a connection alert. Otherwise it gathers
 * device details and the saved language and currency choices, then sends them with app credentials
 * in an access-token request. The response handler copies localized strings, app settings, the
 * last search and the token into static Constants fields, and saves a few strings to the "vivi"
 * preferences. It then either shows a blocking alert or opens MainActivity after a two-second
 * delay. A reply without a response object shows its error message, and any exception shows a
 * short toast.
 */
package com.bramerix.mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.HttpPostRequest;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds before MainActivity starts; both forward paths use it.
     */
    private static long SPLASH_TIME_OUT = 2000;
    String deviceId,deviceTz,phoneVersion,model,deviceLang,deviceCountry;
    Date currentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        if (!Constants.isOnline(SplashScreen.this)) {
            Constants.showConnectionAlert(SplashScreen.this);
        }else {
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            TimeZone tz = TimeZone.getDefault();
            deviceTz = tz.getID();
            phoneVersion = Build.VERSION.RELEASE;
            model = Build.MODEL;
            // The language comes from the system resources, while the country below comes from
            // this app's configuration, so the two can differ when the app's locale is overridden.
            deviceLang = Resources.getSystem().getConfiguration().locale.toString();
            deviceCountry = getResources().getConfiguration().locale.getCountry();
            currentTime = Calendar.getInstance().getTime();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Both default to "auto" when the user has never saved a choice.
            String shareLang = preferences.getString("lang", "auto");
            String shareCurrency = preferences.getString("currency", "auto");
            // Final so the anonymous listener can write to it. This is the "vivi" file, separate
            // from the default preferences read above.
            final SharedPreferences.Editor editor = getSharedPreferences("vivi", MODE_PRIVATE).edit();
            // The listener receives the response text, which is parsed as a JSON object with a
            // status and a response.
            HttpPostRequest tokenPost = new HttpPostRequest(new HttpPostRequest.TaskListener() {
                @Override
                public void onFinished(String result) throws JSONException {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String status = obj.optString("status");
                        // Any status other than OK, compared case-insensitively, is ignored with
                        // no feedback.
                        if (status.equalsIgnoreCase("OK")) {
                            JSONObject response = obj.optJSONObject("response");
                            if (response != null) {
                                JSONArray mybooked = response.optJSONArray("mybooked");
                                JSONObject booked = response.optJSONObject("booked");
                                // Fields are assigned as they are read, so if a later lookup
                                // throws, the values set before it stay in Constants.
                                Constants.best_suppliers = response.optJSONArray("best_suppliers");
                                Constants.booked = booked;
                                JSONObject alert = response.optJSONObject("alert");
                                JSONObject lng = response.optJSONObject("lng");
                                // If lng, its error or book object, or lastdata is absent, the
                                // call on it throws and control goes to the outer catch.
                                // MainActivity is then not started.
                                JSONObject main = lng.optJSONObject("main");
                                JSONObject error = lng.optJSONObject("error");
                                Constants.main = main;
                                Constants.connectionErrorMessage = error.optString("connection");
                                Constants.defaultErrorMessage =  error.optString("default");
                                Constants.updateErrorMessage =  error.optString("update");
                                Constants.close =main.optString("close");
                                Constants.refresh = main.optString("refresh");
                                editor.putString("refresh",main.optString("refresh"));
                                editor.putString("close",main.optString("close"));
                                editor.putString("connection",error.optString("connection"));
                                // commit writes synchronously, so these three strings are stored
                                // before navigation is scheduled.
                                editor.commit();
                                Constants.app = response.optJSONObject("app");
                                Constants.closeButton = lng.optString("close");
                                Constants.searcInfo = lng.optJSONObject("search");
                                JSONObject book = lng.optJSONObject("book");
                                Constants.bookTitle = book.optString("title");
                                JSONObject lastdata = response.optJSONObject("lastdata");
                                String lang = lastdata.optString("lang");
                                String currency = lastdata.optString("currency");
                                Constants.splashAge = lastdata.optString("age");
                                JSONObject pick = lastdata.optJSONObject("pick");
                                JSONObject drop = lastdata.optJSONObject("drop");
                                String pickdate = pick.optString("date");
                                String dropdate = drop.optString("date");
                                try{
                                    // getString throws when a key is missing, so a pick without an
                                    // id or title leaves both Constants values unchanged. The text
                                    // "false" means none and becomes null. Example: an id of
                                    // "false" with a title of Airport sets lastPickId to null and
                                    // lastPickTitle to Airport.
                                    String lastPickId =pick.getString("id") ;
                                    String lastPickTitle =pick.getString("title") ;
                                    if (lastPickId.equalsIgnoreCase("false"))
                                        lastPickId = null;
                                    Constants.lastPickId = lastPickId;
                                    if (lastPickTitle.equalsIgnoreCase("false"))
                                        lastPickTitle = null;
                                    Constants.lastPickTitle = lastPickTitle;
                                }catch(Exception e)
                                {

                                }
                                try{
                                    // The drop location follows the same rule, in its own try so a
                                    // failed pick lookup does not block it.
                                    String lastDropId = drop.getString("id");
                                    String lastDropTitle = drop.getString("title");
                                    if (lastDropId.equalsIgnoreCase("false"))
                                        lastDropId = null;
                                    Constants.lastDropId  = lastDropId;
                                    if (lastDropTitle.equalsIgnoreCase("false"))
                                        lastDropTitle = null;
                                    Constants.lastDropTitle = lastDropTitle;
                                }catch(Exception e)
                                {

                                }
                                Constants.lastpickdate = pickdate;
                                Constants.lastdropdate = dropdate;
                                Constants.lang = lang;
                                Constants.currency = currency;
                                Constants.lng = lng;
                                Constants.mybooked = mybooked;
                                Constants.TOKEN = response.optString("accessToken");
                                if (alert != null) {
                                    String title = alert.optString("title");
                                    String description = alert.optString("description");
                                    String link = alert.optString("link");
                                    String button = alert.optString("button");
                                    String closable = alert.optString("closable");
                                    // Only the text false, in any case, makes the alert blocking.
                                    // The dialog cannot be cancelled, and this branch never starts
                                    // MainActivity, so the app stays on the splash.
                                    if (closable.equalsIgnoreCase("false")) {
                                        AlertDialog.Builder   alertDialog = new AlertDialog.Builder(SplashScreen.this);
                                        alertDialog.setTitle(title);
                                        alertDialog.setMessage(description);
                                        alertDialog.setCancelable(false);
                                        // The button is added only when a link is present; without
                                        // one the dialog has no buttons.
                                        if (!link.equalsIgnoreCase("")) {
                                            alertDialog.setPositiveButton(button,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Opens the alert's link in a viewer, with the
                                                            // splash still behind it.
                                                            Uri uri = Uri.parse(link);
                                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                            startActivity(intent);
                                                        }
                                                    });
                                        }
                                        alertDialog.show();
                                    }
                                    else {
                                        // A closable alert is passed on in Constants.alertObj and
                                        // startup continues. Constants.viewObj is not set on this
                                        // path.
                                        Constants.alertObj = alert;
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent i = new Intent(SplashScreen.this, MainActivity.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }, SPLASH_TIME_OUT);
                                    }
                                } else {
                                    // With no alert, the response's view object is stored before
                                    // MainActivity starts.
                                    Constants.viewObj = response.optJSONObject("view");
                                    // The Handler is bound to the looper of the thread running
                                    // onFinished. finish means Back from MainActivity does not
                                    // return here.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent i = new Intent(SplashScreen.this, MainActivity.class);
                                            startActivity(i);
                                            finish();
                                        }
                                    }, SPLASH_TIME_OUT);
                                }
                            } else {
                                // An OK status without a response object shows the server's error
                                // message. The button label comes from Constants.closeButton, and
                                // the click only closes the dialog.
                                JSONObject error = obj.optJSONObject("error");
                                String message = error.optString("message");
                                new AlertDialog.Builder(SplashScreen.this)
                                        .setMessage(message)
                                        .setPositiveButton(Constants.closeButton, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .show();
                            }
                        }
                    } catch (Exception e) {
                        // Reached by JSON parse errors and by any lookup above that throws.
                        Toast.makeText(SplashScreen.this, "Ups", Toast.LENGTH_SHORT).show();
                    }
                }

            }, this, preferences);
            String query = "";
            try {
                // Model, OS version, language and country are URL-encoded as UTF-8. The id,
                // timezone, saved choices, formatted time and push token are appended as they are.
                // If building fails, query stays empty.
                query = "udid=" + deviceId + "&device_type=" + URLEncoder.encode(model,"utf-8") + "&device_os=" + URLEncoder.encode(phoneVersion,"utf-8") +
                        "&device_lang=" + URLEncoder.encode(deviceLang,"utf-8") + "&device_country=" + URLEncoder.encode(deviceCountry,"utf-8") + "&device_timezone=" + deviceTz +
                        "&lang=" + shareLang + "&currency=" + shareCurrency + "&device_time=" + Constants.dateToServiceDate(new Date()) + "&push_id=" + FirebaseInstanceId.getInstance().getToken();
            } catch (Exception e) {
            }
            String url = "https://app.rental-service.example/v1/access_token?" + query;
            // Device details travel in the URL, while the app key and secret go in the POST body.
            String data = "appKey=YOUR_APP_KEY&appSecret=YOUR_APP_SECRET";
            tokenPost.execute(url,data);

        }

    }
}
