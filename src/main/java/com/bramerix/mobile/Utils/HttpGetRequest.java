/*
 * Fetches the URL given as the first execute argument with GET on a background thread and hands
 * the body to a TaskListener on the main thread. Cookies are shared with the WebView's
 * CookieManager in both directions. onPreExecute calls SetPage with 110 and onPostExecute calls it
 * with 111, each only when MainActivity.fragmentManager is set, with Constants.isRunningLoading
 * keeping the pair matched. A timeout becomes "connection" and shows a retry dialog, and any other
 * failure gives the listener an empty string.
 */
package com.bramerix.mobile.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.webkit.CookieManager;

import com.bramerix.mobile.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpGetRequest extends AsyncTask<String, String, String> {
    public static final String REQUEST_METHOD = "GET";
    /**
     * Both limits are 60 seconds, so a request can wait up to about two minutes before it ends as
     * a timeout.
     */
    public static final int READ_TIMEOUT = 60000;
    public static final int CONNECTION_TIMEOUT = 60000;
    private TaskListener taskListener;
    Activity activity;
    SharedPreferences preferences;




    /**
     * The activity is used for SetPage and the dialog, and preferences supply the dialog texts;
     * the listener may be null.
     */
    public HttpGetRequest(TaskListener taskListener,Activity activity,SharedPreferences preferences) {
        this.activity = activity;
        this.taskListener = taskListener;
        this.preferences = preferences;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (!Constants.isRunningLoading) {
                if (MainActivity.fragmentManager != null) {
                    Constants.isRunningLoading = true;
                    new SetPage(activity, 110);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // execute must be called with at least one URL; this read sits outside the try, and only
        // the first argument is used.
        String stringUrl = params[0];
        String result;
        String inputLine;
        try {
            //Create a URL object holding our url
            URL myUrl = new URL(stringUrl);
            //Create a connection
            HttpURLConnection urlConnection = (HttpURLConnection) myUrl
                    .openConnection();
            // Using the WebView's store means cookies set by pages in AlertWebViewFragment go with
            // this request, and cookies this response sets reach the WebView.
            CookieManager cookieManager = CookieManager.getInstance();

            //set a cookies for httpcall
            String cookie = cookieManager.getCookie(urlConnection.getURL().toString());
            // getCookie gives null when nothing is stored for the URL, and then no header is sent.
            if (cookie != null) {
                urlConnection.setRequestProperty("Cookie", cookie);
            }

            //Set methods and timeouts
            urlConnection.setRequestMethod(REQUEST_METHOD);
            urlConnection.setReadTimeout(READ_TIMEOUT);
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);

            //Connect to our url
            urlConnection.connect();

            // set a cookies on getted data from url
            Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
            List<String> cookieList = headerFields.get("Set-Cookie");
            if (cookieList != null) {
                for (Object cookieTemp : cookieList) {
                    // Each Set-Cookie header is stored on its own against the request URL.
                    cookieManager.setCookie(urlConnection.getURL().toString(), "" + cookieTemp);
                }
            }

            //Create a new InputStreamReader
            InputStreamReader streamReader = new
                    InputStreamReader(urlConnection.getInputStream());
            //Create a new buffered reader and String Builder
            BufferedReader reader = new BufferedReader(streamReader);
            StringBuilder stringBuilder = new StringBuilder();
            //Check if the line we are reading is not null
            while ((inputLine = reader.readLine()) != null) {
                // readLine strips line endings, so a body of "a\nb" arrives as "ab".
                stringBuilder.append(inputLine);
            }
            //Close our InputStream and Buffered reader
            reader.close();
            streamReader.close();
            //Set our result equal to our stringBuilder
            result = stringBuilder.toString();
        }
        catch (Exception e) {
            // Only an exact SocketTimeoutException counts as a connection failure. Other errors,
            // such as the exception getInputStream throws for a 404 status, give "".
            if (e.getClass().equals(SocketTimeoutException.class)) {
                result = "connection";
            } else {
                result = "";
            }
        }
        return result;
    }

    /**
     * Runs on the main thread from onPostExecute. Unlike the Constants version, it can be
     * cancelled and falls back to the Constants texts. Refresh reloads the current page, or
     * recreates the activity when page is 0.
     */
    public void showConnectionAlert() {
        try {
            new AlertDialog.Builder(activity)
                    .setMessage(preferences.getString("connection", Constants.connectionErrorMessage))
                    .setPositiveButton(preferences.getString("close", Constants.close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setNegativeButton(preferences.getString("refresh", Constants.refresh), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Constants.page == 0) {
                        activity.recreate();
                    } else {
                        new SetPage(activity, Constants.page);
                    }
                }
            }).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // On "connection" the listener is not called. Either way the loading page is removed.
        if (result.equalsIgnoreCase("connection")) {
            showConnectionAlert();
        } else {
            //Do anything with the response..
            if (taskListener != null) {
                taskListener.onFinished(result);
            }
        }
        try {
            // Only the request that still finds the flag set calls SetPage with 111.
            if (Constants.isRunningLoading) {
                if (MainActivity.fragmentManager != null) {
                    Constants.isRunningLoading = false;
                    new SetPage(activity, 111);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Called on the main thread with the response body, or "" on a failure other than a timeout.
     */
    public interface TaskListener {
        void onFinished(String s);
    }
}
