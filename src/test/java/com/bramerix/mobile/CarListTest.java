/*
 * Covers the search results: the company loading overlay while a search runs, the car list that
 * replaces it, going back from car details without searching again, and the filter page's choices,
 * chips, reset and outside tap. holdRequests() and release() keep the search pending so the
 * overlay can be examined. The logo test also holds the object returned by the stub's start(), so
 * the stub's answer to a logo download waits. Filter values are tapped on rows and view holders
 * built by hand from their adapters, so nothing needs to be laid out.
 */
package com.bramerix.mobile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.mobile.CarDetails.FragmentCarDetails;
import com.bramerix.mobile.Filter.FilterListVo;
import com.bramerix.mobile.Filter.GridViewAdapter;
import com.bramerix.mobile.SelectCar.FragmentSelectCar;
import com.bramerix.mobile.Utils.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CarListTest extends AppTestCase {

    @Test
    public void searchShowsTheCompanyOverlayThenCarsPricedInTheCurrency() {
        launch("device-list");
        choosePlace(R.id.txt_alisyeri, "AYT", 0);
        // Holding requests keeps the search pending, so the overlay stays up after the tap.
        holdRequests();
        click(R.id.aracbul_button);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("companyloading"));
        // Back while the overlay shows must not remove it; it stays the top page until the search
        // answers.
        activity.onBackPressed();
        idle();
        assertTrue(page() instanceof com.bramerix.mobile.Utils.CompanyLoadingFragment);
        // Running the held search must remove the overlay by its tag and show the results page.
        release();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("companyloading"));
        assertTrue(page() instanceof FragmentSelectCar);
        ListView list = view(R.id.car_select_listview);
        // result row, warnings row, then the four cars served at Antalya Airport, cheapest first
        assertEquals(6, count(list));
        assertEquals("4 cars found", ((TextView) row(list, 0).findViewById(R.id.carlist_arac_sayisi)).getText().toString());
        View first = row(list, 2);
        assertEquals("Fiat Egea", ((TextView) first.findViewById(R.id.araba_model)).getText().toString());
        assertEquals("$72.90", ((TextView) first.findViewById(R.id.yesil_fiyat)).getText().toString());
        assertEquals("2 offers", ((TextView) first.findViewById(R.id.toplam_teklif)).getText().toString());
        assertEquals("Antalya Airport", text(R.id.car_select_alis));
        assertEquals("Antalya Airport", text(R.id.car_select_donus));
    }

    @Test
    public void theCompanyOverlayCyclesTheSupplierLogosWhileTheSearchRuns() throws Exception {
        launch("device-logos");
        choosePlace(R.id.txt_alisyeri, "AYT", 0);
        // Logos are cached as encoded strings in the activity's private preferences, keyed by
        // supplier entry; the second entry is seeded there and the first is dropped from Picasso's
        // memory cache, so the two are loaded in different ways.
        final android.content.SharedPreferences cache = activity.getPreferences(android.content.Context.MODE_PRIVATE);
        final String first = Constants.best_suppliers.optString(0);
        String second = Constants.best_suppliers.optString(1);
        String cached = Constants.encodeTobase64(android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888));
        cache.edit().putString(second, cached).commit();
        com.squareup.picasso.Picasso.with(activity).invalidate(first);
        holdRequests();
        // the service answers the first logo's download only once the cached second logo is shown
        synchronized (stub.carhire.CarHireService.start()) {
            click(R.id.aracbul_button);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        }
        // After the lock is let go, polls up to 250 times for the first logo to be cached, idling
        // only 2 ms each time so the overlay barely moves on.
        for (int i = 0; i < 250 && !cache.contains(first); i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2));
        }
        // A download must not overwrite the second logo that was already cached.
        assertEquals(cached, cache.getString(second, null));
        // Every supplier logo must end up cached; 1500 ms after each one lets the overlay step on
        // to the next.
        for (int i = 0; i < Constants.best_suppliers.length(); i++) {
            final String logo = Constants.best_suppliers.optString(i);
            waitUntil(() -> cache.contains(logo));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        }
        // The overlay's views are taken before release(), because the fragment and its tag are
        // gone once the search answers.
        View overlay = activity.getSupportFragmentManager().findFragmentByTag("companyloading").getView();
        android.widget.ImageView logo = overlay.findViewById(R.id.companyLogo);
        View spin = overlay.findViewById(R.id.outlayout);
        release();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("companyloading"));
        // once removed, the overlay neither spins nor changes its logo
        float turned = spin.getRotation();
        android.graphics.drawable.Drawable shown = logo.getDrawable();
        // After 3000 ms the rotation must match exactly and the drawable must be the same object,
        // so no animation or logo timer outlives the removal.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        assertEquals(turned, spin.getRotation(), 0);
        assertSame(shown, logo.getDrawable());
    }

    @Test
    public void backFromCarDetailsShowsTheSameListWithoutNewRequest() {
        searchCars("device-back");
        // The list object is kept so the test can show that going back reuses it instead of
        // fetching a new one.
        java.util.List<?> cars = Constants.carList;
        tapRow((ListView) view(R.id.car_select_listview), 3);
        assertTrue(page() instanceof FragmentCarDetails);
        assertEquals("Renault Megane", Constants.carobject.getModel());
        // Any request made while going back would be stored, so a count of zero shows none was
        // made.
        holdRequests();
        activity.onBackPressed();
        idle();
        assertTrue(page() instanceof FragmentSelectCar);
        assertEquals(0, heldRequests());
        assertSame(cars, Constants.carList);
        assertEquals(6, count((ListView) view(R.id.car_select_listview)));
    }

    /** The filter group row at position, built as the filter list builds it. */
    private View group(int position) {
        ListView groups = view(R.id.filter_listview);
        return row(groups, position);
    }

    /** Taps value position of a chip or checkbox row of a filter group. */
    private static void chooseValue(View group, int recycler, int position) {
        RecyclerView values = group.findViewById(recycler);
        RecyclerView.Adapter adapter = values.getAdapter();
        // Creates a holder with view type 0 and binds it to position without attaching it to the
        // recycler, then clicks the chip text in the big recycler or the checkbox in any other.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(values, 0);
        adapter.onBindViewHolder(holder, position);
        View target = recycler == R.id.filter_big_recycler ? holder.itemView.findViewById(R.id.horizontal_item_textview)
                : holder.itemView.findViewById(R.id.horizontal_item_checkbox);
        target.performClick();
    }

    @Test
    public void filterNarrowsTheSearchShowsChipsAndResetClearsThem() {
        searchCars("device-filter");
        click(R.id.filter_imageview);
        assertEquals(4, Constants.page);
        assertEquals("Car class", ((TextView) group(0).findViewById(R.id.filter_big_title)).getText().toString());
        // big: single choice among the classes found (economy, compact, suv, van in that order)
        View classes = group(0);
        // The second tap replaces the first, leaving economy as the only class.
        chooseValue(classes, R.id.filter_big_recycler, 1);
        chooseValue(classes, R.id.filter_big_recycler, 0);
        // medium: several choices
        View gearbox = group(1);
        // Both gearbox values stay chosen, because this group allows several.
        chooseValue(gearbox, R.id.filter_recycler_medium, 0);
        chooseValue(gearbox, R.id.filter_recycler_medium, 1);
        click(R.id.filter_close);
        assertEquals(2, Constants.page);
        // Closing applies the filter: one entry per chosen value, in the order chosen, class
        // first.
        assertEquals("[filter[class][economy]=true, filter[transmission][manual]=true, filter[transmission][automatic]=true]", Constants.sendfilterList.toString());
        // Three chips for three values, and the placeholder image hides while any value is chosen.
        assertEquals("3", text(R.id.filter_select_size));
        assertEquals(View.GONE, view(R.id.filter_title_image).getVisibility());
        assertEquals(3, ((RecyclerView) view(R.id.filter_title_recy)).getAdapter().getItemCount());
        // the one economy car served there, after the result and warnings rows
        assertEquals(3, count((ListView) view(R.id.car_select_listview)));

        click(R.id.filter_imageview);
        View small = group(2);
        android.widget.GridView suppliers = small.findViewById(R.id.filter_gridview);
        ((CheckBox) suppliers.getAdapter().getView(0, null, suppliers).findViewById(R.id.gridview_item_checkbox)).setChecked(true);
        // a small group that takes one value keeps only the box ticked last
        java.util.List<FilterListVo> sizes = java.util.Arrays.asList(new FilterListVo("Small", "10", false, "small"), new FilterListVo("Large", "20", false, "large"));
        // A separate adapter over two new values with false as its third argument; ticking the
        // second box must untick the first.
        GridViewAdapter single = new GridViewAdapter(activity, sizes, false);
        ((CheckBox) single.getView(0, null, suppliers).findViewById(R.id.gridview_item_checkbox)).setChecked(true);
        ((CheckBox) single.getView(1, null, suppliers).findViewById(R.id.gridview_item_checkbox)).setChecked(true);
        assertFalse(sizes.get(0).isSelected());
        assertTrue(sizes.get(1).isSelected());
        // Reset sets both filter lists to null, shows the placeholder again and brings the list
        // back to all six rows.
        click(R.id.filter_reset);
        assertNull(Constants.sendfilterList);
        assertNull(Constants.filterList);
        assertEquals(View.VISIBLE, view(R.id.filter_title_image).getVisibility());
        assertEquals(6, count((ListView) view(R.id.car_select_listview)));
    }

    @Test
    public void tapOutsideTheFilterClosesItWithoutSearching() {
        searchCars("device-outside");
        click(R.id.filter_imageview);
        holdRequests();
        // Tapping the layout around the filter removes the filtre fragment, returns page to 2 and
        // stores no request.
        click(R.id.filterMainLayout);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("filtre"));
        assertEquals(2, Constants.page);
        assertEquals(0, heldRequests());
    }
}
