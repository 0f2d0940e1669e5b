/*
 * Checks back-button handling against the static page number in Constants. It also checks the
 * loading overlay that requests add and remove, and the connection alert shown when a search runs
 * offline. The app keeps page, isLoading and isRunningLoading in static fields, so each assertion
 * reads them right after the looper has been idled.
 */
package com.bramerix.mobile;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bramerix.mobile.Search.MainSearch;
import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.HttpGetRequest;
import com.bramerix.mobile.Utils.HttpPostRequest;
import com.bramerix.mobile.Utils.StandartLoadingFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTestCase {

    /**
     * Presses back and idles, so the fragment change it starts is finished before the page number
     * is read.
     */
    private void back() {
        activity.onBackPressed();
        idle();
    }

    @Test
    public void backTakesEachPageToTheOneBeforeIt() {
        launch("device-back-map");
        int[] fromSearch = {R.id.ll_dil, R.id.ll_para, R.id.uygulama_hakkında, R.id.ll_rezer, R.id.txt_alisyeri};
        // Every link on the search form must lead back to page 1 with a MainSearch shown,
        // whichever page the link opened.
        for (int link : fromSearch) {
            click(link);
            back();
            assertEquals(1, Constants.page);
            assertTrue(page() instanceof MainSearch);
        }
        rent("device-back-map", 2, 1);
        click(R.id.ülke_click);
        // The country list is page 10. Each back steps through 6, 5 and 2 to 1, and one more back
        // finishes the activity.
        assertEquals(10, Constants.page);
        back();
        assertEquals(6, Constants.page);
        back();
        assertEquals(5, Constants.page);
        back();
        assertEquals(2, Constants.page);
        click(R.id.filter_imageview);
        // Back while the filter is open removes only the fragment tagged "filtre" and keeps page
        // 2.
        back();
        assertEquals(2, Constants.page);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("filtre"));
        back();
        assertEquals(1, Constants.page);
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRequestShowsTheLoadingOverlayThatBlocksBackUntilTheAnswer() {
        launch("device-loading");
        // Requests are held so the overlay stays up while back is pressed.
        holdRequests();
        click(R.id.ll_rezer);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("standartloading") instanceof StandartLoadingFragment);
        assertTrue(Constants.isLoading);
        back();
        // Back during loading leaves page 9 in place; only after release removes the overlay does
        // the next back reach page 1.
        assertEquals(9, Constants.page);
        release();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("standartloading"));
        back();
        assertEquals(1, Constants.page);
    }

    @Test
    public void aTimedOutOrUnreadableAnswerStillRemovesTheLoadingOverlay() {
        launch("device-timeout");
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);
        // Each request class gets a doInBackground that returns a fixed non-JSON text. The overlay
        // must still be removed and isRunningLoading reset after such an answer.
        new HttpGetRequest(null, activity, prefs) {
            @Override
            protected String doInBackground(String... params) {
                return "connection";
            }
        }.execute("https://app.carhire.example/v1/carhire/booked");
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("standartloading"));
        assertFalse(Constants.isRunningLoading);
        new HttpPostRequest(null, activity, prefs) {
            @Override
            protected String doInBackground(String... params) {
                return "connection";
            }
        }.execute("https://app.carhire.example/v1/carhire/dobook", "");
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("standartloading"));
        // a path the service does not know answers 404, which reads as an empty body
        new HttpPostRequest(result -> new org.json.JSONObject(result), activity, prefs).execute("https://app.carhire.example/v1/missing", "");
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("standartloading"));
        assertFalse(Constants.isRunningLoading);
    }

    @Test
    public void offlineSearchShowsTheConnectionAlertAndRefreshOpensThePageAgain() {
        launch("device-offline");
        MainSearch before = (MainSearch) page();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(R.id.aracbul_button);
        assertEquals("No internet connection.", dialogMessage());
        assertEquals(1, Constants.page);
        // The network is restored before refresh is tapped, so the rebuilt form does not run into
        // the alert again. A new MainSearch instance proves the page was opened anew.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(page() instanceof MainSearch);
        assertTrue(page() != before);
    }
}
