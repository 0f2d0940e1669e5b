/*
 * Stand-in for Firebase's instance id (com.google.firebase:firebase-iid), which no registry here
 * serves. It is not Firebase: it holds one random push token for this install, made on first use,
 * and talks to no server.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null in this stub, unlike Firebase, which returns null until a token is fetched.
     */
    public String getToken() {
        return token;
    }
}
