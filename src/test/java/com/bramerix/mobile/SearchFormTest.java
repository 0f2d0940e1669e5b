/*
 * Exercises the search form. It covers the pick and drop date pickers and their rules, the pickup
 * hour, the typed driver age and a search with no place chosen. It also covers the share, mail and
 * web links, the about page, and the push id sent with the form request. Dates are built relative
 * to today, so the checks hold on any day the tests run.
 */
package com.bramerix.mobile;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.mobile.SelectCar.FragmentSelectCar;
import com.bramerix.mobile.Utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchFormTest extends AppTestCase {

    /**
     * Opens the field's picker and calls its date-set callback directly with the day's fields. It
     * then dismisses the picker and idles, so the form has applied or refused the date before the
     * field is read.
     */
    private void chooseDate(int field, Calendar day) {
        click(field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        ((ShadowDatePickerDialog) shadowOf(dialog)).getOnDateSetListenerCallback()
                .onDateSet(dialog.getDatePicker(), day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.dismiss();
        idle();
    }

    /**
     * Returns today moved by the given number of days; a negative count gives a past day.
     */
    private static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /**
     * Formats a day the way the form shows it, with English month names, so it can be compared
     * with field text.
     */
    private static String shown(Calendar day) {
        return new SimpleDateFormat("dd MMMM yyyy", new Locale("en")).format(day.getTime());
    }

    @Test
    public void datePickersRefusePastPickAndMoveDropPastNewPick() {
        launch("device-dates");
        String pick = text(R.id.calendar_cikistarihi);
        // A pick date two days in the past is refused, and the field keeps its old text.
        chooseDate(R.id.calendar_cikistarihi, inDays(-2));
        assertEquals(pick, text(R.id.calendar_cikistarihi));

        chooseDate(R.id.calendar_cikistarihi, inDays(10));
        assertEquals(shown(inDays(10)), text(R.id.calendar_cikistarihi));
        // A pick date on day 10 pushes the drop date to day 11, the day after. The static finish
        // date holds that same day in yyyy-MM-dd form.
        assertEquals(shown(inDays(11)), text(R.id.calendar_donustarihi));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(inDays(11).getTime()), Constants.finishDate);

        // Day 9 falls before the pick day, so it is refused for drop and day 11 stays.
        chooseDate(R.id.calendar_donustarihi, inDays(9));
        assertEquals(shown(inDays(11)), text(R.id.calendar_donustarihi));
        chooseDate(R.id.calendar_donustarihi, inDays(14));
        ((android.widget.Spinner) view(R.id.clock_cikistarihi)).setSelection(19);
        // Spinner position 19 yields the 09:30 pickup time that the later check reads from
        // CIKITARIHI.
        idle();
        choosePlace(R.id.txt_alisyeri, "AYT", 0);
        click(R.id.aracbul_button);
        assertTrue(page() instanceof FragmentSelectCar);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(inDays(10).getTime()) + "T09:30", Constants.CIKITARIHI);
        // 10 days at 09:30 to 14 days at 10:00 is 5 rental days: Fiat Egea at 22.50 a day
        ListView list = view(R.id.car_select_listview);
        // The half hour past four whole days counts as a fifth day. 5 × 22.50 = 112.50, which
        // shows as $121.50 at the 1.08 rate seen in the reservation prices.
        assertEquals("$121.50", ((TextView) row(list, 2).findViewById(R.id.yesil_fiyat)).getText().toString());
    }

    @Test
    public void typedAgeIsSentAndAnAgeOutOfRangeComesBackAsTheServiceMessage() {
        launch("device-age");
        choosePlace(R.id.txt_alisyeri, "AYT", 0);
        ((CheckBox) view(R.id.search_age_chk)).setChecked(false);
        ((EditText) view(R.id.age_input)).setText("22");
        // With the age box unticked, the typed age of 22 is used, and the second car row warns
        // about a young driver fee.
        click(R.id.aracbul_button);
        ListView list = view(R.id.car_select_listview);
        assertEquals("Drivers under 25 may pay a young driver fee at the desk.",
                ((TextView) row(list, 1).findViewById(R.id.carselect_item_alert)).getText().toString());

        activity.onBackPressed();
        idle();
        // The typed age is still there after going back to the form.
        assertEquals("22", ((EditText) view(R.id.age_input)).getText().toString());
        ((EditText) view(R.id.age_input)).setText("12");
        click(R.id.aracbul_button);
        // An age of 12 comes back as the service's message in a dialog instead of a car list.
        assertEquals("The driver must be between 18 and 99.", dialogMessage());
    }

    @Test
    public void searchWithoutPickPlaceOpensThePlacePicker() {
        launch("device-noplace");
        click(R.id.aracbul_button);
        // Searching with no pick place opens page 3 with type 1 instead of the car list.
        assertEquals(3, Constants.page);
        assertEquals(1, Constants.type);
    }

    @Test
    public void shareMailWebAndAboutRowsOpenTheirTargets() {
        launch("device-links");
        click(R.id.begen_paylas);
        // Each link row starts an outside intent, which is checked by its action and data.
        assertEquals("https://www.carhire.example/share", nextStarted(activity).getData().toString());
        click(R.id.mail_gönder);
        Intent mail = nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@carhire.example", mail.getData().toString());
        click(R.id.telefon_ac);
        assertEquals("https://www.carhire.example", nextStarted(activity).getData().toString());

        click(R.id.uygulama_hakkında);
        assertEquals(8, Constants.page);
        assertEquals("About", text(R.id.toolbar_title_text));
        assertTrue(text(R.id.about_text).startsWith("Car hire at hundreds of places.\nCompare"));
        click(R.id.ll_about_web);
        assertEquals("https://www.carhire.example", nextStarted(activity).getData().toString());
        click(R.id.ll_about_email);
        // The mail row on the about page wraps its mail intent in a chooser, while the form's mail
        // row starts SENDTO directly.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("help@carhire.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
    }

    @Test
    public void searchFormSendsThePushIdToTheService() {
        launch("device-push");
        String token = com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
        boolean answered = false;
        // Any logged result under the tag passes if it carries a push_id equal to the device
        // token.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("result=")) {
            answered |= item.msg.contains("\"push_id\":\"" + token + "\"");
        }
        assertTrue(answered);
        // A non-empty token keeps the match from passing on an empty push_id.
        assertNotEquals("", token);
    }
}
