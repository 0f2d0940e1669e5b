/*
 * Drives the place picker from the search form: it opens from the pick or drop field, filters its
 * list by typed text, and a tapped row returns to the form. The tests check the field text, the
 * ids stored in Constants and the clear button's visibility. They also check that the search text
 * is kept per field across reopenings.
 */
package com.bramerix.mobile;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.mobile.CitySelect.CitySelectFragment;
import com.bramerix.mobile.Search.MainSearch;
import com.bramerix.mobile.Utils.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CitySelectTest extends AppTestCase {

    /**
     * Sets the picker's search text, then idles the main looper so the filtered list is rebuilt
     * before the caller counts its rows.
     */
    private void type(String text) {
        ((EditText) view(R.id.city_select_search)).setText(text);
        idle();
    }

    @Test
    public void typedPlaceBecomesPickAndAnotherBecomesDrop() {
        launch("device-city");
        click(R.id.txt_alisyeri);
        assertTrue(page() instanceof CitySelectFragment);
        assertEquals(View.VISIBLE, view(R.id.city_select_clear).getVisibility());
        type("antal");
        ListView list = view(R.id.city_select_listview);
        // "antal" matches two rows, and the first carries the code AYT; tapping it fills the pick
        // field and brings the form back.
        assertEquals(2, count(list));
        assertEquals("AYT", ((TextView) row(list, 0).findViewById(R.id.city_select_code)).getText().toString());
        tapRow(list, 0);
        assertTrue(page() instanceof MainSearch);
        assertEquals("Antalya Airport", text(R.id.txt_alisyeri));
        assertEquals(View.GONE, view(R.id.city_select_clear).getVisibility());

        click(R.id.txt_donusyeri);
        type("ist");
        tapRow((ListView) view(R.id.city_select_listview), 0);
        assertEquals("Istanbul Airport", text(R.id.txt_donusyeri));
        // The two choices land in separate statics, so the drop choice leaves the pick id in
        // place.
        assertEquals("101", Constants.ALISID);
        assertEquals("103", Constants.SELECTEDDONUSID);
    }

    @Test
    public void eachFieldReopensWithItsTextAndClearEmptiesIt() {
        launch("device-city-keys");
        click(R.id.txt_alisyeri);
        type("zzz");
        assertEquals(0, count((ListView) view(R.id.city_select_listview)));
        activity.onBackPressed();
        idle();
        click(R.id.txt_donusyeri);
        // The drop field opens with an empty search even though the pick field was left at "zzz",
        // which shows the text is kept per field.
        assertEquals("", ((EditText) view(R.id.city_select_search)).getText().toString());
        activity.onBackPressed();
        idle();
        click(R.id.txt_alisyeri);
        assertEquals("zzz", ((EditText) view(R.id.city_select_search)).getText().toString());
        type("mun");
        assertEquals(1, count((ListView) view(R.id.city_select_listview)));
        // Clear empties both the text and the list, so an empty query yields no rows rather than
        // all of them.
        click(R.id.city_select_clear);
        assertEquals("", ((EditText) view(R.id.city_select_search)).getText().toString());
        assertEquals(0, count((ListView) view(R.id.city_select_listview)));
    }
}
