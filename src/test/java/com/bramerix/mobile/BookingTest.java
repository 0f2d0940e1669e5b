/*
 * Drives the reservation form through the stub's booking flow: validation messages from the
 * service, the phone confirmation dialog, the SMS PIN step with wrong, expired and refreshed
 * codes, and the 3-D Secure page whose link opens the booking. fillForm() sets each field directly
 * and answers the birthday picker through its listener. book(), confirmPhone() and enterPin() must
 * run in that order, because each one works on the dialog the step before left as the latest. PINs
 * are read from what the stub prints, through pinsSent() and lastPin().
 */
package com.bramerix.mobile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.bramerix.mobile.Booked.BookedFragment;
import com.bramerix.mobile.Utils.AlertWebViewFragment;
import com.bramerix.mobile.Utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends AppTestCase {

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Fills the reservation form as a driver would, leaving out what the test leaves out. */
    private void fillForm(String name, String card) {
        type(R.id.name_edt, name);
        type(R.id.surname_edt, "Lovelace");
        type(R.id.email_edt, "ada@mail.example");
        type(R.id.phone_edt, "5551234567");
        click(R.id.dogum_click);
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        ((ShadowDatePickerDialog) shadowOf(birthday)).getOnDateSetListenerCallback().onDateSet(birthday.getDatePicker(), 1985, 11, 10);
        birthday.dismiss();
        type(R.id.kart_name, "ADA LOVELACE");
        type(R.id.kart_number, card);
        ((Spinner) view(R.id.kart_ay)).setSelection(12);
        ((Spinner) view(R.id.kart_yıl)).setSelection(3);
        type(R.id.kart_cvv, "123");
        ((CheckBox) view(R.id.kiralama_kosul_chk)).setChecked(true);
        idle();
    }

    private void book() {
        click(R.id.paymet_button);
    }

    /** Answers the select_phone step with the driver's phone. */
    private void confirmPhone() {
        Dialog phone = ShadowDialog.getLatestDialog();
        assertTrue(phone.isShowing());
        ((Spinner) phone.findViewById(R.id.findeks_phone_select_spinner)).setSelection(1);
        idle();
        ((EditText) phone.findViewById(R.id.findeks_phone_input)).setText("5551234567");
        phone.findViewById(R.id.findeks_phone_next).performClick();
        idle();
    }

    private void enterPin(String pin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.findeks_code_edittext)).setText(pin);
        dialog.findViewById(R.id.findeks_code_next).performClick();
        idle();
    }

    @Test
    public void aMissingFieldOrBadCardComesBackAsTheServiceMessage() {
        rent("device-form-errors", 2, 1);
        // The first name is left empty, so the service's message names First name; the second card
        // differs from the accepted one only in its last digit, and the service rejects it.
        fillForm("", "4111111111111111");
        book();
        assertEquals("Please fill in: First name.", dialogMessage());
        fillForm("Ada", "4111111111111112");
        book();
        assertEquals("The card number is not valid.", dialogMessage());
        // After both errors the app stays on the reservation page, whose page value is 6.
        assertEquals(6, Constants.page);
    }

    @Test
    public void phoneAndPinStepsBookTheCarAndOpenTheBooking() {
        rent("device-book", 2, 1);
        fillForm("Ada", "4111111111111111");
        book();
        Dialog phone = ShadowDialog.getLatestDialog();
        assertEquals("Confirm your phone", ((android.widget.TextView) phone.findViewById(R.id.findeks_phone_title)).getText().toString());
        confirmPhone();
        // Picks a code that is sure to differ from the one just sent, so the wrong-code path runs
        // whatever PIN the stub chose.
        enterPin(lastPin().equals("000000") ? "000001" : "000000");
        assertEquals("The code is wrong.", dialogMessage());
        assertEquals(6, Constants.page);

        // Booking again after a wrong code starts over from the phone step.
        book();
        // a phone chosen, then the placeholder, then the phone again
        Spinner phones = ShadowDialog.getLatestDialog().findViewById(R.id.findeks_phone_select_spinner);
        phones.setSelection(1);
        idle();
        phones.setSelection(0);
        idle();
        confirmPhone();
        // Counts the PINs sent so far, to show that the refresh sends exactly one more.
        int sent = pinsSent().size();
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        // 181 seconds of looper time run past the PIN's countdown, after which the timer text must
        // read as expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertEquals("The code has expired.", ((android.widget.TextView) pin.findViewById(R.id.findeks_timer)).getText().toString());
        pin.findViewById(R.id.findeks_code_refresh).performClick();
        idle();
        assertEquals(sent + 1, pinsSent().size());
        enterPin(lastPin());
        // the stored form carries the chosen phone once and neither the refresh nor the PIN
        String form = Constants.postBuilder.toString();
        // indexOf equal to lastIndexOf means select_phone appears at most once, although the phone
        // was chosen, cleared and chosen again.
        assertEquals(form.indexOf("select_phone="), form.lastIndexOf("select_phone="));
        assertFalse(form.contains("send_pin"));
        assertTrue(page() instanceof BookedFragment);
        assertTrue(Constants.bookedID.startsWith("BK"));
        assertEquals(Constants.bookedID, text(R.id.rezer_no_info));
        assertEquals("Your booking", text(R.id.toolbar_title_text));

        // My bookings asks the service again, so the open tab lists the new booking with no tap
        click(R.id.booked_ok_button);
        assertEquals(9, Constants.page);
        assertEquals(2, Constants.isBookedPage);
        android.widget.ListView list = view(R.id.mybooked_listview);
        assertEquals(1, count(list));
        assertEquals("Antalya Airport", ((android.widget.TextView) row(list, 0).findViewById(R.id.my_booked_location)).getText().toString());
    }

    @Test
    public void threeDSecurePaymentOpensItsPageWhoseLinkOpensTheBooking() {
        rent("device-3d", 2, 2);
        tapRowButton();
        fillForm("Ada", "4111111111111111");
        book();
        confirmPhone();
        enterPin(lastPin());
        assertTrue(page() instanceof AlertWebViewFragment);
        assertTrue(Constants.webViewURL.startsWith("https://app.carhire.example/v1/pages/3d?booking=BK"));
        // Takes the booking id out of the 3-D page URL: a URL holding booking=BK123&lang=en yields
        // BK123.
        String id = Constants.webViewURL.replaceAll(".*booking=(BK\\d+).*", "$1");
        WebView web = view(R.id.webview);
        // Hands the in-app link to the WebView's client the way a page load would, so the app's
        // URL handling opens the booking with no real page loaded.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "inapp://booked?id=" + id);
        idle();
        assertTrue(page() instanceof BookedFragment);
        assertEquals(id, text(R.id.rezer_no_info));
    }

    /**
     * Offer group 2 has several selections, so renting it opens a selection list; this presses
     * Select on its first row to reach the form.
     */
    private void tapRowButton() {
        android.widget.ListView rows = view(R.id.teklifListView);
        row(rows, 0).findViewById(R.id.alert_dialog_button).performClick();
        idle();
    }
}
