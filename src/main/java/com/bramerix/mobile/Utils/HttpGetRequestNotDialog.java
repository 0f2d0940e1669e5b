/*
 * Keeps the parent's request and replaces only the two UI hooks: onPreExecute does nothing, and
 * onPostExecute just forwards the result.
 */
package com.bramerix.mobile.Utils;

import android.app.Activity;
import android.preference.PreferenceManager;

/**
 * The same GET as HttpGetRequest, for requests that run behind the page: no loading overlay is
 * shown or removed, and every result, "" and "connection" included, goes to the listener.
 */
public class HttpGetRequestNotDialog extends HttpGetRequest {

    /**
     * Kept here as well as passed to super, because this onPostExecute does not call the parent's
     * version and needs its own reference; a null listener drops the result.
     */
    private final TaskListener listener;

    public HttpGetRequestNotDialog(TaskListener taskListener, Activity activity) {
        super(taskListener, activity, PreferenceManager.getDefaultSharedPreferences(activity));
        this.listener = taskListener;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onFinished(result);
        }
    }
}
