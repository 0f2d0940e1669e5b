/*
 * Covers the language and currency pages reached from the search form. Each page is filtered
 * through a shared search view, a row is tapped, and the form returns with the choice applied. A
 * language choice reloads the visible texts and reaches pages and dialogs built later; it also
 * clears the chosen places and is saved in the default preferences. A currency choice sets the
 * symbol held in Constants and the prices on the car list and offer detail.
 */
package com.bramerix.mobile;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.bramerix.mobile.Search.MainSearch;
import com.bramerix.mobile.Utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LanguageCurrencyTest extends AppTestCase {

    /**
     * Sets the query without submitting it, then polls until the given list shows the expected
     * number of rows, because the filtered result is not read until that count is reached.
     */
    private void search(String typed, final int rows, int list) throws InterruptedException {
        ((SearchView) view(R.id.list_search_view)).setQuery(typed, false);
        final ListView shown = view(list);
        waitUntil(() -> count(shown) == rows);
    }

    @Test
    public void chosenLanguageReloadsTheTextsAndClearsThePlaces() throws InterruptedException {
        launch("device-lang");
        choosePlace(R.id.txt_alisyeri, "AYT", 0);
        click(R.id.ll_dil);
        assertEquals("Language", text(R.id.toolbar_title_text));
        search("deu", 1, R.id.lang_listview);
        tapRow((ListView) view(R.id.lang_listview), 0);
        assertTrue(page() instanceof MainSearch);
        assertEquals("de", Constants.lang);
        assertEquals("Autos finden", text(R.id.aracbul_button));
        // The pick place chosen before the switch is cleared twice over: the field shows the new
        // hint instead of text, and the static id is null.
        assertEquals("", text(R.id.txt_alisyeri));
        assertEquals("Stadt oder Flughafen", ((TextView) view(R.id.txt_alisyeri)).getHint().toString());
        assertNull(Constants.ALISID);
        // The choice is stored under the key "lang" in default preferences, so it outlives the
        // activity.
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(activity).getString("lang", null));
    }

    @Test
    public void theChosenLanguageReachesTheBookingPageAndItsDialogs() throws InterruptedException {
        launch("demo-device");
        click(R.id.ll_dil);
        search("deu", 1, R.id.lang_listview);
        tapRow((ListView) view(R.id.lang_listview), 0);
        click(R.id.ll_rezer);
        assertEquals("Kommend", text(R.id.second_title));
        // Opening the first booking and then its mail dialog proves the language reaches pages
        // built after the switch, down to the dialog button labels.
        row((ListView) view(R.id.mybooked_listview), 0).findViewById(R.id.mybooked_next).performClick();
        idle();
        assertEquals("Ihre Buchung", text(R.id.toolbar_title_text));
        click(R.id.ll_email);
        AlertDialog mail = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Senden", mail.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Schließen", mail.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void chosenCurrencyShowsOnTheFormAndPricesTheNextSearch() throws InterruptedException {
        launch("device-currency");
        click(R.id.ll_para);
        assertEquals("Currency", text(R.id.toolbar_title_text));
        // A query with no match empties the list first, so the later single-row count comes from a
        // real filter and not from a leftover list.
        search("zzz", 0, R.id.currency_listview);
        search("eur", 1, R.id.currency_listview);
        tapRow((ListView) view(R.id.currency_listview), 0);
        assertTrue(page() instanceof MainSearch);
        assertEquals("EUR", text(R.id.search_para));
        assertEquals("€", Constants.monetary);

        choosePlace(R.id.txt_alisyeri, "AYT", 0);
        click(R.id.aracbul_button);
        ListView cars = view(R.id.car_select_listview);
        // Row 2 reads €67.50, which is 3 × 22.50, the daily rate this row carries in the date
        // test. No conversion applies now that the currency is euro, and group 2 on the offer
        // detail must show the same price.
        assertEquals("€67.50", ((TextView) row(cars, 2).findViewById(R.id.yesil_fiyat)).getText().toString());
        tapRow(cars, 2);
        android.widget.ExpandableListView offers = view(R.id.car_detail_exlistview);
        TextView price = offers.getExpandableListAdapter().getGroupView(2, false, null, offers).findViewById(R.id.header_price);
        assertEquals("€67.50", price.getText().toString());
    }
}
