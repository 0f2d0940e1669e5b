/*
 * Checks the bookings page: its three tabs for upcoming, past and cancelled bookings, the fields
 * in each row, the rating image that only past rows show, and the arrow that opens a single
 * booking. It also checks the no-content panel that replaces the list when a tab is empty, with
 * its text changing per tab.
 */
package com.bramerix.mobile;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.mobile.Booked.BookedFragment;
import com.bramerix.mobile.Utils.AlertWebViewFragment;
import com.bramerix.mobile.Utils.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyBookingsTest extends AppTestCase {

    /**
     * Looks the list up anew on every call, so the rows come from whichever list the current tab
     * is showing.
     */
    private String rowText(int position, int id) {
        ListView list = view(R.id.mybooked_listview);
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowUpcomingPastAndCancelledBookings() {
        launch("demo-device");
        assertEquals("My bookings", text(R.id.reservasyonlarım));
        click(R.id.ll_rezer);
        // Opening bookings sets page 9, the same value the navigation test expects for this page.
        assertEquals(9, Constants.page);
        assertEquals("My bookings", text(R.id.toolbar_title_text));
        assertEquals("Upcoming", text(R.id.second_title));
        ListView list = view(R.id.mybooked_listview);
        assertEquals(1, count(list));
        assertEquals("Istanbul Airport", rowText(0, R.id.my_booked_location));
        assertEquals("PNR 100202", rowText(0, R.id.my_booked_pnr));
        assertEquals("10:00", rowText(0, R.id.my_booked_hours));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.rating_image).getVisibility());

        // The second tab sets isBookedPage to 1, and its row shows the rating image that was
        // hidden on the upcoming tab.
        click(R.id.mybooked_first_ll);
        assertEquals(1, Constants.isBookedPage);
        assertEquals("Thank you for your rating", rowText(0, R.id.my_booked_rating_title));
        View rating = row((ListView) view(R.id.mybooked_listview), 0).findViewById(R.id.rating_image);
        assertEquals(View.VISIBLE, rating.getVisibility());
        rating.performClick();
        idle();
        assertTrue(page() instanceof AlertWebViewFragment);
        // The web view address carries the booking code and the current language as query values.
        assertEquals("https://app.carhire.example/v1/pages/ratings?booking=BK100201&lang=en", Constants.webViewURL);

        activity.onBackPressed();
        idle();
        click(R.id.mybooked_third_ll);
        assertEquals("This booking was cancelled", rowText(0, R.id.my_booked_rating_title));
        row((ListView) view(R.id.mybooked_listview), 0).findViewById(R.id.mybooked_next).performClick();
        idle();
        // The arrow on the cancelled row opens the booking page for its own code, which differs
        // from the rated past booking.
        assertTrue(page() instanceof BookedFragment);
        assertEquals("BK100203", text(R.id.rezer_no_info));
    }

    @Test
    public void anEmptyTabShowsItsNoContentText() {
        launch("device-no-bookings");
        click(R.id.ll_rezer);
        // With no bookings the list is hidden and the no-content panel is shown in its place.
        assertEquals(View.VISIBLE, view(R.id.ll_no_rezer).getVisibility());
        assertEquals(View.GONE, view(R.id.mybooked_listview).getVisibility());
        assertEquals("You have no upcoming bookings.", text(R.id.my_booked_no_content));
        click(R.id.mybooked_first_ll);
        assertEquals("You have no past bookings.", text(R.id.my_booked_no_content));
    }
}
