/*
 * A Picasso target that shows a downloaded bitmap in the given ImageView and caches it in the
 * activity's private preferences. The bitmap is stored as the string from
 * Constants.encodeTobase64, keyed by the image URL.
 */
package com.bramerix.mobile.SelectCar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.bramerix.mobile.Utils.Constants;

class CustomTarget implements Target {

    ImageView carImage;
    String logoUrl;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public CustomTarget(ImageView carImage, String logoUrl, Activity activity) {
        this.carImage = carImage;
        this.logoUrl = logoUrl;
        pref = activity.getPreferences(Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        carImage.setImageBitmap(bitmap);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.putString(logoUrl, Constants.encodeTobase64(bitmap));
        editor.commit();

    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
