/*
 * Starts the app at the splash screen and checks what it does before the search form appears. That
 * covers loading the texts and a token, showing a service alert that can be closed or that blocks,
 * and the offline alert. The blocking and offline cases build SplashScreen themselves and advance
 * the main looper by three seconds to prove no further page starts.
 */
package com.bramerix.mobile;

import com.bramerix.mobile.Search.MainSearch;
import com.bramerix.mobile.Utils.Constants;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestCase {

    @Test
    public void splashLoadsTextsAndOpensSearchForm() {
        launch("device-splash");
        assertTrue(page() instanceof MainSearch);
        assertEquals(1, Constants.page);
        // A token and the loaded texts must both be ready once the form is shown.
        assertFalse(Constants.TOKEN.isEmpty());
        assertEquals("Find cars", text(R.id.aracbul_button));
        assertEquals("City or airport", text(R.id.txt_alisyeri));
    }

    @Test
    public void aClosableAlertShowsOnTheSearchFormWithItsLink() {
        launch("notice-closable");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version is out", shadowOf(alert).getTitle().toString());
        // The positive button opens the alert's link, and the alert object in Constants is cleared
        // afterwards.
        alert.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("https://store.carhire.example/app"), nextStarted(activity).getData());
        assertNull(Constants.alertObj);
    }

    @Test
    public void aBlockingAlertKeepsTheSplashWithItsLinkButton() {
        // The blocking case sets the secure Android id and builds SplashScreen directly instead of
        // calling launch.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "notice-blocking");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idle();
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent link = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Three seconds of main-looper time pass, yet nothing further starts and the splash stays
        // open.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNull(nextStarted(splash));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void offlineSplashShowsOnlyTheConnectionAlert() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idle();
        assertEquals("Connection Error", dialogMessage());
        // After the same wait the token is still empty and no page has started, so the alert is
        // the only result.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("", Constants.TOKEN);
        assertNull(nextStarted(splash));
    }
}
