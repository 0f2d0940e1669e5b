/*
 * Holds state that every screen shares as plain mutable statics: current and previous page
 * numbers, JSON from the server, UI texts, reservation form values and selected cars. It also
 * holds helpers for connection dialogs, a network check, Base64 bitmaps and date conversions. The
 * service date form is "yyyy-MM-dd'T'HH:mm"; the screen forms show month names in the locale built
 * from lang, so lang should be set before the date helpers run. Most date helpers print parse
 * errors and return an empty string, and the exceptions are noted on each.
 */
package com.bramerix.mobile.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.util.Base64;

import com.bramerix.mobile.CarDetails.CustomAlert.AlertDialogVo;
import com.bramerix.mobile.Rezervation.Country_PhoneCode.CountryPhoneVo;
import com.bramerix.mobile.Rezervation.Extras.ExtrasVo;
import com.bramerix.mobile.SelectCar.CarSelectVo;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Constants {

    /**
     * page and oldpage decide what SetPage receives: the dialogs' refresh reloads page, and page 0
     * recreates the activity instead. AlertWebViewFragment checks for page 13 after 12.
     */
    public static int page = 0;
    public static int oldpage = 0;
    public static JSONObject app;
    public static JSONObject booked;
    public static JSONObject viewObj;
    /**
     * HttpGetRequest sets this while its loading page is up, so overlapping requests do not call
     * SetPage with 110 again. The first request to finish clears it.
     */
    public static boolean isRunningLoading = false;
    public static boolean isLoading = false;
    public static String closeButton;
    public static int type = -1;
    public static Boolean checktype = false;
    public static String TOKEN = "";
    public static String lang = "";
    public static String currency = "";
    /**
     * English defaults that HttpGetRequest uses when its preferences lack the "connection",
     * "close" or "refresh" keys.
     */
    public static String connectionErrorMessage = "Internet connection error";
    public static String close = "Close";
    public static String refresh = "Refresh";

    public static int isBookedPage = 2;


    public static String button;
    public static JSONObject lng, main;
    public static JSONArray selectCarItems;
    public static AlertDialogVo alertSelect;
    public static double officePrice;

    /**
     * Read by AlertWebViewFragment: the URL to load, and whether its close button may appear,
     * where null means it may.
     */
    public static String webViewURL;
    public static String webViewClosable;
    public static String defaultErrorMessage;
    public static String updateErrorMessage;
    public static String cityKey,lastPickId,lastDropId,lastPickTitle,lastDropTitle,lastdropdate,lastpickdate,startDate,finishDate;
    /**
     * Logo URLs that CompanyLoadingFragment cycles through; each entry is read with getString.
     */
    public static JSONArray best_suppliers;

    public static double extPrice = 0;
    public static JSONObject fullPro;

    //Reservation Options
    public static String CIKISAATİ, CIKITARIHI, DONUSTARIHI, DONUSSAATI, SELECTEDDONUSID, cityKeyAlıs, cityKeyDonus, ALISID, DONUSID, POSTNAME, POSTSURNAME, POSTEMAİL, POSTBIRTHDAY, POSTTC, POSTPHONENUMBER, POSTFLİGHTNUMBER, POSTCARDNAME, POSTCARDNUMBER, POSTCARDMONTHY, POSTCARDYEAR, POSTCARDCVV, POSTCOMPANYNAME, POSTCOMPANYTAX, POSTCOMPANYTAXNO, POSTCOMPANYADRESS;
    public static Boolean POSTFULLPRO = false, ISCOMPANYCHK = false, ISTCCHK;
    public static StringBuilder postBuilder;
    public static ArrayList<CarSelectVo> carList;
    public static JSONArray countryArray, offersObject, mybooked, paymentOp;
    public static JSONObject suppObject;
    public static CountryPhoneVo countPhoneVo, phoneCountVo;
    public static CarSelectVo carobject;
    public static Double extraLocalPrice, localPrice;
    public static List<ExtrasVo> extrasList;
    public static Double totalPriceTitle;
    public static String kiralamaBedeli;
    public static String localCurrency;
    public static String monetary;

    public static boolean isCountry = false, isPhone = false;
    public static String ulkeValue, phoneValue;
    public static AlertDialog.Builder dialog;
    public static AlertDialog alertDialog;
    public static JSONObject alertObj;

    public static String warnings, langImageUrl, splashAge;
    public static List<String> filterList, sendfilterList;
    public static JSONObject filterObject;
    public static JSONObject searcInfo;
    public static JSONArray phoneArray;
    public static String resultInfo;
    public static String bookTitle;
    public static String alismahallename, donusmahallename;
    public static boolean RENTALCONDİTİONS;
    public static int PAYMENTSELECT;

    public static String pushToken;
    public static String SearchmyBookedId;
    public static int listPosition;
    public static boolean isLang = false;
    public static boolean isAgeChk = true;
    public static boolean isFilterBack = false;
    public static String age;
    public static int isCarlist = 0;
    public static String siralamaID = "";


    public static List<String> filterTitlelist;
    public static String FilterTitle;

    public static JSONObject reservation;

    public static String bookedID;

    public static boolean isMyNooked = false;

    public static ProgressDialog m_dialog;

    /**
     * Dialog texts come from the "vivi" preferences file with English defaults. It cannot be
     * cancelled, so the user must pick Close, which only dismisses it, or Refresh, which reloads
     * the current page. Any exception while building or showing the dialog is printed, and no
     * dialog appears.
     */
    public static void showConnectionAlert(final Activity activity) {
        try {
            final SharedPreferences preferences = activity.getSharedPreferences("vivi", Context.MODE_PRIVATE);
            new AlertDialog.Builder(activity)
                    .setMessage(preferences.getString("connection", "Connection Error"))
                    .setCancelable(false)
                    .setPositiveButton(preferences.getString("close", "Close"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setNegativeButton(preferences.getString("refresh", "Refresh"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Constants.page == 0) {
                        activity.recreate();
                    } else {
                        new SetPage(activity, Constants.page);
                    }
                }
            }).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The button label comes from main.optString("close"), which is "" when the key is missing. If
     * main is null, the NullPointerException is caught and no dialog appears.
     */
    public static void showSingleAlert(final Activity activity, String message) {
        try {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(main.optString("close"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isOnline(Activity activity) {
        ConnectivityManager connMgr = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which the check below treats as offline.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());
    }


    ///--------------------------- String Formats-------------------------------------
    public static String stringToScreenDate(String date) {
        String resultDate = "";
        SimpleDateFormat formaterT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        Locale locale = new Locale(lang);
        SimpleDateFormat formaterScreen = new SimpleDateFormat("dd MMMM yyyy", locale);
        try {
            Date toDate = formaterT.parse(date);
            resultDate = formaterScreen.format(toDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultDate;
    }

    public static String dateToServiceDate(Date date) {
        // Locale.US keeps the digits ASCII whatever the device locale, so the service always
        // receives the same form.
        SimpleDateFormat formaterT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
        return formaterT.format(date);
    }

    /**
     * Keeps only the date part of a service date, as "yyyy-MM-dd".
     */
    public static String stringToDateFormatyyyyMMdd(String date) {
        String resultDate = "";
        SimpleDateFormat formaterT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        Locale locale = new Locale(lang);
        SimpleDateFormat formaterScreen = new SimpleDateFormat("yyyy-MM-dd", locale);
        try {
            Date toDate = formaterT.parse(date);
            resultDate = formaterScreen.format(toDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultDate;
    }

    /**
     * Turns "yyyy-MM-dd" into "dd MMMM yyyy" in lang. Unlike the other helpers, it returns the
     * input unchanged when parsing fails.
     */
    public static String stringToLocaleStringDate(String date) {
        String resultDate;
        Locale locale = new Locale(lang);
        DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formaterScreen = new SimpleDateFormat("dd MMMM yyyy", locale);
        try {
            Date toDate = df2.parse(date);
            resultDate = formaterScreen.format(toDate);

        } catch (ParseException e) {
            resultDate = date;
            e.printStackTrace();
        }
        return resultDate;
    }

    /**
     * Reverses the screen form: the month name must be in lang's language. The time is midnight in
     * the default time zone, and failure returns null.
     */
    public static Date stringToDate(String date) {
        Date resultDate = null;
        Locale locale = new Locale(lang);
        SimpleDateFormat formaterScreen = new SimpleDateFormat("dd MMMM yyyy", locale);
        try {
            resultDate = formaterScreen.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultDate;
    }

    /**
     * Returns only the 24-hour "HH:mm" part of a service date.
     */
    public static String stringToTime(String date) {
        String resultDate = "";
        SimpleDateFormat formaterT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        Locale locale = new Locale(lang);
        SimpleDateFormat formaterScreen = new SimpleDateFormat("HH:mm", locale);
        try {
            Date toDate = formaterT.parse(date);
            resultDate = formaterScreen.format(toDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultDate;
    }

    /**
     * Parses a screen date with time, month named in lang, and writes it in the service form with
     * an English locale.
     */
    public static String stringToSeviceDate(String date) {
        String resultDate = "";
        Locale localeMain = new Locale("en");
        SimpleDateFormat formaterT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", localeMain);
        Locale locale = new Locale(lang);
        SimpleDateFormat formaterScreen = new SimpleDateFormat("dd MMMM yyyy HH:mm", locale);
        try {
            Date toDate = formaterScreen.parse(date);
            resultDate = formaterT.format(toDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultDate;
    }

    //----------------------------- Reservation Date Strings--------------------------
    public static List<String> stringToReservationDate(String date) {
        Locale localeMain = new Locale("en");
        SimpleDateFormat formaterT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", localeMain);
        Locale locale = new Locale(lang);

        List<String> dateList = new ArrayList<>();
        try {

            SimpleDateFormat formaterScreen = new SimpleDateFormat("dd", locale);
            Date toDate = formaterT.parse(date);
            String resultDate = formaterScreen.format(toDate);
            dateList.add(resultDate);

            SimpleDateFormat formaterScreen1 = new SimpleDateFormat("MMMM", locale);
            toDate = formaterT.parse(date);
            resultDate = formaterScreen1.format(toDate);
            dateList.add(resultDate);

            SimpleDateFormat formaterScreen2 = new SimpleDateFormat("yyyy", locale);
            toDate = formaterT.parse(date);
            resultDate = formaterScreen2.format(toDate);
            dateList.add(resultDate);

            SimpleDateFormat formaterScreen3 = new SimpleDateFormat("HH:mm", locale);
            toDate = formaterT.parse(date);
            resultDate = formaterScreen3.format(toDate);
            dateList.add(resultDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateList;
    }

    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect and the Base64 form round-trips
        // through decodeBase64.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        // DEFAULT adds line breaks to the output, which decodeBase64's DEFAULT flag accepts.
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

        return imageEncoded;
    }

    /**
     * Malformed Base64 throws IllegalArgumentException, and bytes that are not an image give a
     * null bitmap.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }


}
