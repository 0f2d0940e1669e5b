/*
 * Switches the screen inside MainActivity's fragment container by a numeric code and keeps the
 * navigation state in static Constants fields. Each construction hides the soft keyboard, then
 * records the code in Constants.page, moving the previous value to Constants.oldpage, unless the
 * code is an overlay or removal code. Then it runs one fragment transaction: codes 1 to 14 replace
 * or add a screen under a fixed tag, 99 to 102 remove an added panel by its tag, and 110 to 113
 * add or remove the loading overlays while setting Constants.isLoading. All the work happens in
 * the constructor, so callers create an instance and discard it.
 */
package com.bramerix.mobile.Utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bramerix.mobile.AboutFragment;
import com.bramerix.mobile.Booked.BookedFragment;
import com.bramerix.mobile.CarDetails.FragmentCarDetails;
import com.bramerix.mobile.CitySelect.CitySelectFragment;
import com.bramerix.mobile.Filter.FilterFragment;
import com.bramerix.mobile.MainActivity;
import com.bramerix.mobile.MyBooked.FragmentMyBooked;
import com.bramerix.mobile.R;
import com.bramerix.mobile.Rezervation.Country_PhoneCode.Country_PhoneCodeFragment;
import com.bramerix.mobile.Rezervation.RezervationFragment;
import com.bramerix.mobile.Search.Currency.CurrencyFragment;
import com.bramerix.mobile.Search.Lang.LangFragment;
import com.bramerix.mobile.Search.MainSearch;
import com.bramerix.mobile.SelectCar.FragmentSelectCar;
import com.bramerix.mobile.SelectCar.SelectCarItemsFragment;

public class SetPage {
    Activity activity;
    /**
     * Field initializers run before the constructor body, so MainActivity.fragmentManager must be
     * non-null whenever a SetPage is built; each instance commits this one transaction at most
     * once.
     */
    FragmentTransaction ft = MainActivity.fragmentManager.beginTransaction();
    Fragment newFragment = null;

    public SetPage(Activity activity, int x){
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Overlay and removal codes leave page and oldpage untouched, so the screen underneath
        // stays recorded; 102 is not in this list.
        if (x == 99 || x == 100 || x == 101 ||x == 110 || x == 111 || x == 112 || x == 113){

        }else {
            // Code 14 opens on top of the current screen and keeps oldpage; for example, from page
            // 5 with oldpage 2, code 14 sets page to 14 and oldpage stays 2.
            if (Constants.page != x && x != 14){
                Constants.oldpage = Constants.page;
            }
            Constants.page = x;
        }

        if (x == 110 || x == 112){
            // Marks loading before the overlay is added; codes 111 and 113 clear it.
            Constants.isLoading = true;
        }

        this.activity = activity;
        // A code with no case below still updates Constants.page above but commits nothing.
        switch (x) {

            case 1:
                newFragment = new MainSearch();
                replace("arama");
                break;
            case 2:
                newFragment = new FragmentSelectCar();
                replace("araba seçimi");
                break;
            case 3:
                newFragment = new CitySelectFragment();
                replace("şehirşeçimi");
                break;
            case 4:
                newFragment = new FilterFragment();
                // add stacks the panel over the current screen instead of replacing it, so it can
                // later be removed by its tag with code 101.
                add("filtre");
                break;
            case 5:
                newFragment = new FragmentCarDetails();
                replace("arabadetay");
                break;
            case 6:
                newFragment = new RezervationFragment();
                replace("rezervasyon");
                break;
            case 7:
                newFragment = new LangFragment();
                replace("dil seçimi");
                break;
            case 8:
                newFragment = new AboutFragment();
                replace("hakkımızda");
                break;
            case 9:
                newFragment = new FragmentMyBooked();
                replace("rezervasyonlar");
                break;
            case 10:
                newFragment = new Country_PhoneCodeFragment();
                add("ülke-telefon");
                break;
            case 11:
                newFragment = new CurrencyFragment();
                replace("para-birimi");
                break;

            case 12:
                newFragment = new BookedFragment();
                replace("rezervasyon-son ekran");
                break;
            case 13:
                newFragment = new AlertWebViewFragment();
                add("webview");
                break;
            case 14:
                newFragment = new SelectCarItemsFragment();
                add("greenselect");
                break;

            case 99:
                newFragment = new AlertWebViewFragment();
                remove("webview");
                break;
            case 100:
                newFragment = new SelectCarItemsFragment();
                remove("greenselect");
                break;
            case 101:
                // 101 skips the page update above, so the page is set back to 2 here.
                Constants.page = 2;
                newFragment = new FilterFragment();
                remove("filtre");
                break;
            case 102:
                // 102 passes through the update above first; for example, from page 10, oldpage
                // becomes 10, page becomes 102, then 6 here.
                Constants.page = 6;
                newFragment = new Country_PhoneCodeFragment();
                remove("ülke-telefon");
                break;
            case 110:
                newFragment = new StandartLoadingFragment();
                add("standartloading");
                break;
            case 111:
                Constants.isLoading = false;
                remove("standartloading");
                break;
            case 112:
                newFragment = new CompanyLoadingFragment();
                add("companyloading");
                break;
            case 113:

                Constants.isLoading = false;
                remove("companyloading");
                break;
        }


    }



    private void replace(String TAG) {
        // replace drops whatever is in the container before adding; commit only schedules the
        // change on the main thread.
        ft.replace(R.id.fragment_container, newFragment,TAG);
        ft.commit();
    }

    private void add(String TAG) {
        ft.add(R.id.fragment_container, newFragment,TAG);
        ft.commit();
    }

    private void remove(String TAG) {
        try {
            // If no fragment carries the tag, nothing is committed and the container stays as it
            // is.
            Fragment frag = MainActivity.fragmentManager.findFragmentByTag(TAG);
            if (frag != null) {
                ft.remove(frag).commit();

            }
        }catch (Exception e){
            // If the lookup or commit throws, the screen stored in Constants.page is opened again
            // through a new SetPage.
            new SetPage(activity,Constants.page);

        }
    }
}
