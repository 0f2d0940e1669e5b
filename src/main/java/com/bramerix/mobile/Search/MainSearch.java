/*
 * Builds and runs a car-hire search form in a fragment: pick and drop place labels, pick and drop
 * dates, two half-hour time spinners, a driver-age checkbox with an age field, and rows for
 * currency, language, bookings, sharing, mail, web and about. Nearly all state lives in static
 * fields of Constants. onCreateView reads those fields to restore the form, the listeners write
 * user choices back, the search button turns them into service dates and ids before opening the
 * result page, and onPause saves the age. Screens are opened through SetPage with a numeric page
 * code. Each time the activity is created, the fragment also sends a GET request carrying the
 * access token, the Firebase push token, the language and the currency.
 */
package com.bramerix.mobile.Search;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.HttpGetRequestNotDialog;
import com.bramerix.mobile.Utils.SetPage;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainSearch extends Fragment implements View.OnClickListener {
    TextView alisTitle, donusTitle, alısDate, cıkısDate;
    /**
     * Display strings in "dd MMMM yyyy" form, written only by the date-dialog listeners in
     * onClick.
     */
    private String finishDate,startDate;
    Calendar calendar = Calendar.getInstance();
    Calendar dateCalendar;
    /**
     * Stays null until a pick date is accepted in this fragment instance; the drop dialog then
     * uses it as its minimum date and as the value the drop date must exceed.
     */
    Calendar dateCalendarPick;
    DatePickerDialog datePickerDialog;
    /**
     * Built once from Constants.lang when the fragment is constructed, and used for both date
     * patterns; a later language change does not affect an existing instance.
     */
    Locale locale = new Locale(Constants.lang);
    TextView bookedOKButton, citySelectClear;
    TextView txtdonusyeri;
    TextView parabirimi, dilSecimi;
    TextView searchPara, searchDil;
    ImageView flagImageview;
    LinearLayout LLPara, LLDil;
    Button aracbulButton;
    Date ilk, son;

    TextView begenTxt, mailTxt, telefonTxt, hakkındaTxt, rezer, rezerTitle;
    LinearLayout LLRezer, LLBegen, LLMail, LLTelfon, LLHakkında;
    TextView txtalisyeri;
    TextView cikistarihi, donustarihi;
    Spinner cikissaati, donussaati;
    CheckBox ageChk;
    EditText ageInput;
    String age;
    LinearLayout LLage;
    TextView ageTitle;
    /**
     * Spinner positions returned by getIndex, so they can be -1.
     */
    int valuePick,valueDrop;

    /**
     * Linear, case-insensitive search of the half-hour list that returns the first matching
     * position or -1. The list is filled in onCreateView before the two calls there, so for
     * example "09:30" gives 9*2+1 = 19.
     */
    public int getIndex(String itemName){
        for (int i=0; i< cikisSaatList.size(); i++){

            String entry = cikisSaatList.get(i);
            if (itemName.equalsIgnoreCase(entry)) {
                return  i;
            }
        }

        return -1;
    }
    /**
     * Holds 48 entries from "00:00" to "23:30" in half-hour steps; one adapter over it serves both
     * spinners, so a position means the same time in either.
     */
    List<String> cikisSaatList;
    int selectCikisPosition,selectDonusPosition;
    /**
     * Filled only by the spinner listeners, then copied into Constants.CIKISAATİ and DONUSSAATI
     * and appended to the date labels when the search button builds service dates.
     */
    String selectCikisSaati,selectDonusSaati;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_search, container, false);
        LLPara = (LinearLayout) view.findViewById(R.id.ll_para);
        ageChk = (CheckBox) view.findViewById(R.id.search_age_chk);

        // Lets the window resize when the soft keyboard opens for the age field instead of
        // covering the form.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Constants.sendfilterList = null;
        LLage = (LinearLayout) view.findViewById(R.id.ll_age);
        ageInput = (EditText) view.findViewById(R.id.age_input);
        ageTitle = (TextView) view.findViewById(R.id.age_title);
        searchPara = (TextView) view.findViewById(R.id.search_para);
        flagImageview = (ImageView) view.findViewById(R.id.flag_imageview);
        LLRezer = (LinearLayout) view.findViewById(R.id.ll_rezer);
        searchDil = (TextView) view.findViewById(R.id.search_dil);
        LLDil = (LinearLayout) view.findViewById(R.id.ll_dil);

        LLBegen = (LinearLayout) view.findViewById(R.id.begen_paylas);
        LLMail = (LinearLayout) view.findViewById(R.id.mail_gönder);
        LLTelfon = (LinearLayout) view.findViewById(R.id.telefon_ac);
        LLHakkında = (LinearLayout) view.findViewById(R.id.uygulama_hakkında);
        begenTxt = (TextView) view.findViewById(R.id.begen_paylas_txt);
        mailTxt = (TextView) view.findViewById(R.id.mail_gönder_txt);
        telefonTxt = (TextView) view.findViewById(R.id.telefon_ac_txt);
        hakkındaTxt = (TextView) view.findViewById(R.id.uygulama_hakkında_txt);

        rezer = (TextView) view.findViewById(R.id.reservasyonlarım);
        rezerTitle = (TextView) view.findViewById(R.id.rezervasyon_title);
        String canaroBookPath = "fonts/Canaro-Book.otf";
        String canaroLightPath = "fonts/Canaro-Light.otf";
        // Both typefaces are loaded from the app assets on every view creation and applied to the
        // labels further down.
        Typeface canaro_book = Typeface.createFromAsset(getActivity().getAssets(), canaroBookPath);
        Typeface canaro_light = Typeface.createFromAsset(getActivity().getAssets(), canaroLightPath);
        parabirimi = (TextView) view.findViewById(R.id.para_birimi);
        dilSecimi = (TextView) view.findViewById(R.id.dil_secimi);
        alisTitle = (TextView) view.findViewById(R.id.alis_title);
        donusTitle = (TextView) view.findViewById(R.id.donus_title);
        alısDate = (TextView) view.findViewById(R.id.alıs_date);
        cıkısDate = (TextView) view.findViewById(R.id.cıkıs_date);
        aracbulButton = (Button) view.findViewById(R.id.aracbul_button);
        txtdonusyeri = (TextView) view.findViewById(R.id.txt_donusyeri);
        txtalisyeri = (TextView) view.findViewById(R.id.txt_alisyeri);
        cikistarihi = (TextView) view.findViewById(R.id.calendar_cikistarihi);
        donustarihi = (TextView) view.findViewById(R.id.calendar_donustarihi);
        cikissaati = (Spinner) view.findViewById(R.id.clock_cikistarihi);
        donussaati = (Spinner) view.findViewById( R.id.clock_donustarihi);
        cikistarihi.setOnClickListener(this);
        donustarihi.setOnClickListener(this);
        aracbulButton.setOnClickListener(this);

        // Without a saved age the splash default is used, so the check below always sees a
        // non-null value.
        if (Constants.age == null) {
            Constants.age = Constants.splashAge;
        }
        // An age of exactly "30" is the only value that marks the checkbox as checked and hides
        // the age row. Any other value, such as "25", clears the flag and shows the row with "25"
        // in the input.
        if (Constants.age != null) {
            if (!Constants.age.equalsIgnoreCase("30")) {
                Constants.isAgeChk = false;

            } else {
                Constants.isAgeChk = true;
            }
        }

        if (Constants.isAgeChk) {
            LLage.setVisibility(View.GONE);
        } else {
            LLage.setVisibility(View.VISIBLE);
            ageTitle.setText(Constants.lng.optJSONObject("form").optString("driver_age"));
            ageInput.setText(Constants.age);
        }
        age = Constants.lng.optJSONObject("form").optString("driver_age_checkbox");
        ageChk.setText(age);
        ageChk.setChecked(Constants.isAgeChk);
        // Checking the box hides the row and puts the splash age into the input. Unchecking shows
        // the row again with Constants.age, which is the value saved by the last onPause rather
        // than the splash value.
        ageChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LLage.setVisibility(View.GONE);

                    ageInput.setText(Constants.splashAge);
                } else {
                    ageTitle.setText(Constants.lng.optJSONObject("form").optString("driver_age"));
                    LLage.setVisibility(View.VISIBLE);
                    ageInput.setText(Constants.age);
                }
            }
        });

        // On the first visit the dates come from lastpickdate and lastdropdate, and a
        // yyyyMMdd-style copy is stored in Constants. Later visits format the already stored
        // Constants value for display.
        if (Constants.startDate==null) {
            cikistarihi.setText(Constants.stringToScreenDate(Constants.lastpickdate));
            Constants.startDate = Constants.stringToDateFormatyyyyMMdd(Constants.lastpickdate);
        }else {
            cikistarihi.setText(Constants.stringToLocaleStringDate(Constants.startDate));
        }
        if (Constants.finishDate==null) {
            donustarihi.setText(Constants.stringToScreenDate(Constants.lastdropdate));
            Constants.finishDate = Constants.stringToDateFormatyyyyMMdd(Constants.lastdropdate);
        }else {
            donustarihi.setText(Constants.stringToLocaleStringDate(Constants.finishDate));

        }
        LLRezer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SetPage(getActivity(),9 ); //Rezervasyon
            }
        });

        // The alert takes precedence over the view page, so at most one of them runs per creation.
        // Each object is set to null once it is used, so it is shown only once.
        if (Constants.alertObj != null && !Constants.alertObj.equals("false")) {
            String alerttitle, alertdescription, alertlink, alertbutton;
            alerttitle = Constants.alertObj.optString("title");
            alertdescription = Constants.alertObj.optString("description");
            alertlink = Constants.alertObj.optString("link");
            alertbutton = Constants.alertObj.optString("button");
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setCancelable(false);
            alertDialog.setTitle(alerttitle);
            alertDialog.setMessage(alertdescription);
            alertDialog.setPositiveButton(alertbutton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A link of "false" means the button only closes the dialog; any other value
                    // is opened as a URI with a view intent.
                    if (!alertlink.equalsIgnoreCase("false")) {

                        Uri uri = Uri.parse(alertlink);

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton(Constants.closeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            Constants.alertObj = null;
        }else if (Constants.viewObj != null) {
            if (!Constants.viewObj.equals("false")) {
                // The web view URL and closable flag are copied into Constants before page 13
                // opens, and that page reads them from there.
                Constants.webViewURL = Constants.viewObj.optString("view_url");
                Constants.webViewClosable = Constants.viewObj.optString("closable");
                Constants.viewObj = null;
                new SetPage(getActivity(), 13);
            }
        }

        searchPara.setText(Constants.currency);
        searchDil.setText(Constants.lang);
        // Loads the flag of every language entry whose id matches the current language.
        JSONArray langArray = Constants.app.optJSONArray("languages");
        for (int i = 0; i < langArray.length(); i++) {
            String id = langArray.optJSONObject(i).optString("id");
            if (id.equalsIgnoreCase(Constants.lang)) {
                String imageUrl = langArray.optJSONObject(i).optString("flag");
                Picasso.with(getActivity())
                        .load(imageUrl)
                        .into(flagImageview);
            }
        }
        // Runs after the loop, so a stored image URL replaces the flag loaded there; Picasso drops
        // the earlier request for the same ImageView.
        if (Constants.langImageUrl != null) {
            Picasso.with(getActivity())
                    .load(Constants.langImageUrl)
                    .into(flagImageview);
        }
        JSONObject lng = Constants.lng;
        JSONObject form = lng.optJSONObject("form");
        String pick =  form.optString("pick");
        String pick_hint = form.optString("pick_hint");
        String drop_hint = form.optString("drop_hint");
        String drop = form.optString("drop");
        String pick_date = form.optString("pick_date");
        String drop_date = form.optString("drop_date");
        String submit = form.optString("submit");
        String paraTitle = lng.optString("currency_title");
        String dilTitle = lng.optString("lang_title");
        final String email = lng.optString("email");
        // Kept final because the click listeners below capture it.
        final String www = lng.optJSONObject("about").optString("web");
        String mybooked = Constants.booked.optString("title");
        String mybooked_text = Constants.booked.optString("info");
        JSONObject buttons = lng.optJSONObject("buttons");
        String shareButton = buttons.optString("share");
        String aboutButton = buttons.optString("about");
        String mailButton = buttons.optString("email");
        String phoneButton = buttons.optString("www");
        final String share = lng.optString("share");
        LLTelfon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(www);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        LLMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mail intent uses a mailto URI with ACTION_SENDTO. With no mail app
                // installed, the exception is swallowed and the tap does nothing.
                String mailto = "mailto:"+email;
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse(mailto));
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        LLBegen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(share);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        alisTitle.setTypeface(canaro_book);
        txtalisyeri.setTypeface(canaro_book);
        txtdonusyeri.setTypeface(canaro_book);
        donusTitle.setTypeface(canaro_book);
        alısDate.setTypeface(canaro_book);
        cıkısDate.setTypeface(canaro_book);
        aracbulButton.setTypeface(canaro_book);
        parabirimi .setTypeface(canaro_book);
        dilSecimi .setTypeface(canaro_book);
        rezer.setTypeface(canaro_light);
        rezerTitle.setTypeface(canaro_book);
        begenTxt.setTypeface(canaro_book);
        mailTxt.setTypeface(canaro_book);
        telefonTxt.setTypeface(canaro_book);
        hakkındaTxt.setTypeface(canaro_book);
        begenTxt.setText(shareButton);
        mailTxt.setText(mailButton);
        telefonTxt.setText(phoneButton);
        hakkındaTxt.setText(aboutButton);
        cikistarihi.setTypeface(canaro_book);
        donustarihi.setTypeface(canaro_book);
        searchPara.setTypeface(canaro_book);
        dilSecimi.setTypeface(canaro_book);

        LLHakkında.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SetPage(getActivity(),8 ); //hakkında
            }
        });
        alisTitle.setText(pick);
        donusTitle.setText(drop);
        alısDate.setText(pick_date);
        cıkısDate.setText(drop_date);
        aracbulButton.setText(submit);
        rezer.setText(mybooked);
        rezerTitle.setText(mybooked_text);
        parabirimi.setText(paraTitle);
        dilSecimi.setText(dilTitle);

        LLPara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SetPage(getActivity(),11); //para birimi update güncelle
            }
        });
        LLDil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SetPage(getActivity(),7); //dil seçimi
            }
        });

        // The last used pick place is restored only when no pick id is set yet, and its title also
        // becomes the pick name used below.
        if (Constants.ALISID == null && Constants.lastPickId != null) {
                 Constants.ALISID = Constants.lastPickId;
            txtalisyeri.setText(Constants.lastPickTitle);
            Constants.alismahallename = Constants.lastPickTitle;
        }

        // When DONUSID is unset, the last drop id goes into SELECTEDDONUSID, not DONUSID. DONUSID
        // is set only when the search button is pressed.
        if (Constants.DONUSID == null) {
            if (Constants.lastDropId != null) {
            Constants.SELECTEDDONUSID = Constants.lastDropId;
            txtdonusyeri.setText(Constants.lastDropTitle);
                Constants.donusmahallename = Constants.lastDropTitle;
            }
        }else {
            txtdonusyeri.setText(Constants.donusmahallename);
        }
        // The drop label is taken from the stored drop name first, then from the last drop title,
        // which is also saved as the name. Without either, it shows the hint text in the hint
        // color.
        if (Constants.donusmahallename != null) {
            txtdonusyeri.setText(Constants.donusmahallename);
        }else {
            if (Constants.lastDropTitle != null) {
                    txtdonusyeri.setText(Constants.lastDropTitle);
                Constants.donusmahallename = Constants.lastDropTitle;
            }else {
                txtdonusyeri.setText(drop_hint);
                txtdonusyeri.setTextColor(getResources().getColor(R.color.pick_drop_hint));
            }
        }

        // The same fallback order as the drop label: stored pick name, then last pick title, then
        // the hint in the hint color.
        if (Constants.alismahallename != null) {
            txtalisyeri.setText(Constants.alismahallename);
        }else {
            if (Constants.lastPickTitle != null){
                txtalisyeri.setText(Constants.lastPickTitle);
             Constants.alismahallename = Constants.lastPickTitle;

            } else {
                txtalisyeri.setText(pick_hint);
                txtalisyeri.setTextColor(getResources().getColor(R.color.pick_drop_hint));
            }
        }
        // After a language change both place labels are emptied so their hints show, and the
        // selected drop id is cleared. The flag is reset, so this happens only on the first
        // creation after the change; the pick id is left as it is.
        if (Constants.isLang) {
            txtalisyeri.setHint(pick_hint);
            txtdonusyeri.setHint(drop_hint);
            txtalisyeri.setText(null);
            txtdonusyeri.setText(null);
            Constants.SELECTEDDONUSID = null;
            Constants.isLang = false;
        }


        cikisSaatList = new ArrayList<>();
        for (int i=0;i<24;i++){
            String clk;
            // Pads hours below 10 with a leading zero, so i = 7 yields "07:00" and "07:30", while
            // i = 13 yields "13:00" and "13:30".
            if (i<10) {
                clk = "0"+i;
            }else {
                clk = ""+i;
            }
            cikisSaatList.add(clk+":00");
            cikisSaatList.add(clk+":30");
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, cikisSaatList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cikissaati.setAdapter(dataAdapter);
        donussaati.setAdapter(dataAdapter);


        // The pick time comes from the saved value, or from the time part of lastpickdate on the
        // first visit. A time off the half-hour grid, such as "10:15", gives -1, which is passed
        // to setSelection unchanged.
        if (Constants.CIKISAATİ == null) {
            String cikissaat = Constants.stringToTime(Constants.lastpickdate);
            valuePick = getIndex(cikissaat);
            cikissaati.setSelection(valuePick);

        }else {
            valuePick = getIndex(Constants.CIKISAATİ);
            cikissaati.setSelection(valuePick);

        }

        // The drop time follows the same rule, using DONUSSAATI or the time part of lastdropdate.
        if (Constants.DONUSSAATI == null) {
            String donussaat = Constants.stringToTime(Constants.lastdropdate);
            valueDrop = getIndex(donussaat);
            donussaati.setSelection(valueDrop);
        }else {

         valueDrop = getIndex(Constants.DONUSSAATI);
            donussaati.setSelection(valueDrop);
        }

        // Each selection is written to Constants at once, so the chosen time survives the fragment
        // being recreated, even without a search.
        cikissaati.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectCikisPosition = position;
                selectCikisSaati = cikisSaatList.get(selectCikisPosition);
                Constants.CIKISAATİ = selectCikisSaati;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        donussaati.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectDonusPosition = position;
                selectDonusSaati =  cikisSaatList.get(selectDonusPosition);
                Constants.DONUSSAATI = selectDonusSaati;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Opening the place picker needs a connection. Constants.type tells that page whether it
        // is choosing the pick place (1) or the drop place (2).
        txtalisyeri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.isOnline(getActivity())) {
                    Constants.showConnectionAlert(getActivity());
                }else {
                    Constants.type = 1;
                    new SetPage(getActivity(),3 ); // carmahallepick
                }
            }
        });
        txtdonusyeri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.isOnline(getActivity())) {
                    Constants.showConnectionAlert(getActivity());
                }else {
                    Constants.type = 2;
                    new SetPage(getActivity(), 3); // carmahallepick
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bookedOKButton = (TextView) getActivity().findViewById(R.id.booked_ok_button);
        citySelectClear = (TextView) getActivity().findViewById(R.id.city_select_clear);
        toolbarimage = (ImageView) getActivity().findViewById( R.id.toolbar_title_image );
        toolbartext = (TextView) getActivity().findViewById(R.id.toolbar_title_text);
        toolbarIcon = (ImageView) getActivity().findViewById(R.id.toolbar_vivi_icon);

        toolbarimage.setVisibility(View.VISIBLE);
        bookedOKButton.setVisibility(View.GONE);
        toolbartext.setVisibility(View.GONE);
        toolbarIcon.setVisibility(View.GONE);
        citySelectClear.setVisibility(View.GONE);

        // The response is only logged; nothing in the form depends on it, and the request fires on
        // every activity creation.
        HttpGetRequestNotDialog post = new HttpGetRequestNotDialog(new HttpGetRequestNotDialog.TaskListener() {
            @Override
            public void onFinished(String result) {
                Log.i("result=" ,result);
            }
        },getActivity());

        // Combines the access token, the current Firebase push token, the language and the
        // currency into the query string.
        String URL = "https://app.carhire.example/v1/carhire/push?accessToken=" + Constants.TOKEN+ "&push_id=" + FirebaseInstanceId.getInstance().getToken() + "&lang=" + Constants.lang + "&currency=" + Constants.currency;

        post.execute(URL);

    }

    /**
     * Assigned in onActivityCreated and used only there.
     */
    TextView toolbartext;
    ImageView toolbarimage, toolbarIcon;

    @Override
    public void onClick(View view) {
        // Reset to now on every click. Its fields seed the dialog constructor, and updateDate then
        // moves the dialog to the date currently shown.
        calendar = Calendar.getInstance();
        switch (view.getId()) {

            case R.id.calendar_cikistarihi:
                // Changes the process-wide default locale to the fragment's locale, and only on
                // the pick-date path.
                Locale.setDefault(locale);

                datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The current moment is taken before the chosen day gets its time of day,
                        // so today itself is not earlier than now.
                        Long selectedTime = new Date().getTime();
                        dateCalendarPick = Calendar.getInstance();
                        dateCalendarPick.set(Calendar.YEAR, year);
                        dateCalendarPick.set(Calendar.MONTH, monthOfYear);
                        dateCalendarPick.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        DateFormat df = new SimpleDateFormat("dd MMMM yyyy",locale);
                        DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd",locale);
                        // A pick earlier than the moment the listener runs is ignored without any
                        // message, leaving the labels and Constants as they were. The label uses
                        // "dd MMMM yyyy" and Constants.startDate uses "yyyy-MM-dd", so the fifth
                        // day of March shows as "05", the localized month name and the year, and
                        // is stored as year-03-05.
                        if (selectedTime <= dateCalendarPick.getTime().getTime()) {
                            startDate = df.format(dateCalendarPick.getTime());
                            Constants.startDate = df2.format(dateCalendarPick.getTime());
                            cikistarihi.setText(startDate);
                            try {
                                // The drop label is parsed with the same display pattern. If it
                                // does not match, the exception is printed and the drop date stays
                                // as it is.
                                Date ddate = df.parse(donustarihi.getText().toString());

                                // If the drop date is not after the new pick date, it moves to
                                // the day after the pick. The lenient Calendar rolls day 32
                                // over, so a pick on 31 January sets the drop to 01 February.
                                if (dateCalendarPick.getTime().getTime() >= ddate.getTime()) {
                                    dateCalendarPick.set(Calendar.DAY_OF_MONTH, dayOfMonth + 1);
                                    finishDate = df.format(dateCalendarPick.getTime());
                                    Constants.finishDate = df2.format(dateCalendarPick.getTime());
                                    donustarihi.setText(finishDate);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));


                // The dialog opens on the pick date currently shown, parsed by
                // Constants.stringToDate, and days before today cannot be chosen.
                Date pickDate = Constants.stringToDate(cikistarihi.getText().toString());
                calendar.setTime(pickDate);
                datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));


                datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
                // Both buttons use the dialog itself as their listener, with labels from the
                // "main" section of Constants.lng.
                datePickerDialog.setButton( DialogInterface.BUTTON_POSITIVE , Constants.lng.optJSONObject("main").optString("done"), datePickerDialog  );
                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,  Constants.lng.optJSONObject("main").optString("close"), datePickerDialog);
                datePickerDialog.show();
                break;

            case R.id.calendar_donustarihi:
                datePickerDialog = new DatePickerDialog(getActivity(),  new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // A fresh Calendar keeps the current time of day, so a drop on the same
                        // day as the pick can still compare as later when the pick was set
                        // earlier.
                        dateCalendar = Calendar.getInstance();
                        dateCalendar.set(Calendar.YEAR, year);
                        dateCalendar.set(Calendar.MONTH, monthOfYear);
                        dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        DateFormat df = new SimpleDateFormat("dd MMMM yyyy",locale);
                        DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd",locale);
                        Long selectedTime;
                        // With no pick chosen in this instance, the comparison value is parsed
                        // from the pick label shown on screen.
                        if (dateCalendarPick == null) {
                            selectedTime = Constants.stringToDate(cikistarihi.getText().toString()).getTime();
                        }else {
                            selectedTime = dateCalendarPick.getTime().getTime();
                        }
                        // The drop date must be strictly later than the pick chosen in this
                        // fragment. If no pick has been chosen, it must be later than the shown
                        // pick date.
                        if (selectedTime < dateCalendar.getTime().getTime()) {
                            finishDate = df.format(dateCalendar.getTime());
                            Constants.finishDate = df2.format(dateCalendar.getTime());
                            // Only an accepted drop date changes the label and
                            // Constants.finishDate; a rejected choice is dropped without notice.
                            donustarihi.setText(finishDate);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                Date dropDate = Constants.stringToDate(donustarihi.getText().toString());
                calendar.setTime(dropDate);
                datePickerDialog.updateDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // The drop dialog cannot go below the chosen pick moment, or below now when no
                // pick has been chosen in this fragment.
                if (dateCalendarPick != null) {
                    datePickerDialog.getDatePicker().setMinDate(dateCalendarPick.getTime().getTime());
                }else {
                    datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
                }

                datePickerDialog.setButton( DialogInterface.BUTTON_POSITIVE ,Constants.lng.optJSONObject("main").optString("done"), datePickerDialog );
                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, Constants.lng.optJSONObject("main").optString("close") , datePickerDialog);
                datePickerDialog.show();
                break;
            case R.id.aracbul_button:
                if (!Constants.isOnline(getActivity())) {
                    Constants.showConnectionAlert(getActivity());
                } else {

                    // Without a pick place, the button opens the place picker as a pick choice
                    // instead of searching.
                    Constants.isCarlist = 0;
                    if (Constants.ALISID == null){
                        Constants.type = 1;
                        new SetPage(getActivity(),3 );
                    } else {
                        // With no separate drop place selected, the car is returned where it was
                        // picked up, so DONUSID copies ALISID.
                        if (Constants.SELECTEDDONUSID == null) {
                            Constants.DONUSID = Constants.ALISID;
                        } else {
                            Constants.DONUSID = Constants.SELECTEDDONUSID;
                        }
                        // Each service date is built from the shown date label, a space and the
                        // selected time text, for example the pick label followed by " 09:30",
                        // passed to stringToSeviceDate.
                        Constants.CIKITARIHI = Constants.stringToSeviceDate(cikistarihi.getText().toString() + " " + selectCikisSaati);
                        Constants.DONUSTARIHI = Constants.stringToSeviceDate( donustarihi.getText().toString()+" "+ selectDonusSaati );
                      Constants.CIKISAATİ = selectCikisSaati;
                      Constants.DONUSSAATI =  selectDonusSaati;
                        // Page 2 reads the ids, dates and times that were just stored in
                        // Constants.
                        new SetPage(getActivity(), 2); // ARAC_LIST
                    }
                }
                break;

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (ageChk.isChecked()) {
            Constants.isAgeChk = true;
            Constants.age = "30";
        } else {
            Constants.isAgeChk = false;
            Constants.age = ageInput.getText().toString();
        }

    }

}
