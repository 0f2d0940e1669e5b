/*
 * Drives the reservation page that rent() reaches. It covers the extras rows with their free and
 * maximum counts, full protection, and the payment spinner that splits the total into a part paid
 * now and a part paid at the desk. It also covers the detail panel, the country and phone code
 * pickers, the prefilled driver data and the birthday picker. Every price traces back to one base:
 * a rental of 72.00 EUR shown as $77.76, which is a 1.08 rate. The total, the button price and the
 * desk alert are read after each change.
 */
package com.bramerix.mobile;

import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bramerix.mobile.Rezervation.Country_PhoneCode.Country_PhoneCodeFragment;
import com.bramerix.mobile.Rezervation.RezervationFragment;
import com.bramerix.mobile.Utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReservationTest extends AppTestCase {

    /** Binds extra position as the extras row binds it and taps its plus or minus. */
    private void tapExtra(int position, int button) {
        // Creates and binds a new holder each time, so its buttons reflect the adapter's current
        // counts and visibility, and their listeners act on the live data.
        RecyclerView extras = view(R.id.extras_recycler);
        RecyclerView.ViewHolder holder = extras.getAdapter().onCreateViewHolder(extras, 0);
        extras.getAdapter().onBindViewHolder(holder, position);
        holder.itemView.findViewById(button).performClick();
    }

    /**
     * Reads one field of a freshly bound row, so the text reflects the adapter data after earlier
     * taps.
     */
    private String extraText(int position, int id) {
        RecyclerView extras = view(R.id.extras_recycler);
        RecyclerView.ViewHolder holder = extras.getAdapter().onCreateViewHolder(extras, 0);
        extras.getAdapter().onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void extrasMoveTheTotalsWithinTheirFreeAndMaxCounts() {
        rent("device-extras", 2, 1);
        // Fiat Egea at Sunrise Rent for 3 days: 72.00 EUR, 77.76 USD
        assertEquals("$77.76", text(R.id.rezer_toplam_fiyat));
        assertEquals("Additional driver", extraText(0, R.id.extras_title));
        assertEquals("Free", extraText(0, R.id.extras_price));
        // The first additional driver is free, so the total stays at $77.76 and no desk alert
        // shows.
        tapExtra(0, R.id.extras_plus);
        assertEquals("$77.76", text(R.id.rezer_toplam_fiyat));
        assertEquals(View.GONE, view(R.id.payment_error).getVisibility());
        tapExtra(0, R.id.extras_plus);
        // the second driver is charged 3 days at 6.00 EUR: 19.44 USD, paid at the desk
        assertEquals("$97.20", text(R.id.rezer_toplam_fiyat));
        // $97.20 is $77.76 plus $19.44, and the alert repeats that desk share.
        assertEquals(View.VISIBLE, view(R.id.payment_error).getVisibility());
        assertEquals("You pay $19.44 at the desk.", text(R.id.payment_error));
        // at its max of two the plus button is gone
        RecyclerView extras = view(R.id.extras_recycler);
        RecyclerView.ViewHolder holder = extras.getAdapter().onCreateViewHolder(extras, 0);
        extras.getAdapter().onBindViewHolder(holder, 0);
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.extras_plus).getVisibility());
        // Three minus taps starting from two reach 0 and stop there. The total and the alert
        // return to the base.
        tapExtra(0, R.id.extras_minus);
        tapExtra(0, R.id.extras_minus);
        tapExtra(0, R.id.extras_minus);
        assertEquals("0", extraText(0, R.id.extras_count));
        assertEquals("$77.76", text(R.id.rezer_toplam_fiyat));
        assertEquals(View.GONE, view(R.id.payment_error).getVisibility());
        // two child seats and a GPS added and removed again leave nothing to pay at the desk
        tapExtra(2, R.id.extras_plus);
        tapExtra(2, R.id.extras_plus);
        tapExtra(1, R.id.extras_plus);
        tapExtra(2, R.id.extras_minus);
        tapExtra(2, R.id.extras_minus);
        tapExtra(1, R.id.extras_minus);
        assertEquals(View.GONE, view(R.id.payment_error).getVisibility());
        // extras chosen while everything is paid now count in the lira amount of the part payment
        tapExtra(2, R.id.extras_plus);
        tapExtra(2, R.id.extras_plus);
        tapExtra(1, R.id.extras_plus);
        ((Spinner) view(R.id.payment_options)).setSelection(1);
        idle();
        // With part payment, the desk share is $62.21 of the rental plus $42.12 for the two child
        // seats and the GPS, which gives $104.33. The lira amount appears only with this option.
        assertEquals("You pay $104.33 at the desk. That is about 3,381.00 TRY.", text(R.id.payment_error));
    }

    @Test
    public void fullProtectionAndPartPaymentShowInTheButtonAlertAndDetailPanel() {
        rent("device-protection", 2, 1);
        // Before protection is added, the button shows the whole rental, because the default
        // option pays everything now.
        assertEquals("$77.76", text(R.id.payment_button_price));
        click(R.id.full_add_image);
        assertEquals("Remove", text(R.id.full_add_text));
        // Protection adds $29.16, which brings the total to $106.92.
        assertEquals("$106.92", text(R.id.rezer_toplam_fiyat));
        assertEquals("$106.92", text(R.id.payment_button_price));

        ((Spinner) view(R.id.payment_options)).setSelection(1);
        idle();
        // 20% of the rental now with the protection; the rest at the desk, also in lira
        assertEquals("$44.71", text(R.id.payment_button_price));
        // 20% of $77.76 rounds to $15.55. Adding the $29.16 protection gives the $44.71 paid now,
        // and $77.76 − $15.55 = $62.21 is left for the desk.
        assertEquals("You pay $62.21 at the desk. That is about 2,016.00 TRY.", text(R.id.payment_error));

        // The detail panel shows the same split: rental, protection, the part paid now, the desk
        // part and the total.
        click(R.id.detay_button);
        assertEquals(View.VISIBLE, view(R.id.ll_rezer_detay).getVisibility());
        assertEquals("$77.76", text(R.id.detay_arac_fiyat));
        assertEquals("$29.16", text(R.id.detay_koruma_price));
        assertEquals("$44.71", text(R.id.detay_simdi_price));
        assertEquals("$62.21", text(R.id.detay_teslimat_price));
        assertEquals("$106.92", text(R.id.detay_toplam_fiyat));
        click(R.id.detay_close_view);
        assertEquals(View.GONE, view(R.id.ll_rezer_detay).getVisibility());

        // A second tap removes protection and brings the total back to $77.76.
        click(R.id.full_add_image);
        assertEquals("Add", text(R.id.full_add_text));
        assertEquals("$77.76", text(R.id.rezer_toplam_fiyat));
        // a charged extra, then the option that pays everything now: the desk alert has no local part
        tapExtra(0, R.id.extras_plus);
        tapExtra(0, R.id.extras_plus);
        ((Spinner) view(R.id.payment_options)).setSelection(0);
        idle();
        // Paying everything now still leaves the second driver's $19.44 for the desk, but the
        // alert then has no lira amount.
        assertEquals("You pay $19.44 at the desk.", text(R.id.payment_error));
    }

    /**
     * Opens a country or phone code list from the given field, checks the list's title, filters it
     * down to one row and taps it, which returns to the reservation page.
     */
    private void chooseFromList(int field, String typed, String expectedTitle) throws InterruptedException {
        click(field);
        assertTrue(page() instanceof Country_PhoneCodeFragment);
        assertEquals(expectedTitle, text(R.id.toolbar_title_text));
        ((SearchView) view(R.id.list_search_view)).setQuery(typed, false);
        final ListView list = view(R.id.country_phone_listview);
        waitUntil(() -> count(list) == 1);
        tapRow(list, 0);
    }

    @Test
    public void countryAndPhoneCodeListsSearchAndKeepTheCodeWhenThePageIsBuiltAgain() throws InterruptedException {
        rent("device-country", 2, 1);
        assertEquals("US", text(R.id.ülke_click));
        assertEquals("", typed(R.id.name_edt));
        assertEquals("First name", ((EditText) view(R.id.name_edt)).getHint().toString());
        chooseFromList(R.id.ülke_click, "germ", "Country");
        // Choosing a country returns to page 6 with the chosen code in the field.
        assertEquals(6, Constants.page);
        assertEquals("DE", text(R.id.ülke_click));
        chooseFromList(R.id.phone_click, "(+44", "Phone code");
        assertEquals("+44", text(R.id.phone_click));

        ((EditText) view(R.id.name_edt)).setText("Ada");
        ((EditText) view(R.id.sirket_unvan)).setText("Engines Ltd");
        click(R.id.sirket_chk);
        // The company section becomes visible only once the company box is ticked.
        assertEquals(View.VISIBLE, view(R.id.ll_sirket).getVisibility());
        ((Spinner) view(R.id.payment_options)).setSelection(1);
        idle();
        // Back leaves the reservation page and rentOffer(1) builds it again. The country, phone
        // code, typed texts, company section, payment option and desk alert must all come back as
        // they were left.
        activity.onBackPressed();
        idle();
        rentOffer(1);
        assertTrue(page() instanceof RezervationFragment);
        assertEquals("DE", text(R.id.ülke_click));
        assertEquals("+44", text(R.id.phone_click));
        assertEquals("Ada", ((EditText) view(R.id.name_edt)).getText().toString());
        assertEquals("Engines Ltd", ((EditText) view(R.id.sirket_unvan)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.ll_sirket).getVisibility());
        assertEquals(1, ((Spinner) view(R.id.payment_options)).getSelectedItemPosition());
        assertEquals("You pay $62.21 at the desk. That is about 2,016.00 TRY.", text(R.id.payment_error));
    }

    private String typed(int id) {
        return ((EditText) view(id)).getText().toString();
    }

    @Test
    public void driverOfTheLatestBookingFillsTheFormAndBirthdayPickerShowsTheChosenDay() {
        rent("demo-device", 2, 1);
        // The driver fields arrive filled from the latest booking; joining all seven checks them
        // in one assertion.
        assertEquals("Ada Lovelace ada@mail.example GB +44 7700900123 10 December 1985", typed(R.id.name_edt) + " " + typed(R.id.surname_edt)
                + " " + typed(R.id.email_edt) + " " + text(R.id.ülke_click) + " " + text(R.id.phone_click) + " " + typed(R.id.phone_edt) + " " + text(R.id.dogum_click));
        click(R.id.dogum_click);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        ((ShadowDatePickerDialog) shadowOf(dialog)).getOnDateSetListenerCallback().onDateSet(dialog.getDatePicker(), 1990, 4, 20);
        assertEquals("20 May 1990", text(R.id.dogum_click));
    }
}
