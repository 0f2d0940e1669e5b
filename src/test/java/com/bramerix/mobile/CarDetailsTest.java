/*
 * Checks a car's offers page. It covers the supplier headers, the accordion where expanding one
 * group collapses the other, and the child rows that open the conditions and ratings pages with
 * the offer's go value. It also checks that the rent button leads straight to the reservation for
 * one selection, or through a list when there are several. openFiat() runs a search and opens car
 * row 2. Headers and children are built fresh from the adapter with no recycled view, so each
 * assertion reads what the adapter binds at that moment.
 */
package com.bramerix.mobile;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.mobile.Rezervation.RezervationFragment;
import com.bramerix.mobile.SelectCar.SelectCarItemsFragment;
import com.bramerix.mobile.Utils.AlertWebViewFragment;
import com.bramerix.mobile.Utils.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CarDetailsTest extends AppTestCase {

    private ExpandableListView offers() {
        return view(R.id.car_detail_exlistview);
    }

    private View header(int group) {
        // Builds the header for group as collapsed; each call makes a new view, so a header kept
        // in a variable is not refreshed by later calls.
        return offers().getExpandableListAdapter().getGroupView(group, false, null, offers());
    }

    private void openFiat() {
        searchCars("device-details");
        tapRow((ListView) view(R.id.car_select_listview), 2);
    }

    @Test
    public void offersOpenOneAtATimeAndShowSupplierPrice() {
        openFiat();
        assertEquals("Offers", text(R.id.toolbar_title_text));
        // Offers start at group 1, so three groups hold the two offers the car list reported.
        assertEquals(3, offers().getExpandableListAdapter().getGroupCount());
        assertEquals("Sunrise Rent ( 1240 ) ", ((TextView) header(1).findViewById(R.id.header_company_name)).getText().toString());
        assertEquals("$77.76", ((TextView) header(1).findViewById(R.id.header_price)).getText().toString());
        // with two headers bound, the tapped one hides its own bottom row
        View first = header(1);
        View second = header(2);
        // The header's own control expands its group and updates that same view in place, hiding
        // its bottom row.
        first.findViewById(R.id.header_click).performClick();
        assertTrue(offers().isGroupExpanded(1));
        assertEquals(View.GONE, first.findViewById(R.id.ll_header_bottom).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_header_bottom).getVisibility());
        // Expanding group 2 collapses group 1, so only one group is open at a time; tapping it
        // again collapses it as well.
        header(2).findViewById(R.id.header_click).performClick();
        assertFalse(offers().isGroupExpanded(1));
        assertTrue(offers().isGroupExpanded(2));
        header(2).findViewById(R.id.header_click).performClick();
        assertFalse(offers().isGroupExpanded(2));
    }

    @Test
    public void conditionsAndRatingsOpenTheWebPageWithTheOffersGo() {
        openFiat();
        ExpandableListAdapter adapter = offers().getExpandableListAdapter();
        // The last child of group 1 is its conditions row, and child 1 of group 2 is its mileage
        // text.
        int last = adapter.getChildrenCount(1) - 1;
        View mileage = adapter.getChildView(2, 1, false, null, offers());
        assertEquals("250 km a day are included for the whole rental; each kilometre beyond is charged at the desk.", ((TextView) mileage.findViewById(R.id.child_desc)).getText().toString());
        View conditions = adapter.getChildView(1, last, true, null, offers());
        assertEquals("Rental conditions", ((TextView) conditions.findViewById(R.id.rental_cond_text)).getText().toString());
        conditions.performClick();
        idle();
        assertTrue(page() instanceof AlertWebViewFragment);
        // The go value in the URL is the one that renting group 1 stores in Constants.alertSelect.
        assertEquals("https://app.carhire.example/v1/pages/conditions?supplier=s1&lang=en&go=c1-s1-0", Constants.webViewURL);

        // Back returns from the web page to the offers, so group 2's header can be built again for
        // its ratings control.
        activity.onBackPressed();
        idle();
        header(2).findViewById(R.id.rating_click).performClick();
        idle();
        assertEquals("https://app.carhire.example/v1/pages/ratings?supplier=s2&lang=en&go=c1-s2-0", Constants.webViewURL);
    }

    @Test
    public void rentWithOneSelectionOpensTheReservation() {
        openFiat();
        rentOffer(1);
        assertTrue(page() instanceof RezervationFragment);
        // With a single selection the rent button skips the list and stores that selection's go
        // value directly.
        assertEquals("c1-s1-0", Constants.alertSelect.getGo());
        assertEquals("Reservation", text(R.id.toolbar_title_text));
    }

    @Test
    public void rentWithSeveralSelectionsListsThemAndARowOpensTheReservation() {
        openFiat();
        rentOffer(2);
        assertTrue(page() instanceof SelectCarItemsFragment);
        ListView rows = view(R.id.teklifListView);
        // Group 2 has two selections, so the list page opens instead of the reservation.
        assertEquals(2, count(rows));
        View second = row(rows, 1);
        assertEquals("Office near the airport", ((TextView) second.findViewById(R.id.alert_dialog_title)).getText().toString());
        assertEquals("07:00 - 23:00", ((TextView) second.findViewById(R.id.alert_dialog_hours)).getText().toString());
        Button select = second.findViewById(R.id.alert_dialog_button);
        assertEquals("Select", select.getText().toString());
        select.performClick();
        idle();
        assertTrue(page() instanceof RezervationFragment);
        assertEquals("c1-s2-1", Constants.alertSelect.getGo());
        activity.onBackPressed();
        idle();
        // Back from this reservation leaves page at 5, not the 6 the reservation itself uses.
        assertEquals(5, Constants.page);
    }
}
