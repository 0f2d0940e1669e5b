/*
 * Starts the token-refresh service with the instance-ID event intent and checks that the first log
 * line under the tag "token" reports the received token.
 */
package com.bramerix.mobile;

import android.content.Intent;

import com.bramerix.mobile.firebase.MyFirebaseInstanceIDService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

public class FirebaseTest extends AppTestCase {

    @Test
    public void tokenRefreshHandsTheNewTokenOn() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        assertEquals("registration token received", ShadowLog.getLogsForTag("token").get(0).msg);
    }
}
