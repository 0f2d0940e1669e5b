/*
 * Handles Firebase registration-token refreshes by reading the current token and logging only
 * whether one was present; the token is neither sent anywhere nor stored.
 */
package com.bramerix.mobile.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        sendRegistrationToServer(FirebaseInstanceId.getInstance().getToken());
    }

    private void sendRegistrationToServer(String token) {
        Log.i("token", token != null ? "registration token received" : "no registration token");
    }
}
