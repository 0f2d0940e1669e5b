/*
 * Sends a string body by HTTP POST off the main thread and hands the response text to a
 * TaskListener on the UI thread, with a loading overlay shown around the request. onPreExecute
 * adds the overlay through SetPage (code 112 when Constants.page is 2, otherwise 110) and sets the
 * shared Constants.isRunningLoading flag, so a second request started meanwhile does not add it
 * again. onPostExecute removes it with the matching code 113 or 111. doInBackground shares cookies
 * with the WebView CookieManager in both directions and returns the body, the word "connection"
 * after a socket timeout, or an empty string after any other I/O error.
 */
package com.bramerix.mobile.Utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import com.bramerix.mobile.MainActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;

public class HttpPostRequest extends AsyncTask<String, String, String> {

    Activity activity ;
    public static final String REQUEST_METHOD = "POST";
    /**
     * Both timeouts are in milliseconds, so each is 60 seconds.
     */
    public static final int READ_TIMEOUT = 60000;
    public static final int CONNECTION_TIMEOUT = 60000;

    private TaskListener taskListener;

    SharedPreferences preferences;

    /**
     * The listener may be null, in which case the result is only used to decide whether to show
     * the connection alert.
     */
    public HttpPostRequest(TaskListener listener,Activity activity,SharedPreferences preferences) {
        this.activity = activity ;
        this.taskListener = listener;
        this.preferences = preferences;
    }

    static HttpURLConnection connection;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (!Constants.isRunningLoading){
                // Constructing a SetPage begins a transaction on MainActivity.fragmentManager, so
                // the overlay is skipped while it is null and the flag stays false.
                if (MainActivity.fragmentManager != null){
                    Constants.isRunningLoading = true;
                    if (Constants.page == 2){
                        new SetPage(activity,112);
                    }else {
                        new SetPage(activity,110);
                    }
                }
            }
        }catch (Exception e){
            // A failure while adding the overlay is only printed; the request still runs.
            e.printStackTrace();
        }

    }


    @Override
    protected String doInBackground(String... params) {
        // Expects the URL first and the body second; the body is written as UTF-8.
        String stringUrl = params[0];
        String data = params[1];

        HttpURLConnection connection = null;

        try {
            URL myUrl = new URL(stringUrl);
            connection = (HttpURLConnection) myUrl.openConnection();

            CookieManager cookieManager = CookieManager.getInstance();
            // Cookies are looked up by the full request URL, so requests share a session with the
            // WebView.
            String cookie = cookieManager.getCookie(connection.getURL().toString());
            if (cookie != null)
                connection.setRequestProperty("Cookie", cookie);

            connection.setRequestMethod(REQUEST_METHOD);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            // Android's connection writes a POST body without this; the JDK's needs it.
            connection.setDoOutput(true);

            // getOutputStream already opens the connection, so the later connect call has nothing
            // left to do.
            BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write(data);
            writer.flush();
            writer.close();
            out.close();
            connection.connect();
            // Each Set-Cookie value is stored against the request URL, so the next request and the
            // WebView send it back.
            List<String> cookielist = connection.getHeaderFields().get("Set-Cookie");
            if (cookielist != null) {
                for (Object cookieTemp : cookielist) {
                    cookieManager.setCookie(connection.getURL().toString(), cookieTemp + "");
                }
            }


            // For an HTTP error status getInputStream throws an IOException, so such responses
            // reach the caller as an empty string.
            InputStreamReader streamReader = new
                    InputStreamReader(connection.getInputStream());

            //Create a new buffered reader and String Builder
            BufferedReader reader = new BufferedReader(streamReader);
            StringBuilder stringBuilder = new StringBuilder();

            //Check if the line we are reading is not null
            String inputLine;
            // readLine drops line terminators, so a body of "a\nb" is returned as "ab".
            while ((inputLine = reader.readLine()) != null) {
                stringBuilder.append(inputLine);
            }

            //Close our InputStream and Buffered reader
            reader.close();
            streamReader.close();

            //Set our result equal to our stringBuilder
            return stringBuilder.toString();
        } catch (IOException e)
        {
            // The exact class is compared, so a subclass of SocketTimeoutException would produce
            // an empty string instead.
            if (e.getClass().equals(SocketTimeoutException.class))
            {
                return "connection";
            }
            else
            {
                return "";
            }
        }finally {
            // Runs after the return value is built, on success and on failure alike.
            if(connection != null) {
                connection.disconnect();
            }

        }



    }

    @Override
    protected void onPostExecute(String result ) {
        super.onPostExecute(result);
        // On timeout only the alert is shown and the listener is not called.
        if (result.equalsIgnoreCase("connection")){
            // A server body that is "connection" in any letter case, such as "CONNECTION", also
            // lands here and never reaches the listener.
            Constants.showConnectionAlert(activity);
        }else {
            if(this.taskListener != null) {

                try {
                    // A JSONException thrown while the listener parses the result is printed and
                    // does not stop the overlay removal below.
                    this.taskListener.onFinished(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The overlay is removed after a timeout too, and when onFinished throws JSONException.
        if (Constants.isRunningLoading){
            if (MainActivity.fragmentManager != null){
                Constants.isRunningLoading = false;
                if (Constants.page == 2){
                    new SetPage(activity,113);
                }else {
                    new SetPage(activity,111);
                }
            }
        }


    }

    /**
     * onFinished runs on the UI thread with the body, or with an empty string after a non-timeout
     * failure.
     */
    public interface TaskListener {
        void onFinished(String result) throws JSONException;
    }


}
