/*
 * Drives the in-app web page that opens over a booking, through Robolectric's WebView shadow.
 * Helpers open the cancellation page of the first listed booking and feed links to the page's
 * WebViewClient as the page would. The tests then check which fragment is on top and whether the
 * close button shows.
 */
package com.bramerix.mobile;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bramerix.mobile.Booked.BookedFragment;
import com.bramerix.mobile.MyBooked.FragmentMyBooked;
import com.bramerix.mobile.Search.MainSearch;
import com.bramerix.mobile.Utils.AlertWebViewFragment;
import com.bramerix.mobile.Utils.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTestCase {

    private WebViewClient client() {
        return shadowOf((WebView) view(R.id.webview)).getWebViewClient();
    }

    /** Follows a link as the page would and tells whether the app took it over from the WebView. */
    private boolean follow(String link) {
        boolean handled = client().shouldOverrideUrlLoading((WebView) view(R.id.webview), link);
        // Lets queued work, such as the fragment transactions a link starts, finish before the
        // caller checks the screen.
        idle();
        return handled;
    }

    /** Opens the cancellation page of the upcoming seeded booking, over the booking page. */
    private void openPageOverBooking() {
        launch("demo-device");
        click(R.id.ll_rezer);
        // Row 0 must be the upcoming seeded booking whose cancellation URL the first test expects.
        row((android.widget.ListView) view(R.id.mybooked_listview), 0).findViewById(R.id.mybooked_next).performClick();
        idle();
        click(R.id.booked_rezer_iptal);
    }

    @Test
    public void closeLinksReturnToTheBookingOrToMyBookings() {
        openPageOverBooking();
        assertEquals("https://app.carhire.example/v1/pages/cancellation?booking=BK100202&lang=en", shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
        String conditions = "https://app.carhire.example/v1/pages/conditions?supplier=s1&lang=en";
        // An ordinary https link also returns true, because the app loads it into the same WebView
        // itself, so the last loaded URL becomes this link.
        assertTrue(follow(conditions));
        assertEquals(conditions, shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
        assertTrue(follow("inapp://close"));
        assertTrue(page() instanceof BookedFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("webview"));

        click(R.id.booked_rezer_iptal);
        // close_ratings leaves the booking page and lands on My Bookings, whereas close returns to
        // the booking.
        follow("inapp://close_ratings");
        assertTrue(page() instanceof FragmentMyBooked);
    }

    @Test
    public void alertLinkClosesThePageAndShowsTheDecodedError() {
        openPageOverBooking();
        // The error arrives percent-encoded, and each %20 must come back as a space in the dialog.
        follow("inapp://alert?error=The%20payment%20was%20cancelled.");
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("webview"));
        assertEquals("The payment was cancelled.", dialogMessage());
    }

    @Test
    public void closeButtonShowsOnlyAsClosableSays() {
        openPageOverBooking();
        WebView web = view(R.id.webview);
        assertEquals(View.GONE, view(R.id.close_button).getVisibility());
        Constants.webViewClosable = "false";
        // The button is only re-evaluated in onPageFinished, so each change to the static flag is
        // followed by that callback. The value "false" keeps the button hidden, and null shows it.
        client().onPageFinished(web, Constants.webViewURL);
        assertEquals(View.GONE, view(R.id.close_button).getVisibility());
        Constants.webViewClosable = null;
        client().onPageFinished(web, Constants.webViewURL);
        assertEquals(View.VISIBLE, view(R.id.close_button).getVisibility());
    }

    @Test
    public void aViewFromTheServiceOpensOverTheSearchForm() {
        launch("notice-view");
        assertTrue(page() instanceof AlertWebViewFragment);
        assertEquals("https://app.carhire.example/v1/pages/campaign?udid=notice-view", Constants.webViewURL);
        // Finishing the page first makes the close button visible, so the click below can reach
        // it.
        client().onPageFinished((WebView) view(R.id.webview), Constants.webViewURL);
        click(R.id.close_button);
        assertTrue(page() instanceof MainSearch);
    }
}
