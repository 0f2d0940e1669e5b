/*
 * Feeds a ListView of car offers. getCount adds up to two header rows to the entries of
 * carSelectList: a title row when Constants.resultInfo is non-null and a warning row when
 * Constants.warnings is non-null. getView maps each list position onto a header layout or onto a
 * car index. Car rows are filled from a CarSelectVo. Tapping a car row stores that car and its
 * offers in Constants and then constructs SetPage with 5. getCount and getView read those static
 * header fields on each call, so both must see the same values for positions to line up.
 */
package com.bramerix.mobile.SelectCar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.SetPage;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public class AdapterSelectCar extends BaseAdapter {
    public Activity activity;
    public ArrayList<CarSelectVo> carSelectList;
    /**
     * Car-list index derived from the adapter position by subtracting the header rows. getView
     * overwrites it on every call, which is why the click listener recomputes it instead of
     * reading the value left by the last row drawn.
     */
    int _position;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Asset-relative font paths, which the constructor loads into the three Typeface fields.
     */
    String canaroBookPath = "fonts/Canaro-Book.otf";
    String canaroMediumPath = "fonts/Canaro-Medium.otf";
    String canaroItalicPath = "fonts/Canaro-BookItalic.otf";
    Typeface canaro_book, canaro_medium, canaro_italic;
    String bestSlogan;

    /**
     * Fonts are loaded from assets once here instead of once per row.
     */
    public AdapterSelectCar(Activity activity, ArrayList<CarSelectVo> carSelectList) {
        this.activity = activity;
        this.carSelectList = carSelectList;
        this.canaro_book = Typeface.createFromAsset(activity.getAssets(), canaroBookPath);
        this.canaro_medium = Typeface.createFromAsset(activity.getAssets(), canaroMediumPath);
        this.canaro_italic = Typeface.createFromAsset(activity.getAssets(), canaroItalicPath);
        pref = activity.getPreferences(Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    @Override
    public int getCount() {
        // Example: 5 cars with both resultInfo and warnings set gives 7 rows; with neither set, 5.
        int sizeOfList = carSelectList.size();

        // header rows for the result info and the warning text
        if (Constants.resultInfo != null) {
            sizeOfList += 1;
        }
        if (Constants.warnings != null) {
            sizeOfList += 1;
        }

        return sizeOfList;
    }

    @Override
    public Object getItem(int position) {
        return carSelectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        _position = position;

        View view;
        // Row 0 is the result-info title whenever resultInfo is set.
        if (Constants.resultInfo != null && position == 0) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_carselect_title, parent, false);
            TextView resultInfo = (TextView) view.findViewById(R.id.carlist_arac_sayisi);
            resultInfo.setTypeface(canaro_italic);
            resultInfo.setText(Constants.resultInfo);
        } else if (Constants.warnings != null && position == (Constants.resultInfo != null ? 1 : 0)) {
            // The warning row sits at position 1 when a title row precedes it, otherwise at 0.
            view = LayoutInflater.from(activity).inflate(R.layout.item_carselect_alert, parent, false);
            TextView carSelectAlert = (TextView) view.findViewById(R.id.carselect_item_alert);
            carSelectAlert.setTypeface(canaro_book);
            // The regex matches a literal backslash followed by n, so text such as Line1\nLine2
            // that carries those two characters is split into real lines.
            carSelectAlert.setText(Constants.warnings.replaceAll("\\\\n", "\n"));
        } else {
            // Example with both headers: position 2 becomes car index 0. With only one header,
            // position 1 becomes index 0.
            if (Constants.resultInfo != null && Constants.warnings != null) {
                _position -= 2;      //skip both header rows
            } else if (Constants.resultInfo != null || Constants.warnings != null) {
                _position -= 1;      //skip the arac sayisi or WARNING row
            }

            // A new row is inflated on every call. convertView is not reused, and the ViewHolder
            // set as the tag is only filled, never read back here.
            view = LayoutInflater.from(activity).inflate(R.layout.item_car_listview, parent, false);
            final ViewHolder holder = new ViewHolder();

            holder.carImage = (ImageView) view.findViewById(R.id.item_car_image);
            holder.benzin = (TextView) view.findViewById(R.id.item_benzin);
            holder.otomatik = (TextView) view.findViewById(R.id.item_otomatik);
            holder.klimali = (TextView) view.findViewById(R.id.item_klima);
            holder.kapi = (TextView) view.findViewById(R.id.item_kapi);
            holder.koltuk = (TextView) view.findViewById(R.id.item_koltuk);
            holder.yesilfiyat = (TextView) view.findViewById(R.id.yesil_fiyat);
            holder.sinif = (TextView) view.findViewById(R.id.araba_sinifi);
            holder.tip = (TextView) view.findViewById(R.id.araba_tip);
            holder.model = (TextView) view.findViewById(R.id.araba_model);
            holder.benzeri = (TextView) view.findViewById(R.id.benzeri);
            holder.teklif = (TextView) view.findViewById(R.id.toplam_teklif);
            holder.slogan = (TextView) view.findViewById(R.id.slogan);
            holder.bagaj = (TextView) view.findViewById(R.id.item_bagaj);

            view.setTag(holder);


            holder.benzin.setTypeface(canaro_book);
            holder.otomatik.setTypeface(canaro_book);
            holder.klimali.setTypeface(canaro_book);
            holder.kapi.setTypeface(canaro_book);
            holder.koltuk.setTypeface(canaro_book);
            holder.yesilfiyat.setTypeface(canaro_medium);
            holder.sinif.setTypeface(canaro_book);
            holder.tip.setTypeface(canaro_book);
            holder.model.setTypeface(canaro_book);
            holder.benzeri.setTypeface(canaro_italic);
            holder.teklif.setTypeface(canaro_book);
            holder.slogan.setTypeface(canaro_medium);
            holder.bagaj.setTypeface(canaro_book);

         final  String carLogoUrl = carSelectList.get(_position).getCarImageId();
                // Picasso loads the image URL asynchronously into the row's ImageView.
                Picasso.with(activity).load(carLogoUrl).into(holder.carImage);
            holder.benzin.setText(carSelectList.get(_position).getBenzin());
            holder.otomatik.setText(carSelectList.get(_position).getOtomatik());
            holder.klimali.setText(carSelectList.get(_position).getKlimali());
            holder.kapi.setText(carSelectList.get(_position).getKapi());
            holder.koltuk.setText(carSelectList.get(_position).getKoltuk());
            holder.bagaj.setText(carSelectList.get(_position).getLuggage());
            bestSlogan = carSelectList.get(_position).getSlogan();
            // A slogan holding the text null, in any letter case, is shown as empty.
            if (bestSlogan.equalsIgnoreCase("null")) {
                bestSlogan = "";
            }
            holder.slogan.setText(bestSlogan);
            holder.sinif.setText(carSelectList.get(_position).getSinif());
            holder.tip.setText(carSelectList.get(_position).getTip());
            holder.model.setText(carSelectList.get(_position).getModel());
            holder.benzeri.setText(carSelectList.get(_position).getBenzeri());
            Double priceValue;

            String toplamteklif = carSelectList.get(_position).getTeklif();
            // The total offer text is shown as given, unlike the green price below, which is
            // parsed and formatted.
            holder.teklif.setText(toplamteklif);

            // Formats the green price as currency in the device locale, using the currency code
            // from Constants.currency. For example, under Locale.US with USD, 1250.5 shows as
            // $1,250.50. Currency.getInstance throws IllegalArgumentException for an unknown code,
            // and parseDouble throws NumberFormatException for a non-numeric price.
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            format.setCurrency(Currency.getInstance(Constants.currency));
            priceValue = Double.parseDouble(carSelectList.get(_position).getYesilfiyat());
            String result = format.format(priceValue);
            holder.yesilfiyat.setText(result);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recompute from the captured position, since the shared _position field may
                    // by now hold another row's index.
                    _position = position;

                    if (Constants.resultInfo != null && Constants.warnings != null) {
                        _position -= 2;
                    } else if (Constants.resultInfo != null || Constants.warnings != null) {
                        _position -= 1;
                    }

                    // listPosition keeps the raw adapter position, headers included, while
                    // carobject and offersObject use the header-adjusted index. All of them are
                    // assigned before SetPage is constructed, so they are already set when it
                    // runs.
                    Constants.listPosition = position;
                    Constants.isCarlist = 1;
                    Constants.carobject = carSelectList.get(_position);
                    Constants.offersObject = carSelectList.get(_position).getOffersobj();
                    new SetPage(activity, 5);
                }
            });

        }
        return view;
    }

    /**
     * Holds the row's views found by id and is stored as the row's tag.
     */
    public class ViewHolder {
        TextView bagaj,benzeri,teklif,benzin,yesilfiyat,slogan,sinif,tip,model,otomatik,klimali,kapi,koltuk;

        ImageView carImage;

    }
}
