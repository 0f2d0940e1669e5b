/*
 * Lists the available extras, each with an icon, title, description, price label, count and
 * plus/minus buttons. The buttons move the count between 0 and `getExMaxItem`. A tap that adds or
 * removes a unit beyond the free quota shifts `Constants.extPrice`, `officePrice`,
 * `totalPriceTitle` and `extraLocalPrice` by that unit's price. The same tap rewrites the host's
 * `totalPrice` and `paymentError` views. These sums change by one unit per tap and are never
 * recomputed from the counts, so they stay right only if their starting values match the counts
 * the list starts with. The `isPlusShow` flag on each `ExtrasVo` records the plus button's state,
 * so a recycled holder shows it correctly when rebound.
 */
package com.bramerix.mobile.Rezervation.Extras;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class ExtrasAdapter extends RecyclerView.Adapter<ExtrasAdapter.MyViewHolder> {
    Activity activity;
    private List<ExtrasVo> horizontalList;
    /**
     * Views owned by the host screen; this adapter only sets their text and, for `paymentError`,
     * its visibility.
     */
    public final TextView totalPrice;
    public final TextView paymentError;
    /**
     * Currency formatter used by the click handlers for totals, built once in the constructor.
     */
    NumberFormat format;
    boolean multiple;

    /**
     * Holds the row's views, looked up once per inflated row and reused when `RecyclerView`
     * rebinds it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public TextView price;
        public TextView counttxt;
        public ImageView plus;
        public ImageView minus;




        public MyViewHolder(View view) {
            super(view);
            icon= (ImageView) view.findViewById(R.id.extras_icon);
            title= (TextView) view.findViewById(R.id.extras_title);
            subtitle= (TextView) view.findViewById(R.id.extras_subtitle);
            price= (TextView) view.findViewById(R.id.extras_price);
            counttxt= (TextView) view.findViewById(R.id.extras_count);
            plus= (ImageView) view.findViewById(R.id.extras_plus);
            minus= (ImageView) view.findViewById(R.id.extras_minus);
        }
    }

    public ExtrasAdapter(List<ExtrasVo> horizontalList, Activity activity, TextView totalPrice, TextView paymentError) {
        this.horizontalList = horizontalList;
        this.activity = activity;
        this.totalPrice = totalPrice;
        this.paymentError = paymentError;
        this.format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // `Currency.getInstance` throws `IllegalArgumentException` if `Constants.currency` is not
        // a known currency code.
        format.setCurrency(Currency.getInstance(Constants.currency));

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_extras, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String canaroBookPath = "fonts/Canaro-Book.otf";
        Typeface canaroBook = Typeface.createFromAsset(activity.getAssets(), canaroBookPath);
        holder.title.setText(horizontalList.get(position).getExTitle());
        holder.subtitle.setText(horizontalList.get(position).getExDesc());

        // A formatter local to this bind call, used only for the row's own price label.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(Constants.currency));
        // The price is a numeric string; "12.5" becomes 12.5 and is formatted in the device locale
        // with `Constants.currency`.
        Double priceValue= Double.parseDouble(horizontalList.get(position).getExPrice());
        String result = format.format(priceValue);

        // Holders are recycled, so plus visibility is always set from the item's stored flag
        // rather than left from an earlier row.
        if (horizontalList.get(position).isPlusShow){
            holder.plus.setVisibility(View.VISIBLE);
        }
        else {
            holder.plus.setVisibility(View.INVISIBLE);
        }

        // Each id from "1" to "9" and "11" selects an icon, and some ids share one. Ids without a
        // branch get no `setImageResource` call in this method.
        if (horizontalList.get(position).getExId().equalsIgnoreCase("1")){
            holder.icon.setImageResource(R.mipmap.additionaldriver);
        }
        if (horizontalList.get(position).getExId().equalsIgnoreCase("2")){
            holder.icon.setImageResource(R.mipmap.additionaldriver);
        }
        if (horizontalList.get(position).getExId().equalsIgnoreCase("3")){
            holder.icon.setImageResource(R.mipmap.gps);
        }
        if (horizontalList.get(position).getExId().equalsIgnoreCase("4")){
            holder.icon.setImageResource(R.mipmap.childseat);
        }
        if (horizontalList.get(position).getExId().equalsIgnoreCase("5")){
            holder.icon.setImageResource(R.mipmap.childseat);
        }
        if (horizontalList.get(position).getExId().equalsIgnoreCase("6")){
            holder.icon.setImageResource(R.mipmap.snowchain);
        }
        if (horizontalList.get(position).getExId().equalsIgnoreCase("7")){
            holder.icon.setImageResource(R.mipmap.toddlerseat);
        }
        if (horizontalList.get(position).getExId().equalsIgnoreCase("8")){
            holder.icon.setImageResource(R.mipmap.wifi);
        }
        if (horizontalList.get(position).getExId().equalsIgnoreCase("9")){
            holder.icon.setImageResource(R.mipmap.specialdriver);
        }
        if (horizontalList.get(position).getExId().equalsIgnoreCase("11")){
            holder.icon.setImageResource(R.mipmap.snowchain2);
        }
        // An item already at its maximum, such as a maximum of 0, has its plus hidden at bind time
        // and the flag cleared.
        if (horizontalList.get(position).getCount() == Integer.parseInt(horizontalList.get(position).getExMaxItem())) {
            holder.plus.setVisibility(View.INVISIBLE);
            horizontalList.get(position).isPlusShow = false;
        }



        // The listener captures the bind-time position and the holder, and reads the item fresh on
        // each tap.
        holder.plus.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               // The count never goes past `getExMaxItem`; at the
                                               // maximum a tap adds nothing and the count stays.
                                               if (horizontalList.get(position).getCount() < Integer.parseInt(horizontalList.get(position).getExMaxItem())) {
                                                   horizontalList.get(position).setCount(horizontalList.get(position).getCount() + 1);

                                               }



                                               if (horizontalList.get(position).getCount() == Integer.parseInt(horizontalList.get(position).getExMaxItem())) {
                                                   holder.plus.setVisibility(View.INVISIBLE);
                                                   horizontalList.get(position).isPlusShow = false;
                                               }



                                               // only units beyond the free quota add to the price
                                               int free = horizontalList.get(position).getCount() - Integer.parseInt(horizontalList.get(position).getExFree());
                                               // With free quota 2, a count going from 2 to 3 gives
                                               // 1 and is charged, while going from 1 to 2 gives 0
                                               // and is not. A tap at the maximum does not change
                                               // the count, so if the count is already above the
                                               // quota the price is added again.
                                               if (free > 0) {


                                                   Double exPrice = Double.parseDouble(horizontalList.get(position).getExPrice());
                                                   // The same unit price goes into the extras sum, the
                                                   // office total and the shown total, keeping all
                                                   // three moving together.
                                                   Constants.extPrice = Constants.extPrice + exPrice;
                                                   Constants.officePrice = Constants.officePrice + exPrice;
                                                   Constants.totalPriceTitle = Constants.totalPriceTitle + exPrice;
                                                   totalPrice.setText(format.format(Constants.totalPriceTitle));


                                                   // extraLocalPrice keeps the running local sum of
                                                   // the extras, whichever payment option is chosen.
                                                   if (horizontalList.get(position).getLocalPrice() != null) {
                                                       Constants.extraLocalPrice = Constants.extraLocalPrice + horizontalList.get(position).getLocalPrice();
                                                   }
                                                   // With a local price set, the alert combines
                                                   // pay_alert and local_alert and fills both {price}
                                                   // and {local}.
                                                   if (Constants.localPrice != null) {
                                                       String localStr = Constants.reservation.optJSONObject("cform").optString("pay_alert") + " " + Constants.reservation.optJSONObject("cform").optString("local_alert");
                                                       if (horizontalList.get(position).getLocalPrice() != null) {
                                                           // The local total is a plain number with two
                                                           // decimals, followed by localCurrency.
                                                           String local = String.format("%,.2f", Constants.localPrice + Constants.extraLocalPrice) + " " + Constants.localCurrency;
                                                           // The "%,.2f" format uses the default locale, so a
                                                           // local total of 1234.5 with `localCurrency` "X"
                                                           // reads "1,234.50 X" in an English locale.
                                                           paymentError.setText(localStr.replace("{price}", format.format(Constants.officePrice)).replace("{local}", local));

                                                       } else {
                                                           String localStr1 = Constants.reservation.optJSONObject("cform").optString("pay_alert");
                                                           paymentError.setText(localStr1.replace("{price}", format.format(Constants.officePrice)));


                                                       }
                                                   } else {
                                                       String localStr = Constants.reservation.optJSONObject("cform").optString("pay_alert");
                                                       paymentError.setText(localStr.replace("{price}", format.format(Constants.officePrice)));


                                                   }

                                               }
                                               // Rebinding every row refreshes the count text and
                                               // the free-or-price label for the changed item.
                                               notifyDataSetChanged();
                                               // The alert is hidden whenever officePrice rounds
                                               // to 0 cents, whether or not this tap charged
                                               // anything.
                                               if(Math.round(Constants.officePrice * 100)==0){
                                                   paymentError.setVisibility(View.GONE);
                                               }
                                               else{
                                                   paymentError.setVisibility(View.VISIBLE);
                                               }
                                           }

                                       });
        // The minus listener, like the plus one, captures the bind-time position and the holder.
        holder.minus.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // At count 0 nothing is subtracted, and only the
                                                // plus check below and the refresh run.
                                                if (horizontalList.get(position).getCount() > 0) {

                                                    horizontalList.get(position).setCount(horizontalList.get(position).getCount() - 1);
                                                    // The count has already been lowered, so a value of
                                                    // 0 or more means the removed unit was beyond the
                                                    // quota. With free 2, going from 3 to 2 gives 0 and
                                                    // refunds, while going from 2 to 1 gives -1 and does
                                                    // not.
                                                    int free = horizontalList.get(position).getCount() - Integer.parseInt(horizontalList.get(position).getExFree());
                                                    if (free >= 0) {
                                                        Double exPrice = Double.parseDouble(horizontalList.get(position).getExPrice());
                                                        Constants.totalPriceTitle = Constants.totalPriceTitle - exPrice;
                                                        totalPrice.setText(format.format(Constants.totalPriceTitle));
                                                        Constants.officePrice = Constants.officePrice - exPrice;
                                                        Constants.extPrice = Constants.extPrice - exPrice;
                                                        if (horizontalList.get(position).getLocalPrice() != null) {
                                                            Constants.extraLocalPrice = Constants.extraLocalPrice - horizontalList.get(position).getLocalPrice();
                                                        }
                                                        if (Constants.localPrice != null) {
                                                            String localStr = Constants.reservation.optJSONObject("cform").optString("pay_alert") + " " + Constants.reservation.optJSONObject("cform").optString("local_alert");
                                                            if (horizontalList.get(position).getLocalPrice() != null) {
                                                                String local = String.format("%,.2f", Constants.localPrice + Constants.extraLocalPrice) + " " + Constants.localCurrency;
                                                                paymentError.setText(localStr.replace("{price}", format.format(Constants.officePrice)).replace("{local}", local));

                                                            } else {
                                                                String localStr1 = Constants.reservation.optJSONObject("cform").optString("pay_alert");
                                                                paymentError.setText(localStr1.replace("{price}", format.format(Constants.officePrice)));


                                                            }
                                                        } else {
                                                            String localStr = Constants.reservation.optJSONObject("cform").optString("pay_alert");
                                                            paymentError.setText(localStr.replace("{price}", format.format(Constants.officePrice)));


                                                        }
                                                    }
                                                    // The alert visibility is rechecked only when a unit
                                                    // was removed; with `officePrice` at 0.004,
                                                    // `round(0.4)` is 0 and the alert hides.
                                                    if(Math.round(Constants.officePrice * 100)==0){
                                                        paymentError.setVisibility(View.GONE);
                                                    }
                                                    else{
                                                        paymentError.setVisibility(View.VISIBLE);
                                                    }

                                                }
                                                // After a minus tap the plus button shows again
                                                // whenever the count differs from the maximum.
                                                if (horizontalList.get(position).getCount() != Integer.parseInt(horizontalList.get(position).getExMaxItem())) {
                                                    holder.plus.setVisibility(View.VISIBLE);
                                                    horizontalList.get(position).isPlusShow = true;
                                                }
                                                notifyDataSetChanged();
                                            }
                                        });


        // When `exFree` is "0", the formatted price always shows. Otherwise, with free 1, counts 0
        // and 1 show the reservation's "free" label and count 2 shows the price.
        if (!horizontalList.get(position).getExFree().equalsIgnoreCase("0")) {

            if(horizontalList.get(position).getCount()<=Integer.parseInt(horizontalList.get(position).getExFree())) {
                holder.price.setText(Constants.reservation.optJSONObject("extras").optString("free"));
            }
            else{
                holder.price.setText(result);
            }

        } else {
            holder.price.setText(result);
        }
        // Concatenating with "" turns the int count into text, so `setText` gets a string and not
        // a resource id.
        holder.counttxt.setText("" + horizontalList.get(position).getCount());

    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}
