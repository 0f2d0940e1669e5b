/*
 * Shows the details of one car-hire booking and lets the user print it, have it emailed, add a
 * calendar reminder and open linked web pages. onCreateView binds the views, sets typefaces,
 * registers click listeners, picks the booking id and calls getBook(null), whose HTTP callback
 * fills every section and stores the texts, URLs and date those listeners read later. A listener
 * tapped before the first answer arrives sees the fields' initial values. The email dialog calls
 * getBook again with an address, which refetches and redraws the page and then shows a success
 * alert. onResume collapses the three expandable sections. onActivityCreated sets up the
 * activity's toolbar and done button.
 */
package com.bramerix.mobile.Booked;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.print.PrintHelper;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.bramerix.mobile.Booked.TypeOne.TypeOneAdapter;
import com.bramerix.mobile.Booked.TypeOne.TypeOneVo;
import com.bramerix.mobile.Booked.TypeThree.TypeThreeAdapter;
import com.bramerix.mobile.Booked.TypeTwo.TypeTwoAdapter;
import com.bramerix.mobile.R;
import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.HttpGetRequest;
import com.bramerix.mobile.Utils.SetPage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookedFragment extends Fragment{
    /**
     * Text views for the booking number, car specs, top-button labels and link texts; all are
     * found once in onCreateView and filled from the booking response in getBook.
     */
    TextView rezerNoTitle,rezerNoInfo,bookedYakit,bookedVites,bookedKlima,bookedKapi,bookedKoltuk,bookedBagaj
            ,bookedCarModel,bookedCarBenzeri,emailButtonTitle,emailTitle,printButtonTitle,bookedOKButton,calendarButtonTitle,
    bookedClassInfo,bookedClassTitle,rezerİptal,kiralamaKosulları,fullKoruma,bookedDegerlendir;

    /**
     * Values copied out of the last booking response; secondtButtonText titles the email dialog,
     * thirdButtonMessage becomes the calendar event title and bookedEmail prefills the email
     * field, while _bookedId is the id sent with every request and is chosen once in onCreateView.
     */
    String bookedId,firstButtonId,firstButtonText,secondButtonId,secondtButtonText,thirdButtonId,thirdButtonText,thirdButtonMessage,thirdButtonDate,topTitle,topDesc,bookeState
            ,degenlerdirTitle, bookedEmail,_bookedId,rentalTitle;

    /**
     * Each list view shows one section of the booking and gets a freshly built adapter on every
     * response.
     */
    ListView sürücüListview,aracTeslimListview,aracIadeListview,gerekenListview,dahilDegilListView,dahilListView,paymentListView;

    /**
     * Divider views shown and hidden together with the list of the same section.
     */
    View viewDahil,viewDahilDegil,viewGereken;

    /**
     * Open state of the included, not-included and necessary sections; only the section header
     * listeners flip them, while onResume and the print button change visibility without touching
     * them.
     */
    boolean isDahil = false,isDahilDegil = false,isGereken = false;

    /**
     * Adapters for the necessary and not-included sections; both use the TypeThree row layout.
     */
    TypeThreeAdapter gerekenAdapter,dahilDegilAdapter;
    /**
     * Row data built in getBook; a list is replaced by a new one on each response, never appended
     * to.
     */
    List<TypeOneVo> gerekenList,dahilDegilList;
    TextView gerekenTitletxt,dahilDegilTitletxt;

    /**
     * Driver, pick-up, drop-off and payment sections use TypeOne rows; payment uses the "large"
     * style, the others "default".
     */
    TypeOneAdapter  aracIadeAdapter,aracTeslimAdapter,sürücüAdapter,paymentAdapter;
    List<TypeOneVo> aracIadeList,aracTeslimList,sürücüList,paymentList;

    /**
     * The included section is the only one using TypeTwo rows.
     */
    List<TypeOneVo>  dahilList;
    TypeTwoAdapter dahilAdapter;


    /**
     * Containers clicked or toggled by this screen: the three top buttons, the payment alert box
     * and the three expandable section headers.
     */
    LinearLayout LLEmail,LLPrint,LLCalendar,LLTopButtons,LLpayment,LLDahil,LLGereken,LLDahilDegil;

    ImageView carImage,suppImage;

    /**
     * Starts empty, unlike the other three link URLs below, which stay null until a response
     * carries their button.
     */
    String degenlerdirUrl = "";

    /**
     * Set from the buttons object of the response and read by the link listeners registered in
     * onCreateView.
     */
    private String rentalUrl;
    private String cancelUrl;
    private String fullUrl;


    TextView paymentTitletxt,paymentAlerttxt,dahilTitleTxt;

    ImageView transLogo;

    /**
     * Page image captured by the last print; a new one is created on each print.
     */
    Bitmap bitmap;

    ScrollView scrollView;

    TextView toolbartext;
    ImageView toolbarimage,toolbarIcon;

    /**
     * Parsed from the third top button's "date" as yyyy-MM-dd; a later parse failure keeps the
     * previous value, and it stays null if no date ever parsed.
     */
    Date dateCalendar;


    /**
     * Last address submitted in the email dialog.
     */
    private String mail_Text = "";

    /**
     * Builds the page once per view creation: finds views, applies typefaces, chooses the booking
     * id, starts the first load and wires the listeners. The listeners read fields that only the
     * response fills, so their behaviour depends on whether getBook has already answered.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_booked,container,false);

        transLogo = (ImageView)view.findViewById(R.id.trans_logo);


        bookedDegerlendir = (TextView)view.findViewById(R.id.booked_degerlendir);

        fullKoruma = (TextView)view.findViewById(R.id.booked_full_koruma);

        LLTopButtons = (LinearLayout) view.findViewById(R.id.ll_top_buttons);

        kiralamaKosulları = (TextView)view.findViewById(R.id.booked_kiralama_kosulları);

        scrollView = (ScrollView)view.findViewById(R.id.booked_scroolview);


        //REZER İPTAL
        rezerİptal = (TextView)view.findViewById(R.id.booked_rezer_iptal);
        //GEREKEN
        gerekenListview = (ListView)view.findViewById(R.id.gereken_listview);
        gerekenTitletxt = (TextView)view.findViewById(R.id.gereken_title);
        viewGereken =view.findViewById(R.id.gereken_view);
        LLGereken = (LinearLayout)view.findViewById(R.id.ll_gereken);



        dahilDegilListView = (ListView)view.findViewById(R.id.dahildegil_listview);
        viewDahilDegil =view.findViewById(R.id.dahildegil_view);
        dahilDegilTitletxt = (TextView)view.findViewById(R.id.dahildegil_title);


        sürücüListview = (ListView)view.findViewById(R.id.sürücü_info_listview);
        aracTeslimListview=(ListView)view.findViewById(R.id.arac_teslim_listview);
        aracIadeListview = (ListView)view.findViewById(R.id.arac_iade_listview);
        //payment
        paymentListView = (ListView)view.findViewById(R.id.arac_fiyati_listview);

        //dahil
        dahilListView = (ListView)view.findViewById(R.id.dahil_listview);
        LLDahil = (LinearLayout)view.findViewById(R.id.ll_dahil);
        viewDahil = view.findViewById(R.id.dahil_view);

        LLPrint = (LinearLayout) view.findViewById(R.id.ll_print);
        LLEmail = (LinearLayout) view.findViewById(R.id.ll_email);
        LLCalendar = (LinearLayout) view.findViewById(R.id.ll_calendar_add);
        LLpayment = (LinearLayout) view.findViewById(R.id.ll_booked_payment);

        LLDahilDegil = (LinearLayout) view.findViewById(R.id.ll_dahildegil);


        // Asset paths of the four typefaces; each createFromAsset call below loads the font again
        // every time the view is created.
        String canaroBookPath = "fonts/Canaro-Book.otf";
        String canaroMediumPath = "fonts/Canaro-Medium.otf";

        String canaroItalicPath = "fonts/Canaro-BookItalic.otf";
        String canaroBoldPath = "fonts/Canaro-Bold.otf";

        Typeface canaro_medium = Typeface.createFromAsset(getActivity().getAssets(),canaroMediumPath);
        Typeface canaro_book = Typeface.createFromAsset(getActivity().getAssets(),canaroBookPath);
        Typeface canaro_italic = Typeface.createFromAsset(getActivity().getAssets(),canaroItalicPath);

        Typeface canaro_bold = Typeface.createFromAsset(getActivity().getAssets(),canaroBoldPath);

        // The booking number header: the top title goes to rezerNoTitle and the booking id to
        // rezerNoInfo.
        rezerNoTitle = (TextView)view.findViewById(R.id.rezer_no_title);
        rezerNoInfo = (TextView)view.findViewById(R.id.rezer_no_info);

        emailTitle = (TextView)view.findViewById(R.id.email_title);
        printButtonTitle = (TextView)view.findViewById(R.id.button_print_title);

        emailButtonTitle =(TextView)view.findViewById(R.id.button_email_title);
        calendarButtonTitle = (TextView)view.findViewById(R.id.button_calendar_title);

        dahilTitleTxt = (TextView)view.findViewById(R.id.dahil_title);


        paymentTitletxt = (TextView) view.findViewById(R.id.booked_payment_title);
        paymentAlerttxt = (TextView)view.findViewById(R.id.booked_payment_alert);

        bookedCarModel =(TextView)view.findViewById(R.id.booked_car_model);
        bookedCarBenzeri = (TextView)view.findViewById(R.id.booked_car_benzeri);
        bookedClassInfo = (TextView)view.findViewById(R.id.booked_class_info);
        bookedClassTitle =(TextView)view.findViewById(R.id.booked_class_title);

        bookedYakit = (TextView)view.findViewById(R.id.booked_yakit);
        bookedVites =(TextView)view.findViewById(R.id.booked_vites);
        bookedKlima = (TextView)view.findViewById(R.id.booked_klima);
        bookedKapi = (TextView)view.findViewById(R.id.booked_kapi);
        bookedKoltuk = (TextView)view.findViewById(R.id.booked_koltuk);
        bookedBagaj = (TextView)view.findViewById(R.id.booked_bagaj);


        // Email button: asks for an address, prefilled with the one from the last response, and on
        // submit reloads the booking with that address attached.
        LLEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Uses the second top button's text, so before the first response the dialog has
                // no title.
                builder.setTitle(secondtButtonText);
// Set up the input

                final EditText input = new EditText(getActivity());
                // A plain text field; no email input type or format check is applied, so any text
                // is sent.
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(input);
                input.setText(bookedEmail);

// Set up the buttons
                builder.setPositiveButton(Constants.main.optString("submit"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any submitted text counts as an address: an empty field still gives a
                        // non-null string, so the request carries an empty email parameter and the
                        // success alert appears once the reload succeeds.
                        mail_Text = input.getText().toString();
                        // Reloads the whole page, not just the email part; every section is
                        // rebuilt from the new response.
                        getBook(mail_Text);
                    }
                });
                // Cancelling sends no request.
                builder.setNegativeButton(Constants.main.optString("close"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });

        carImage = (ImageView)view.findViewById(R.id.booked_car_image);

        suppImage = (ImageView)view.findViewById(R.id.booked_supp_image);

        // Section headers use the medium face, labels and spec values the book face, the booking
        // id bold and the similar-car and class titles italic.
        dahilDegilTitletxt.setTypeface(canaro_medium);
        dahilTitleTxt.setTypeface(canaro_medium);
        gerekenTitletxt.setTypeface(canaro_medium);

        paymentTitletxt.setTypeface(canaro_book);
        paymentAlerttxt.setTypeface(canaro_book);

        rezerNoTitle.setTypeface(canaro_book);
        rezerNoInfo.setTypeface(canaro_bold);
        emailTitle.setTypeface(canaro_book);


        bookedCarModel.setTypeface(canaro_medium);
        bookedCarBenzeri.setTypeface(canaro_italic);
        bookedClassInfo.setTypeface(canaro_book);
        bookedClassTitle.setTypeface(canaro_italic);

        rezerİptal.setTypeface(canaro_book);
        kiralamaKosulları.setTypeface(canaro_book);
        bookedYakit.setTypeface(canaro_book);
        bookedVites.setTypeface(canaro_book);
        bookedKlima.setTypeface(canaro_book);
        bookedKapi.setTypeface(canaro_book);
        bookedKoltuk.setTypeface(canaro_book);
        bookedBagaj.setTypeface(canaro_book);
        printButtonTitle.setTypeface(canaro_book);
        emailButtonTitle.setTypeface(canaro_book);
        calendarButtonTitle.setTypeface(canaro_book);

        // A booking opened from search wins over the stored one: with SearchmyBookedId "A" and
        // bookedID "B" the request asks for "A". The done button clears SearchmyBookedId, so the
        // next time the page opens it falls back to bookedID.
        if (Constants.SearchmyBookedId != null){
            _bookedId = Constants.SearchmyBookedId;
        }
        else {
            _bookedId = Constants.bookedID;
        }

        paymentAlerttxt.setTypeface(canaro_book);
        // A null email means no email parameter and no success alert; the response arrives later,
        // so the listeners registered below run before any section is filled.
        getBook(null);

        // Each of the four link listeners passes its URL only through the static
        // Constants.webViewURL, so that field must be set before SetPage is constructed; the URL
        // is whatever the last response stored.
        bookedDegerlendir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.webViewURL = degenlerdirUrl;
                new SetPage(getActivity(),13);
            }
        });
        // Full protection link; fullUrl stays null until a response contains the full_protection
        // button.
        fullKoruma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.webViewURL = fullUrl;
                new SetPage(getActivity(),13);
            }
        });

        // Rental conditions link, using rentalUrl from the last response.
        kiralamaKosulları.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.webViewURL = rentalUrl;
                new SetPage(getActivity(),13);
            }
        });

        // Cancellation link, using cancelUrl from the last response.
        rezerİptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Constants.webViewURL = cancelUrl;
                new SetPage(getActivity(),13);
            }
        });
        // Calendar button: opens the calendar app's new-event screen for the booking date, with
        // the third top button's message as the title.
        LLCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dateCalendar is assigned only from the third top button's "date" field. Without a
                // date that parsed, the button adds no event.
                if (dateCalendar == null) {
                    return;
                }
                // Its millis become the event's begin time; since the event is all-day, no end
                // time is passed.
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(dateCalendar);

                // ACTION_INSERT with the event item type opens an editor where the user confirms
                // the event; nothing is written here directly.
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra(Events.TITLE, thirdButtonMessage);
                intent.putExtra(Events.EVENT_LOCATION, "");
                // dateCalendar is parsed as midnight of that day in the device's default time
                // zone.
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,endCal.getTimeInMillis());
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY,true);
                startActivity(intent);

            }
        });

        // Print button: makes the collapsed sections and the logo visible so they appear in the
        // capture, then renders and prints the whole page one second later. They stay visible
        // after printing until the next onResume hides them.
        LLPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only visibility is changed; the isGereken, isDahilDegil and isDahil flags keep
                // their values.
                gerekenListview.setVisibility(View.VISIBLE);
                viewGereken.setVisibility(View.VISIBLE);
                dahilDegilListView.setVisibility(View.VISIBLE);
                viewDahilDegil.setVisibility(View.VISIBLE);
                dahilListView.setVisibility(View.VISIBLE);
                viewDahil.setVisibility(View.VISIBLE);
                transLogo.setVisibility(View.VISIBLE);

                // Give the expanded sections time to lay out before capturing the page
                final Handler handler = new Handler();
                // The one-second wait lets the sections just made visible take part in a layout
                // pass, so the child height measured below includes them.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The scroll view's single child is measured, so the bitmap covers the
                        // whole content and not just the visible part. For content 1080 px wide
                        // and 4000 px tall this is a 1080 x 4000 ARGB_8888 bitmap of 1080 * 4000 *
                        // 4 = 17,280,000 bytes.
                        bitmap = getBitmapFromView(scrollView,scrollView.getChildAt(0).getHeight(),scrollView.getChildAt(0).getWidth());

                        // PrintHelper hands the bitmap to the system print flow; the first
                        // argument below is the job name.
                        PrintHelper photoPrinter = new PrintHelper(getActivity());
                        // Nothing is done when printing finishes; the sections stay expanded until
                        // onResume.
                        photoPrinter.printBitmap("carhire", bitmap, new PrintHelper.OnPrintFinishCallback() {
                            @Override
                            public void onFinish() {

                            }
                        });

                    }
                }, 1000);
            }
        });






        return view;
    }

    /**
     * Renders a view into a new bitmap of the given size; note the parameters come as height then
     * width while createBitmap takes width first.
     */
    private Bitmap getBitmapFromView(View view, int height, int width)
    {
        // A fresh ARGB_8888 bitmap is fully transparent, so something must be drawn under the
        // view's content.
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // The view's own background is used when it has one, otherwise white, so transparent areas
        // do not print as empty.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        // Draws the view and all its children onto the canvas with the view's current state.
        view.draw(canvas);
        return returnedBitmap;
    }
    /**
     * Loads the booking for _bookedId and rebuilds every section from the answer; a non-null email
     * is sent with the request and turns on the success alert.
     */
    public void getBook(final String email){
        // The listener is handed to HttpGetRequest together with the activity and the default
        // shared preferences; onFinished receives the response body.
        HttpGetRequest bookedGet = new HttpGetRequest(new HttpGetRequest.TaskListener() {
            @Override
            public void onFinished(String result) {
                // An answer that arrives after the page was left is dropped: the fragment has no
                // activity left to show it, or a toast, in.
                if (getActivity() == null) {
                    return;
                }
                try{
                    // A body that is not valid JSON throws here and ends in the catch below, which
                    // shows the toast and leaves the page as it was.
                    JSONObject obj = new JSONObject(result);
                    JSONObject response = obj.optJSONObject("response");
                    // Without a "response" object only the default error alert is shown and no
                    // view changes.
                    if (response != null){

                        // Sections are applied one after another straight to the views;
                        // optJSONObject returns null for a missing object, so if one is absent the
                        // next call throws, the catch shows the toast and the sections applied
                        // before it keep their new values.
                        JSONObject booked = response.optJSONObject("booked");
                        bookedId = booked.optString("id");
                        bookeState = booked.optString("state");
                        bookedEmail = booked.optString("email");

                        // Header texts are stored now and written to views near the end, after all
                        // lists are built.
                        JSONObject top = response.optJSONObject("top");
                        topTitle = top.optString("title");
                        topDesc = top.optString("desc");
                        // Without a buttons array the whole top-button row is hidden.
                        JSONArray topButtons = top.optJSONArray("buttons");
                        // The array is read by position: entry 0 labels the print button, 1 the
                        // email button and 2 the calendar button, so at least three entries are
                        // expected.
                        if (topButtons != null){
                            LLTopButtons.setVisibility(View.VISIBLE);
                            JSONObject firstButton = topButtons.optJSONObject(0);
                            firstButtonId = firstButton.optString("id");
                            firstButtonText = firstButton.optString("text");

                            JSONObject secondButton = topButtons.optJSONObject(1);
                            secondButtonId = secondButton.optString("id");
                            secondtButtonText = secondButton.optString("text");

                            // The third entry also carries the event message and the date used by
                            // the calendar listener.
                            JSONObject thirdButton = topButtons.optJSONObject(2);
                            thirdButtonId = thirdButton.optString("id");
                            thirdButtonText = thirdButton.optString("text");
                            thirdButtonMessage = thirdButton.optString("message");
                            thirdButtonDate = thirdButton.optString("date");
                            printButtonTitle.setText(firstButtonText);
                            emailButtonTitle.setText(secondtButtonText);
                            calendarButtonTitle.setText(thirdButtonText);

                            // Pattern yyyy-MM-dd with the default locale; a date in any other
                            // layout fails to parse.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                // On failure only the stack trace is printed and dateCalendar
                                // keeps its previous value.
                                dateCalendar = format.parse(thirdButtonDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // The button fields set from an earlier response keep their values.
                            LLTopButtons.setVisibility(View.GONE);
                        }
                        //araç bilgileri
                        JSONObject vehicle = response.optJSONObject("vehicle");
                        // Vehicle values are read into locals here and only written to their views
                        // after all sections are built.
                        String or_similar = vehicle.optString("or_similar");
                        JSONObject model = vehicle.optJSONObject("model");
                        String image_url = model.optString("image_url");
                        String carName = model.optString("name");
                        JSONObject category = vehicle.optJSONObject("category");
                        String classText = category.optString("text");
                        String classTitle = category.optString("title");

                        JSONObject supplier = vehicle.optJSONObject("supplier");
                        String suppimage_url = supplier.optString("image_url");

                        JSONObject details = vehicle.optJSONObject("details");
                        String detailsfuel = details.optString("fuel");
                        String detailstransmission = details.optString("transmission");
                        String detailsair_condition = details.optString("air_condition");
                        String detailsdoors = details.optString("doors");
                        String detailsseats = details.optString("seats");
                        String detailsluggage = details.optString("luggage");

                        //Sürücü bilgilieri
                        JSONObject driver = response.optJSONObject("driver");
                        // Driver section rows: one title row, one "item" row per field, then an
                        // alert row. optString gives "" for a missing key, so an alert of "false"
                        // in any case (for example "FALSE") adds no alert row, but a missing alert
                        // adds one with empty text.
                        String driverTitle = driver.optString("title");
                        String driverAlert = driver.optString("alert");
                        JSONArray driverFields = driver.optJSONArray("fields");
                        // A new list each time, so a reload never duplicates rows.
                        sürücüList = new ArrayList<TypeOneVo>();
                        // The fourth constructor argument is a row flag; it stays empty here and
                        // is "total" only for the payment total row.
                        sürücüList.add(new TypeOneVo(driverTitle," ","title",""));
                        for (int i = 0 ; i<driverFields.length();i++){
                            String driverFieldsTitle = driverFields.optJSONObject(i).optString("title");
                            String driverFieldsText = driverFields.optJSONObject(i).optString("text");
                            sürücüList.add(new TypeOneVo(driverFieldsTitle,driverFieldsText,"item",""));
                        }
                        // The same "false" sentinel rule is used by every section's alert below.
                        if (!driverAlert.equalsIgnoreCase("false")){
                        sürücüList.add(new TypeOneVo("",driverAlert,"alert",""));
                        }


                        // Setting a new adapter replaces the rows shown from any earlier response.
                        sürücüAdapter = new TypeOneAdapter(getActivity(),sürücüList,"default");
                        sürücüListview.setAdapter(sürücüAdapter);

                        //Araç teslim bilgisi
                        JSONObject pick = response.optJSONObject("pick");
                        // Pick-up section, built like the driver section: title row, field rows,
                        // then the alert row unless it is "false".
                        String pickTitle = pick.optString("title");
                        String pickAlert = pick.optString("alert");
                        JSONArray pickFields = pick.optJSONArray("fields");
                        aracTeslimList = new ArrayList<TypeOneVo>();
                        aracTeslimList.add(new TypeOneVo(pickTitle,"","title",""));
                        for (int i = 0;i<pickFields.length();i++){
                            String pickFieldsTitle = pickFields.optJSONObject(i).optString("title");
                            String pickFieldsText = pickFields.optJSONObject(i).optString("text");
                            aracTeslimList.add(new TypeOneVo(pickFieldsTitle,pickFieldsText,"item",""));
                        }
                        if (!pickAlert.equalsIgnoreCase("false")){
                            aracTeslimList.add(new TypeOneVo("",pickAlert,"alert",""));
                        }

                        aracTeslimAdapter = new TypeOneAdapter(getActivity(),aracTeslimList,"default");
                        aracTeslimListview.setAdapter(aracTeslimAdapter);

                        //ARAÇ İADE BİLGİSİ
                        JSONObject drop = response.optJSONObject("drop");
                        // Drop-off section, built the same way as pick-up.
                        String dropTitle = drop.optString("title");
                        String dropAlert = drop.optString("alert");
                        JSONArray dropFields = drop.optJSONArray("fields");
                        aracIadeList = new ArrayList<TypeOneVo>();
                        aracIadeList.add(new TypeOneVo(dropTitle,"","title",""));
                        for (int i=0;i<dropFields.length();i++){
                            String dropFieldsTitle = dropFields.optJSONObject(i).optString("title");
                            String dropFiedlsText = dropFields.optJSONObject(i).optString("text");
                            aracIadeList.add(new TypeOneVo(dropFieldsTitle,dropFiedlsText,"item",""));
                        }
                        if (!dropAlert.equalsIgnoreCase("false")){
                            aracIadeList.add(new TypeOneVo("",dropAlert,"alert",""));
                        }


                        aracIadeAdapter = new TypeOneAdapter(getActivity(),aracIadeList,"default");
                        aracIadeListview.setAdapter(aracIadeAdapter);

                        //ÖDENECEKLER
                        JSONObject payment = response.optJSONObject("payment");
                        // Payment section: the title goes to its own text view rather than into
                        // the list, and the alert controls the visibility of the whole LLpayment
                        // box instead of adding a row.
                        String paymentTitle = payment.optString("title");
                        String paymentAlert = payment.optString("alert");
                        JSONArray paymentFields = payment.optJSONArray("fields");
                        paymentList =new ArrayList<TypeOneVo>();
                        // Set even when the payment box ends up hidden below.
                        paymentTitletxt.setText(paymentTitle);
                        // An alert of "false" in any case hides the box; a missing alert ("" from
                        // optString) shows the box with empty alert text.
                        if (!paymentAlert.equalsIgnoreCase("false")){
                            LLpayment.setVisibility(View.VISIBLE);
                            paymentAlerttxt.setText(paymentAlert);
                        }
                        else {
                            LLpayment.setVisibility(View.GONE);
                        }
                        // Rows in order: every field, then total, now and at_office, each only if
                        // that object exists. Two fields plus total and now give four rows, the
                        // third flagged "total".
                        for (int i = 0; i<paymentFields.length();i++){
                            String paymentFieldsTitle = paymentFields.optJSONObject(i).optString("title");
                            String paymentFieldsText = paymentFields.optJSONObject(i).optString("text");
                            paymentList.add(new TypeOneVo(paymentFieldsTitle,paymentFieldsText,"item",""));
                        }
                        JSONObject paymentTotal = payment.optJSONObject("total");
                        if (paymentTotal != null){
                            String totalTitle = paymentTotal.optString("title");
                            String totalText = paymentTotal.optString("text");
                            // The "total" flag is the only non-empty flag in this file.
                            paymentList.add(new TypeOneVo(totalTitle,totalText,"item","total"));
                        }
                        JSONObject paymentNow = payment.optJSONObject("now");
                        if (paymentNow != null){
                            String nowTitle = paymentNow.optString("title");
                            String nowText = paymentNow.optString("text");
                            paymentList.add(new TypeOneVo(nowTitle,nowText,"item",""));
                        }
                        JSONObject paymentAtoffice = payment.optJSONObject("at_office");
                        if (paymentAtoffice != null){
                            String officeTitle = paymentAtoffice.optString("title");
                            String officeText = paymentAtoffice.optString("text");
                            paymentList.add(new TypeOneVo(officeTitle,officeText,"item",""));
                        }

                        // The payment list is the only one using the "large" style.
                        paymentAdapter = new TypeOneAdapter(getActivity(),paymentList,"large");
                        paymentListView.setAdapter(paymentAdapter);

                        //DAHİL
                        JSONObject included = response.optJSONObject("included");
                        // Included section: the title goes to the header text; the list gets field
                        // rows and an alert row unless it is "false".
                        String incTitle = included.optString("title");
                        dahilTitleTxt.setText(incTitle);
                        String incAlert = included.optString("alert");
                        dahilList = new ArrayList<TypeOneVo>();
                        JSONArray incFields = included.optJSONArray("fields");

                        for (int i =0 ;i<incFields.length();i++){
                            String incFieldTitle = incFields.optJSONObject(i).optString("title");
                            String incFieldText = incFields.optJSONObject(i).optString("text");
                            dahilList.add(new TypeOneVo(incFieldTitle,incFieldText,"item",""));
                        }
                        // The alert is added after the fields, so it is always the last row.
                        if (!incAlert.equalsIgnoreCase("false")){
                            dahilList.add(new TypeOneVo("",incAlert,"alert",""));
                        }


                        // Included items use the TypeTwo row layout, unlike the other two
                        // expandable sections.
                        dahilAdapter = new TypeTwoAdapter(getActivity(),dahilList);
                        dahilListView.setAdapter(dahilAdapter);

                        // The header listener is re-registered on every response, replacing the
                        // previous one; the open state lives in isDahil, so it survives reloads.
                        LLDahil.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping flips between visible and gone; the list and its divider
                                // always change together.
                                if (!isDahil){
                                    viewDahil.setVisibility(View.VISIBLE);
                                    dahilListView.setVisibility(View.VISIBLE);
                                    isDahil = true;
                                }
                                else {
                                    viewDahil.setVisibility(View.GONE);
                                    dahilListView.setVisibility(View.GONE);
                                    isDahil = false;
                                }
                            }
                        });


                        //DAHİL-DEĞİL
                        JSONObject not_included = response.optJSONObject("not_included");
                        // Not-included section, built like the included one but shown with
                        // TypeThree rows.
                        String notTitle = not_included.optString("title");
                        String notAlert = not_included.optString("alert");
                        dahilDegilTitletxt.setText(notTitle);
                        dahilDegilList = new ArrayList<TypeOneVo>();
                        JSONArray notFields = not_included.optJSONArray("fields");
                        for (int i =0 ;i<notFields.length();i++){
                            String notFieldsTitle = notFields.optJSONObject(i).optString("title");
                            String notFieldsText = notFields.optJSONObject(i).optString("text");
                            dahilDegilList.add(new TypeOneVo(notFieldsTitle,notFieldsText,"item",""));
                        }
                        if (!notAlert.equalsIgnoreCase("false")){
                            dahilDegilList.add(new TypeOneVo("",notAlert,"alert",""));
                        }


                        // Setting a new adapter drops the rows shown from an earlier response.
                        dahilDegilAdapter = new TypeThreeAdapter(getActivity(),dahilDegilList);
                        dahilDegilListView.setAdapter(dahilDegilAdapter);

                        // Same toggle pattern as the included section, using isDahilDegil.
                        LLDahilDegil.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isDahilDegil){
                                    viewDahilDegil.setVisibility(View.VISIBLE);
                                    dahilDegilListView.setVisibility(View.VISIBLE);
                                    isDahilDegil = true;
                                }
                                else {
                                    viewDahilDegil.setVisibility(View.GONE);
                                    dahilDegilListView.setVisibility(View.GONE);
                                    isDahilDegil = false;
                                }
                            }
                        });
                        //Gereken

                        JSONObject necessary = response.optJSONObject("necessary");
                        // Necessary section, built and toggled like the not-included one, with its
                        // state in isGereken.
                        String necTitle = necessary.optString("title");
                        String necAlert = necessary.optString("alert");

                        gerekenTitletxt.setText(necTitle);
                        gerekenList = new ArrayList<TypeOneVo>();
                        JSONArray necFields = necessary.optJSONArray("fields");

                        for (int i =0 ;i<necFields.length();i++){
                            String necFieldsTitle = necFields.optJSONObject(i).optString("title");
                            String necFieldsText = necFields.optJSONObject(i).optString("text");
                            gerekenList.add(new TypeOneVo(necFieldsTitle,necFieldsText,"item",""));
                        }

                        if (!necAlert.equalsIgnoreCase("false")){
                            gerekenList.add(new TypeOneVo("",necAlert,"alert",""));
                        }
                        // Shares the TypeThree row layout with the not-included section.
                        gerekenAdapter = new TypeThreeAdapter(getActivity(),gerekenList);
                        gerekenListview.setAdapter(gerekenAdapter);

                        LLGereken.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isGereken){
                                    viewGereken.setVisibility(View.VISIBLE);
                                    gerekenListview.setVisibility(View.VISIBLE);
                                    isGereken = true;
                                }
                                else {
                                    viewGereken.setVisibility(View.GONE);
                                    gerekenListview.setVisibility(View.GONE);
                                    isGereken = false;
                                }
                            }
                        });


                        //BUTTONS
                        JSONObject buttons = response.optJSONObject("buttons");
                        // Optional web links; each link is shown only when its object is present,
                        // and its title and view_url are stored for the listeners registered in
                        // onCreateView.
                        JSONObject rental_conditions = buttons.optJSONObject("rental_conditions");
                        JSONObject cancel = buttons.optJSONObject("cancellation");
                        JSONObject full_protection = buttons.optJSONObject("full_protection");
                        JSONObject degenlerdir = buttons.optJSONObject("ratings");

                        // When a link is hidden, its URL field keeps any value from an earlier
                        // response.
                        if (rental_conditions != null && !rental_conditions.equals("false")){
                            kiralamaKosulları.setVisibility(View.VISIBLE);
                                        rentalTitle = rental_conditions.optString("title");
                                        rentalUrl = rental_conditions.optString("view_url");
                                        kiralamaKosulları.setText(rentalTitle);
                        }
                        else {
                            kiralamaKosulları.setVisibility(View.GONE);
                        }
                        if (cancel != null && !cancel.equals("false")){
                            rezerİptal.setVisibility(View.VISIBLE);
                            String cancelTitle = cancel.optString("title");
                            cancelUrl = cancel.optString("view_url");
                            rezerİptal.setText(cancelTitle);
                        }
                        else {
                            rezerİptal.setVisibility(View.GONE);
                        }

                        if (full_protection != null && !full_protection.equals("false")){
                            fullKoruma.setVisibility(View.VISIBLE);
                            String fullTitle = full_protection.optString("title");
                            fullUrl = full_protection.optString("view_url");
                            fullKoruma.setText(fullTitle);
                        }
                        else {
                            fullKoruma.setVisibility(View.GONE);
                        }
                        // The ratings link writes degenlerdirUrl, which starts empty rather than
                        // null.
                        if (degenlerdir != null && !degenlerdir.equals("false")){
                            degenlerdirTitle = degenlerdir.optString("title");
                            degenlerdirUrl = degenlerdir.optString("view_url");
                            bookedDegerlendir.setVisibility(View.VISIBLE);

                            bookedDegerlendir.setText(degenlerdirTitle);
                        }
                        else {
                            bookedDegerlendir.setVisibility(View.GONE);
                        }

                        // Header and vehicle texts are written only after all lists are built, so
                        // if any section above throws, these keep their old values.
                        rezerNoTitle.setText(topTitle);
                        rezerNoInfo.setText(bookedId);
                        // The regex matches a literal backslash followed by n, so a description
                        // holding the two characters \ and n shows a real line break at that
                        // point.
                        emailTitle.setText(topDesc.replaceAll("\\\\n", "\n"));
                        bookedCarBenzeri.setText(or_similar);
                        bookedCarModel.setText(carName);
                        //CAR IMAGE
                        Picasso.with(getActivity()).load(image_url).into(carImage);
                        // Like the car image above, Picasso loads the supplier logo in the
                        // background and sets it on the view once it arrives.
                        Picasso.with(getActivity()).load(suppimage_url).into(suppImage);
                        bookedClassTitle.setText(classText);
                        bookedClassInfo.setText(classTitle);

                        // Spec values are shown exactly as the server sends them, with no unit or
                        // label added.
                        bookedYakit.setText(detailsfuel);
                        bookedVites.setText(detailstransmission);
                        bookedKlima.setText(detailsair_condition);
                        bookedKapi.setText(detailsdoors);
                        bookedKoltuk.setText(detailsseats);
                        bookedBagaj.setText(detailsluggage);

                        // Only an email-triggered reload shows the success message; the first load
                        // passes null and stays silent.
                        if (email != null) {
                            Constants.showSingleAlert(getActivity(),Constants.lng.optJSONObject("success").optString("default"));
                        }
                    }

                    else {
                        // Reached when the body parses but has no "response" object.
                        Constants.showSingleAlert(getActivity(), Constants.defaultErrorMessage);
                    }
                }
                catch (Exception e){
                    // Any exception from parsing or a missing section lands here, including the
                    // nulls from optJSONObject described above.
                    e.printStackTrace();
                    // The page keeps whatever was already updated before the exception.
                    Toast.makeText(getActivity(), "Ups", Toast.LENGTH_LONG).show();
                }
            }
        },getActivity(), PreferenceManager.getDefaultSharedPreferences(getContext()));

        // Stays empty for the first load, so the request then ends at the currency parameter.
        String emailParam = "";

        if (email != null){
            try {
                // UTF-8 is a charset every Java platform must support.
                emailParam = "&email="+ URLEncoder.encode(email, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Falls back to appending the address unencoded.
                emailParam = "&email="+email;
            }
        }
        // Only the email parameter is encoded; id, token, language and currency come from
        // _bookedId and Constants and are inserted as they are.
        bookedGet.execute("https://app.carhire.example/v1/carhire/booked?id="+_bookedId+"&accessToken="+ Constants.TOKEN+"&lang="+ Constants.lang+"&currency="+Constants.currency+emailParam);
    }

    /**
     * Hides the print logo and collapses all three expandable sections each time the fragment
     * resumes, including on return from the print flow or the calendar app.
     */
    @Override
    public void onResume() {
        // The open-state flags are left as they were, so a section whose flag is still true stays
        // hidden on its next header tap and opens on the tap after.
        super.onResume();
        // The logo is shown only while printing; hiding it here removes it from the normal page.
        transLogo.setVisibility(View.GONE);
        gerekenListview.setVisibility(View.GONE);
        viewGereken.setVisibility(View.GONE);
        dahilDegilListView.setVisibility(View.GONE);
        viewDahilDegil.setVisibility(View.GONE);
        dahilListView.setVisibility(View.GONE);
        viewDahil.setVisibility(View.GONE);
    }

    /**
     * Configures views that belong to the activity's layout rather than the fragment's, so it runs
     * once the activity exists: shows the done button and the toolbar text and icon and hides the
     * toolbar image.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up through getActivity(), since these views are not inside this fragment's
        // layout.
        bookedOKButton = (TextView)getActivity().findViewById(R.id.booked_ok_button);
        toolbarimage = (ImageView)getActivity().findViewById(R.id.toolbar_title_image);
        toolbartext = (TextView)getActivity().findViewById(R.id.toolbar_title_text);
        toolbarIcon = (ImageView)getActivity().findViewById(R.id.toolbar_vivi_icon);
        bookedOKButton.setVisibility(View.VISIBLE);
        toolbarimage.setVisibility(View.GONE);
        // The toolbar title is Constants.bookTitle, not the title from the booking response.
        toolbartext.setText(Constants.bookTitle);
        toolbartext.setVisibility(View.VISIBLE);
        toolbarIcon.setVisibility(View.VISIBLE);

        // Label taken from the "main" object of Constants.lng.
        bookedOKButton.setText(Constants.lng.optJSONObject("main").optString("done"));
        bookedOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the search id makes the next opening of this page fall back to
                // Constants.bookedID.
                Constants.SearchmyBookedId =null;
                // Leaves through SetPage with the value 9, after the search id has been cleared.
                new SetPage(getActivity(),9);
            }
        });
    }
}
