/*
 * Hosts the app's pages and moves between them through SetPage, using numeric page ids kept in
 * Constants. On start it opens page 12 when Constants.bookedID is set and page 1 otherwise, then
 * styles the toolbar title. Back presses map the current page to a parent page and are ignored
 * while loading.
 */
package com.bramerix.mobile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.SetPage;

public class MainActivity extends AppCompatActivity {
    /**
     * Static so other classes can reach the fragment manager. It is reassigned in onResume so it
     * belongs to the activity instance now in front.
     */
    public static FragmentManager fragmentManager;
    TextView toolbarTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        // A booking id leads straight to page 12, and Constants.viewObj is cleared first.
        if (Constants.bookedID!= null){
            Constants.viewObj =null;
            new SetPage(MainActivity.this,12);
        }else {
            new SetPage(MainActivity.this, 1);
        }
        toolbarTitle = (TextView)findViewById(R.id.toolbar_title_text);
        String canaroMediumPath  = "fonts/Canaro-Medium.otf";
        Typeface canaro_medium = Typeface.createFromAsset(getAssets(), canaroMediumPath);
        toolbarTitle.setTypeface(canaro_medium);
    }
    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager = getSupportFragmentManager();
    }
    @Override
    public void onBackPressed() {
        // Back does nothing while Constants.isLoading is true, and pages not listed below also do
        // nothing. Example: from page 10, Back goes to 6, then 5, then 2, then 1, and one more
        // press finishes the activity.
        if (!Constants.isLoading) {
            switch (Constants.page) {
                case 3:
                case 7:
                case 8:
                case 9:
                case 11:
                case 2: {
                    new SetPage(MainActivity.this, 1);
                    break;
                }
                case 6: {
                    new SetPage(MainActivity.this, 5);
                    break;
                }
                case 1: {
                    finish();
                    break;
                }
                case 10: {
                    new SetPage(MainActivity.this, 6);
                    break;
                }
                // Page 12 swallows Back, so it cannot be left this way.
                case 12: {
                    break;
                }
                case 13: {
                    // Page 13 returns to whatever Constants.oldpage holds.
                    new SetPage(MainActivity.this, Constants.oldpage);
                    break;
                }
                case 5: {
                    // The car-list flag is set before going to page 2.
                    Constants.isCarlist = 1;
                    new SetPage(MainActivity.this, 2);
                    break;
                }
                case 14:{
                    // Constants.page is set to 5 before SetPage is asked for page 100.
                    Constants.page = 5;
                    new SetPage(MainActivity.this, 100);
                    break;
                }
                case 4:{
                    new SetPage(MainActivity.this, 101);
                    break;
                }
            }
        }
    }
}
