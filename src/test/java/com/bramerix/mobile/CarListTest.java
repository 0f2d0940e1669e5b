package com.bramerix.mobile;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.mobile.CarDetails.FragmentCarDetails;
import com.bramerix.mobile.SelectCar.FragmentSelectCar;
import com.bramerix.mobile.Utils.CompanyLoadingFragment;
import com.bramerix.mobile.Utils.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CarListTest extends AppTestCase {

    @Test
    public void searchListsCarsWithResultAndPricesInCurrency() {
        searchCars("device-list");
        assertTrue(page() instanceof FragmentSelectCar);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("companyloading"));
        ListView list = view(R.id.car_select_listview);
        // result row, warnings row, then the four cars served at Antalya Airport
        assertEquals(6, count(list));
        assertEquals("4 cars found", ((TextView) row(list, 0).findViewById(R.id.carlist_arac_sayisi)).getText().toString());
        View first = row(list, 2);
        assertEquals("Fiat Egea", ((TextView) first.findViewById(R.id.araba_model)).getText().toString());
        assertEquals("$72.90", ((TextView) first.findViewById(R.id.yesil_fiyat)).getText().toString());
        assertEquals("Antalya Airport", text(R.id.car_select_alis));
    }
}
