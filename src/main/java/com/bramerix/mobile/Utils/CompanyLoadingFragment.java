/*
 * Spins the outlayout image without end while it cycles the logos listed in
 * Constants.best_suppliers, showing a new one every 1.5 seconds. A logo already stored in the
 * activity's preferences, as Base64 under its URL, is decoded at once. Any other logo is fetched
 * with Picasso into target, which shows it, stores it under targetUrl and puts it in an LruCache.
 * onCreateView starts both loops on the main thread, and onDestroy stops them together with any
 * pending download.
 */
package com.bramerix.mobile.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.bramerix.mobile.R;

public class CompanyLoadingFragment extends Fragment {
    ImageView outlayout,companyLogo;
    Handler loadinganimationHandler;
    Runnable loadinganimationRunnable;
    Runnable logorunnable;
    /**
     * Position in best_suppliers of the next logo to show; reset to 0 in each onCreateView.
     */
    int index = 0;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String logoUrl = "";
    /** The URL of the logo that target is loading, which logoUrl may have passed by then. */
    String targetUrl;
    /**
     * Receives each downloaded bitmap under its URL.
     */
    LruCache lruCache;



    @Override
    public void onDestroy() {
        // Cancels a pending Picasso load, the logo cycle and the spin so that none of them touches
        // this fragment's views and preferences after it is destroyed.
        Picasso.with(getContext()).cancelRequest(target);
        loadinganimationHandler.removeCallbacks(logorunnable);
        outlayout.animate().cancel();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.company_loading, container, false);
        pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        editor = pref.edit();
        outlayout = view.findViewById(R.id.outlayout);
        companyLogo = view.findViewById(R.id.companyLogo);
        loadinganimationHandler = new Handler();
        index = 0;
        lruCache = new LruCache(getContext());

        // If reading best_suppliers throws, for example when it is null, empty or shorter than
        // index, the catch is reached before postDelayed. The cycle then stops for good.
        logorunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    logoUrl = Constants.best_suppliers.getString(index);
                    String logo = pref.getString(logoUrl,null);
                    if(logo != null){
                        Bitmap bm = Constants.decodeBase64(logo);
                        companyLogo.setImageBitmap(bm);
                    }else{
                        targetUrl = logoUrl;
                        Picasso.with(getContext()).load(logoUrl).into(target);
                    }
                    // Reschedules before advancing, so the next run reads the updated index.
                    loadinganimationHandler.postDelayed(logorunnable, 1500);
                    index++;
                    // With 3 URLs, index goes 0, 1, 2 and then wraps from 3 back to 0.
                    if (index == Constants.best_suppliers.length()) {
                        index = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        loadinganimationHandler.postDelayed(logorunnable, 0);

        loadinganimationRunnable = new Runnable() {
            @Override
            public void run() {
                // The end action reruns this runnable, so each 2-second, constant-speed full turn
                // starts the next one. rotationBy is relative, so the angle keeps growing.
                outlayout.animate().rotationBy(360).setDuration(2000).withEndAction(this).setInterpolator(new LinearInterpolator()).start();
            }
        };
        outlayout.animate().rotationBy(360).setDuration(2000).withEndAction(loadinganimationRunnable).setInterpolator(new LinearInterpolator()).start();

        return view;
    }

    /**
     * Kept in a field because Picasso holds only a weak reference to a Target.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            companyLogo.setImageBitmap(bitmap);
            editor.putString(targetUrl, Constants.encodeTobase64(bitmap));
            // commit writes synchronously, so the stored logo is available the next time the cycle
            // reaches this URL.
            editor.commit();
            lruCache.set(targetUrl,bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {}

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {}
    };
}
