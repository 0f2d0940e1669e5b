/*
 * Checks the booking page reached from My bookings against the seeded upcoming booking: the text
 * of each section, the e-mail dialog, and the actions that add a calendar event, print, open web
 * pages and return to the list. Every test starts with openUpcomingBooking(). cell() reads list
 * rows by building them from each list's adapter instead of reading what is on screen.
 * Constants.page is checked after going back to show which page the app treats as current.
 */
package com.bramerix.mobile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.mobile.MyBooked.FragmentMyBooked;
import com.bramerix.mobile.Utils.AlertWebViewFragment;
import com.bramerix.mobile.Utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookedPageTest extends AppTestCase {

    /** Opens the upcoming seeded booking BK100202 from My bookings. */
    private void openUpcomingBooking() {
        launch("demo-device");
        click(R.id.ll_rezer);
        // The row is built from the adapter and its next control is pressed, not the row itself;
        // that control opens the booking.
        row((ListView) view(R.id.mybooked_listview), 0).findViewById(R.id.mybooked_next).performClick();
        idle();
    }

    private String cell(int list, int position, int id) {
        ListView rows = view(list);
        // Positions count title rows as well: in the driver list, position 0 is the title and
        // position 1 holds the first value.
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }

    @Test
    public void everySectionIsFilledFromTheService() {
        openUpcomingBooking();
        assertEquals("BK100202", text(R.id.rezer_no_info));
        assertEquals("Renault Megane", text(R.id.booked_car_model));
        assertEquals("Compact", text(R.id.booked_class_title));
        assertEquals("We sent the details to ada@mail.example.\nShow this page at the desk.", text(R.id.email_title));
        assertEquals("Driver", cell(R.id.sürücü_info_listview, 0, R.id.item_one_title));
        assertEquals("Ada Lovelace", cell(R.id.sürücü_info_listview, 1, R.id.item_typeone_second));
        assertEquals("Izmir Adnan Menderes Airport", cell(R.id.arac_iade_listview, 1, R.id.item_typeone_second));
        assertEquals("+90 242 330 00 01", cell(R.id.arac_teslim_listview, 4, R.id.item_typeone_second));
        assertEquals("Bring your driving licence and the card used to book.", cell(R.id.arac_teslim_listview, 5, R.id.item_alert_title));
        // 7 days: rental 238.00 EUR, the second driver 42.00 EUR; 20% of the rental paid now
        assertEquals("302.40 USD", cell(R.id.arac_fiyati_listview, 2, R.id.item_typeone_second));
        assertEquals("You pay 250.99 USD at the desk.", text(R.id.booked_payment_alert));
        assertEquals("Collision damage waiver", cell(R.id.dahil_listview, 0, R.id.item_typetwo_txt));
        assertEquals("Held for at least one year.", cell(R.id.gereken_listview, 0, R.id.type_three_desc));
        assertEquals(View.VISIBLE, view(R.id.booked_rezer_iptal).getVisibility());
        assertEquals(View.GONE, view(R.id.booked_full_koruma).getVisibility());
        assertEquals(View.GONE, view(R.id.booked_degerlendir).getVisibility());

        // Opens the included-items section; the back press that follows must close it and leave
        // the app on the booking page, which Constants.page shows as 12.
        click(R.id.ll_dahil);
        assertEquals(View.VISIBLE, view(R.id.dahil_listview).getVisibility());
        activity.onBackPressed();
        idle();
        assertEquals(12, Constants.page);
    }

    /**
     * Searches the view tree depth first and returns the first EditText it meets, or null, so the
     * dialog's input is found by its type rather than by an id.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void emailSendsTheAddressAndShowsTheSuccessAlert() {
        openUpcomingBooking();
        click(R.id.ll_email);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText address = editText(dialog.getWindow().getDecorView());
        assertEquals("ada@mail.example", address.getText().toString());
        // The prefilled address is edited before confirming, and the service's success alert must
        // still follow.
        address.setText("ada.work@mail.example");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Done. We sent the e-mail.", dialogMessage());
    }

    @Test
    public void calendarPrintAndLinksStartTheirWork() throws Exception {
        openUpcomingBooking();
        click(R.id.ll_calendar_add);
        Intent event = nextStarted(activity);
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Car pick-up at Istanbul Airport", event.getStringExtra(CalendarContract.Events.TITLE));
        Calendar pick = Calendar.getInstance();
        // The event must begin 14 days from today; both sides are formatted as yyyy-MM-dd in the
        // same default zone, so the pickup hour does not matter: run on the 1st, the event must
        // start on the 15th.
        pick.add(Calendar.DAY_OF_MONTH, 14);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(pick.getTime()),
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)));

        click(R.id.ll_print);
        // Print acts after a delay; 1100 ms of looper time let that work run, after which the
        // required-documents list must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, view(R.id.gereken_listview).getVisibility());

        click(R.id.booked_rezer_iptal);
        assertTrue(page() instanceof AlertWebViewFragment);
        assertEquals("https://app.carhire.example/v1/pages/cancellation?booking=BK100202&lang=en", Constants.webViewURL);
        // Closing the web page must put Constants.page back to the booking page's value, so the
        // later back press and OK button act on the booking.
        click(R.id.close_button);
        assertEquals(12, Constants.page);
        click(R.id.booked_kiralama_kosulları);
        assertEquals("https://app.carhire.example/v1/pages/conditions?supplier=s1&lang=en", Constants.webViewURL);
        activity.onBackPressed();
        idle();

        // OK leaves the booking and returns to the My bookings list.
        click(R.id.booked_ok_button);
        assertTrue(page() instanceof FragmentMyBooked);
    }
}
