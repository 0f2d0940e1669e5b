/*
 * Builds a car-hire reservation form from the JSON held in Constants.reservation, covering the
 * extras carousel, the protection offer, the driver and invoice fields, the payment options and
 * the card inputs. It keeps running totals in shared Constants fields. On creation it restores
 * values that onPause saved into Constants, so leaving the screen and coming back keeps what was
 * entered. The pay button posts the form as a URL-encoded body and stores it in
 * Constants.postBuilder. The reply's switch value then leads to a phone-choice dialog, a PIN
 * dialog with a countdown, a 3D URL page or the booked page, and each follow-up post resends that
 * stored body with its own fields added.
 */
package com.bramerix.mobile.Rezervation;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bramerix.mobile.R;
import com.bramerix.mobile.Rezervation.DetailExtras.DetailExtrasAdapter;
import com.bramerix.mobile.Rezervation.Extras.ExtrasAdapter;
import com.bramerix.mobile.Rezervation.Extras.ExtrasVo;
import com.bramerix.mobile.Rezervation.PaymentOptions.PaymentAdapter;
import com.bramerix.mobile.Rezervation.PaymentOptions.PaymentVO;
import com.bramerix.mobile.Rezervation.PhoneAlert.PhoneAlertAdapter;
import com.bramerix.mobile.Rezervation.PhoneAlert.PhoneAlertVo;
import com.bramerix.mobile.Utils.Constants;
import com.bramerix.mobile.Utils.HttpPostRequest;
import com.bramerix.mobile.Utils.SetPage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class RezervationFragment extends Fragment {


    LinearLayout LLSürücü, LLTC, LLdetay,LLTeslimat,LLArac,LLKoruma,LLSimdi,LLSirket;
    TextView rezerToplamFiyat,detay_toplam_fiyat,allextrasSubtitle,basket_title, paymentButtonPrice, paymentButtonText, kiralamakKosulTxt,dformtTitle,
            dogumClick, ülkeClickTitle, ayrıntı, subtitle, desc, fullprice, sigortaText, title, detayAracTitle,detayAracPrice,detayKorumaTitle,detayKorumaPrice,detaySimdiTitle,detaySimdiPrice,detayTeslimatTitle, detayTeslimatPrice, ödemeTitle,paymentError;
    RecyclerView recyclerView;
    Spinner paymentOptionsSpinner, kartAy, kartYıl;
    LinearLayout detayButton, sigortaImage;
    ScrollView rezer_scroolview;
    Button codeNext;
    RelativeLayout paymet_button, relative_layout;
    View detayCloseView;
    /**
     * pay_alert starts as cform's pay_alert text. The payment-option loop sets it to that text
     * plus local_alert when an option has a local price, and the spinner listener fills in its
     * {price} and {local} placeholders.
     */
    String pay_alert,local_alert;
    CheckBox kiralamaKosulChk, sirketChk, tcChk, digerChk;
    EditText nameEdt, surnameEdt, ucusEdt, emailEdt, phoneEdt, tcEdt,codeInput ;
    EditText kartNumber, kartName, kartCvv;
    ListView listViewDetay;
    EditText sirketUnvan, sirketVergiNo, sirketVergiDairesi, sirketAdres;
    AlertDialog alertDialog;
    Typeface canaro_book, canaro_medium, canaro_italic;
    String canaroItalicPath, canaroBookPath, canaroMediumPath;
    PaymentAdapter paymentAdapter;
    ExtrasAdapter extrasAdapter;
    DetailExtrasAdapter detailExtrasAdapter;
    List<PaymentVO> paymentList;
    List<ExtrasVo> extrasList,detailList;
    List<PhoneAlertVo> phoneList;
    /**
     * add and delete are the protection button labels taken from full_protection.button. They
     * start empty, so with no protection offer the label stays blank. price, free_item and exmax
     * end up holding the values of the last equipment the extras loop read. basket labels the
     * protection row in the detail panel. postKartAy and postKartYıl are set only by the month and
     * year spinner listeners.
     */
    String headTitle, add = "", delete = "", fulldesc, fullTitle, fullsubTitle, fullview_title, free_item, exmax, price, postName, postSurname, postEmail, postCountryCode, postPhoneCode, postPhoneNumber,
            postDogumTarihi, postSirketName, postSirketVergiNo, postSirketVergiDairesie, postSirketAdres, postKartNumarası, postKartName, postKartAy, postKartYıl, postKartCVV, postUcusNumarası, postTcNo, basket;
    /**
     * Id of the option chosen in paymentOptionsSpinner, which is sent as payment_id. It stays null
     * until the spinner reports a selection.
     */
    private String paymentOptionsId;
    /**
     * builder is the first booking body. selectPhoneBuilder points at the same object as
     * Constants.postBuilder. selectPinBuilder is a fresh copy made for each PIN send or refresh.
     */
    StringBuilder builder,selectPhoneBuilder,selectPinBuilder;
    DatePickerDialog datePickerDialog;
    /**
     * Read when the fragment object is created. The birthday dialog opens on this day unless a
     * server birthday was loaded into setdateDialog.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Price of the selected payment option, without protection. Only the payment spinner listener
     * sets it, so code that runs before the first selection finds it null.
     */
    Double nowPrice;
    Double totalPrice;
    /**
     * True while the detail panel LLdetay is open. detayButton toggles it, and detayCloseView can
     * only close the panel.
     */
    Boolean isdetay=false;
    TextView codeTimer,codeTitle,codeSmallTitle,codeDesc,codeRefresh;
    /**
     * One countdown serves every showing of the PIN dialog. getFindeksCode restarts it, and
     * refresh, next and the close button cancel it.
     */
    CountDownTimer timer;
    NumberFormat format;
    /**
     * The protection price. onCreateView parses it only when Constants.fullPro exists; otherwise
     * it stays 0 and resultFullPrice stays null.
     */
    double fullPriceDouble;
    String resultFullPrice;
    Date _dogumTarihi;
    private String dogumTarihi;
    /**
     * The server birthday rewritten as dd MM yyyy, so the date dialog can cut out day, month and
     * year at fixed positions. It is null when no server birthday was loaded.
     */
    String setdateDialog;
    static Context context;
    public static TextView phoneClick,ülkeClick,sirketBbaslik;
    /**
     * The "now" total shown in the detail panel: nowPrice plus the protection price when
     * protection is on.
     */
    Double _nowPrice = 0.0;
    /**
     * The office price of the selected payment option before extras are added.
     * Constants.officePrice holds the sum with Constants.extPrice.
     */
    private double officePrice;
    ImageView toolbarimage, pin_error_button;
    TextView toolbartext;
    /**
     * full_pro is either reservation.no_protection or reservation.full_protection, depending on
     * Constants.fullPro. button is that object's button block, which is read only in the
     * full-protection case.
     */
    JSONObject full_pro,button;
    String supplierID;
    /**
     * Labels from send_pin. The countdown puts pintimeout after the seconds left and shows
     * pintimeout_end once time runs out.
     */
    String pintimeout,pintimeout_end;
    /**
     * Both dialogs are built once per view creation and reused across server steps.
     * getFindeksPhone, getFindeksCode and getFindeks3DURL dismiss both before showing the one they
     * need.
     */
    Dialog openDialogPhone,openDialogPin;
    public RezervationFragment() {
        // Required empty public constructor
    }


    /**
     * Fills every section from Constants and wires its listeners. The order matters in two places.
     * Shared totals are reset before the extras loop re-adds saved extras. The remembered
     * protection choice is added after that, so totals are not counted twice when the view is
     * rebuilt.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rezervation, container, false);

        // With pan mode the window shifts instead of resizing when the keyboard opens, so the long
        // scroll form keeps its layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ülkeClickTitle = (TextView) view.findViewById(R.id.ülke_click_title);
        LLSürücü = (LinearLayout) view.findViewById(R.id.ll_sürücüinfo);
        allextrasSubtitle = (TextView) view.findViewById(R.id.allextras_subtitle);
        paymentButtonPrice = (TextView) view.findViewById(R.id.payment_button_price);
        basket_title = (TextView) view.findViewById(R.id.basket_title);
        paymentButtonText = (TextView) view.findViewById(R.id.payment_button_text);
        paymentOptionsSpinner = (Spinner) view.findViewById(R.id.payment_options);
        detayCloseView=view.findViewById(R.id.detay_close_view);
        relative_layout = (RelativeLayout) view.findViewById(R.id.relative_layout);

        LLTC = (LinearLayout) view.findViewById(R.id.ll_tc);
        kiralamakKosulTxt = (TextView) view.findViewById(R.id.kiralama_kosul_txt);
        rezer_scroolview = (ScrollView) view.findViewById(R.id.rezer_scroolview);
        detay_toplam_fiyat = (TextView) view.findViewById(R.id.detay_toplam_fiyat);
        rezerToplamFiyat = (TextView) view.findViewById(R.id.rezer_toplam_fiyat);
        listViewDetay = (ListView) view.findViewById(R.id.detay_extras_listview);

        LLArac=(LinearLayout) view.findViewById(R.id.ll_arac);
        LLKoruma=(LinearLayout) view.findViewById(R.id.ll_koruma);
        LLSimdi=(LinearLayout) view.findViewById(R.id.ll_simdi);
        LLTeslimat=(LinearLayout) view.findViewById(R.id.ll_teslimat);
        detayAracTitle= (TextView) view.findViewById(R.id.detay_arac_title);
        detayAracPrice= (TextView) view.findViewById(R.id.detay_arac_fiyat);
        detayKorumaTitle= (TextView) view.findViewById(R.id.detay_koruma_title);
        detayKorumaPrice= (TextView) view.findViewById(R.id.detay_koruma_price);
        detaySimdiTitle=(TextView) view.findViewById(R.id.detay_simdi_title);
        detaySimdiPrice=(TextView) view.findViewById(R.id.detay_simdi_price);
        detayTeslimatTitle=(TextView) view.findViewById(R.id.detay_teslimat_title);
        detayTeslimatPrice=(TextView) view.findViewById(R.id.detay_teslimat_price);
        recyclerView = (RecyclerView) view.findViewById(R.id.extras_recycler);
        paymet_button = (RelativeLayout) view.findViewById(R.id.paymet_button);
        paymentError=(TextView) view.findViewById(R.id.payment_error);
        kiralamaKosulChk = (CheckBox) view.findViewById(R.id.kiralama_kosul_chk);
        ödemeTitle = (TextView) view.findViewById(R.id.ödeme_title);

        kartNumber = (EditText) view.findViewById(R.id.kart_number);
        kartName = (EditText) view.findViewById(R.id.kart_name);
        kartCvv = (EditText) view.findViewById(R.id.kart_cvv);
        kartAy = (Spinner) view.findViewById(R.id.kart_ay);
        kartYıl = (Spinner) view.findViewById(R.id.kart_yıl);

        dformtTitle = (TextView) view.findViewById(R.id.dform_title);

        LLSirket = (LinearLayout) view.findViewById(R.id.ll_sirket);

        sirketChk = (CheckBox) view.findViewById(R.id.sirket_chk);
        sirketUnvan = (EditText) view.findViewById(R.id.sirket_unvan);
        sirketVergiNo = (EditText) view.findViewById(R.id.sirket_vergino);
        sirketVergiDairesi = (EditText) view.findViewById(R.id.sirket_vergidairesi);
        sirketAdres = (EditText) view.findViewById(R.id.sirket_adres);
        dogumClick = (TextView) view.findViewById(R.id.dogum_click);
        tcChk = (CheckBox) view.findViewById(R.id.tc_check);
        digerChk = (CheckBox) view.findViewById(R.id.diger_check);
        ülkeClick = (TextView) view.findViewById(R.id.ülke_click);
        phoneClick = (TextView) view.findViewById(R.id.phone_click);

        nameEdt = (EditText) view.findViewById(R.id.name_edt);
        surnameEdt = (EditText) view.findViewById(R.id.surname_edt);
        phoneEdt = (EditText) view.findViewById(R.id.phone_edt);
        emailEdt = (EditText) view.findViewById(R.id.email_edt);
        tcEdt = (EditText) view.findViewById(R.id.tc_edt);
        ucusEdt = (EditText) view.findViewById(R.id.ucus_edt);
        detayButton = (LinearLayout) view.findViewById(R.id.detay_button);
        LLdetay = (LinearLayout) view.findViewById(R.id.ll_rezer_detay);

        title = (TextView) view.findViewById(R.id.full_title);
        subtitle = (TextView) view.findViewById(R.id.full_subtitle);
        desc = (TextView) view.findViewById(R.id.full_desc);
        ayrıntı = (TextView) view.findViewById(R.id.full_view_title);
        fullprice = (TextView) view.findViewById(R.id.full_price);
        sigortaImage = (LinearLayout) view.findViewById(R.id.full_add_image);
        sigortaText = (TextView) view.findViewById(R.id.full_add_text);
        // Formats amounts in the device locale but with the Constants.currency code.
        // Currency.getInstance throws IllegalArgumentException if that code is not a known ISO
        // 4217 code.
        format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(Constants.currency));

        canaroItalicPath = "fonts/Canaro-BookItalic.otf";
        canaroBookPath = "fonts/Canaro-Book.otf";
        canaroMediumPath = "fonts/Canaro-Medium.otf";

        // Each typeface is loaded once from the app's assets folder and shared by the views below
        // and by the two dialogs.
        canaro_medium = Typeface.createFromAsset(getActivity().getAssets(), canaroMediumPath);//Get Typeface from font file
        canaro_italic = Typeface.createFromAsset(getActivity().getAssets(), canaroItalicPath);
        canaro_book = Typeface.createFromAsset(getActivity().getAssets(), canaroBookPath);

        allextrasSubtitle.setTypeface(canaro_book);
        basket_title.setTypeface(canaro_book);
        title.setTypeface(canaro_medium);
        subtitle.setTypeface(canaro_medium);
        desc.setTypeface(canaro_book);
        paymentError.setTypeface(canaro_book);
        kiralamaKosulChk.setTypeface(canaro_book);
        ödemeTitle.setTypeface(canaro_medium);
        kartNumber.setTypeface(canaro_book);
        kartName.setTypeface(canaro_book);
        kartCvv.setTypeface(canaro_book);
        dformtTitle.setTypeface(canaro_medium);

        sirketChk.setTypeface(canaro_book);
        sirketUnvan.setTypeface(canaro_book);
        sirketVergiNo.setTypeface(canaro_book);
        sirketVergiDairesi.setTypeface(canaro_book);
        sirketAdres.setTypeface(canaro_book);
        dogumClick.setTypeface(canaro_book);
        tcChk.setTypeface(canaro_book);
        digerChk.setTypeface(canaro_book);
        ülkeClick.setTypeface(canaro_book);
        phoneClick.setTypeface(canaro_book);
        surnameEdt.setTypeface(canaro_book);
        phoneEdt.setTypeface(canaro_book);
        emailEdt.setTypeface(canaro_book);
        tcEdt.setTypeface(canaro_book);
        ucusEdt.setTypeface(canaro_book);

        ayrıntı.setTypeface(canaro_book);
        fullprice.setTypeface(canaro_medium);
        paymentButtonText.setTypeface(canaro_book);
        paymentButtonPrice.setTypeface(canaro_book);

        // Constants.reservation must contain basket, extras, dform, iform and cform objects. Each
        // is read with optJSONObject and then used directly, so a missing one throws a
        // NullPointerException.
        basket_title.setText(Constants.reservation.optJSONObject("basket").optString("title"));
        // kiralamaBedeli is a numeric string. parseDouble throws NumberFormatException on anything
        // else, and the value seeds the total shown at the top.
        totalPrice = Double.parseDouble(Constants.kiralamaBedeli);

        extrasList = new ArrayList<>();
        supplierID=Constants.suppObject.optString("id");
        final JSONObject extrasObject = Constants.reservation.optJSONObject("extras");
        String extrasSubTitle = extrasObject.optString("subtitle");
        allextrasSubtitle.setText(extrasSubTitle);
        final JSONArray equipments = extrasObject.optJSONArray("equipments");

        // These shared totals are rebuilt from scratch on every view creation. The extras loop and
        // the saved protection choice below then add to them again. Without this reset, each
        // return to the screen would stack the same charges once more.
        Constants.totalPriceTitle=totalPrice;
        Constants.officePrice=0.0;
        Constants.extPrice=0.0;
        Constants.localPrice=0.0;
        Constants.extraLocalPrice=0.0;

        // The phone-choice dialog cannot be closed by back or outside touch. Only its close button
        // or a step change dismisses it.
        View findeksphoneview = inflater.inflate(R.layout.findenks_phone_alert, null);
        openDialogPhone=new Dialog(getContext());
        openDialogPhone.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialogPhone.setContentView(findeksphoneview);
        openDialogPhone.setCancelable(false);

        // The PIN dialog's views are looked up once here, and the countdown and getFindeksCode
        // keep using these references.
        View findeksCodeView = inflater.inflate(R.layout.findeks_code_alert,null);
        openDialogPin = new Dialog(getContext());
        openDialogPin.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialogPin.setContentView(findeksCodeView);
        openDialogPin.setCancelable(false);

        pin_error_button=(ImageView) openDialogPin.findViewById(R.id.pin_error_button);
        codeTimer=(TextView) openDialogPin.findViewById(R.id.findeks_timer);
        codeRefresh=(TextView) openDialogPin.findViewById(R.id.findeks_code_refresh);
        codeDesc=(TextView) openDialogPin.findViewById(R.id.findeks_code_desc) ;
        codeTitle=(TextView) openDialogPin.findViewById(R.id.findeks_code_title);
        codeSmallTitle=(TextView) openDialogPin.findViewById(R.id.findeks_code_small_title);
        codeNext=(Button) openDialogPin.findViewById(R.id.findeks_code_next);
        codeInput=(EditText) openDialogPin.findViewById(R.id.findeks_code_edittext);

        // Counts down 180000 ms in 1000 ms steps, which is 180 seconds. Each tick shows the whole
        // seconds left followed by pintimeout; for example 179400 ms shows 179.
        timer = new CountDownTimer(180000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Refresh stays disabled while the countdown runs, so a new PIN can be requested
                // only after it ends.
                codeRefresh.setEnabled(false);
                codeTimer.setText(millisUntilFinished/1000 + " "+pintimeout);
            }

            @Override
            public void onFinish() {
                // When time runs out the timer text becomes pintimeout_end, and refresh is enabled
                // again and recoloured.
                codeTimer.setText(pintimeout_end);
                if(codeRefresh!=null){
                    codeRefresh.setEnabled(true);
                    codeRefresh.setTextColor(getActivity().getResources().getColor(R.color.viviblue));
                }
            }
        };

        // Only equipments whose suppliers map has an entry for this supplierID are listed. Price,
        // free items and maximum all come from that supplier-specific entry.
        for (int i = 0; i < equipments.length(); i++) {

            JSONObject extras = equipments.optJSONObject(i);
            int count = 0;
            String exID = extras.optString("id");
            String extitle = extras.optString("title");
            String exdesc = extras.optString("desc");
            JSONObject suppliers = extras.optJSONObject("suppliers");
            if (suppliers != null) {
                JSONObject extra = suppliers.optJSONObject(supplierID);
                if (extra != null) {

                    // Restores the count saved by onPause by matching equipment ids without regard
                    // to case. The first match ends the search.
                    if(Constants.extrasList!=null){
                        for(ExtrasVo item : Constants.extrasList){
                            if (item.getExId().equalsIgnoreCase(exID)){
                                // The saved count is capped at max_item. For example, a saved
                                // count of 3 with max_item 2 restores 2. Both max_item and
                                // free_item must be integer strings, or parseInt throws.
                                int exm = Integer.parseInt(extra.optString("max_item"));
                                if (exm<item.getCount()){
                                    count = exm;
                                }else {
                                    count = item.getCount();
                                }
                                if(count>0){
                                    // Only units beyond the free ones are charged. For example,
                                    // count 3, free_item 1 and price 15.0 gives 2 × 15.0 = 30.0,
                                    // added to the total, the office price and the extras price
                                    // alike.
                                    int _free_item = Integer.parseInt(extra.optString("free_item"));
                                    int selectedCount = count - _free_item;
                                    if(selectedCount>0){
                                        Constants.totalPriceTitle=Constants.totalPriceTitle + selectedCount*Double.parseDouble(extra.optString("price"));
                                        Constants.officePrice=Constants.officePrice + selectedCount*Double.parseDouble(extra.optString("price"));
                                        Constants.extPrice=Constants.extPrice + selectedCount*Double.parseDouble(extra.optString("price"));
                                        if(extra.optJSONObject("local") != null){
                                            // The local base price is added to extraLocalPrice for
                                            // the same charged units, so the pay alert's {local}
                                            // amount can include extras.
                                            Constants.extraLocalPrice=Constants.extraLocalPrice + selectedCount*Double.parseDouble(extra.optJSONObject("local").optString("base_price"));
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }

                        // count stays 0 when nothing was saved for this equipment. Every listed
                        // equipment gets its own ExtrasVo, whether or not it was chosen.
                        exmax = extra.optString("max_item");
                        free_item = extra.optString("free_item");
                        price = extra.optString("price");
                        JSONObject local = extra.optJSONObject("local");
                        // localPrice stays null when the supplier entry has no local object.
                        Double localPrice = null;
                        if (local != null) {
                            localPrice = Double.parseDouble(local.optString("base_price"));
                        }
                        extrasList.add(new ExtrasVo(exID, extitle, exdesc, exmax, free_item, price, count, true, localPrice));

                }
            }
        }
        if(extrasList != null){

            // Shows the extras as a horizontal list. The adapter also receives rezerToplamFiyat
            // and paymentError.
            extrasAdapter = new ExtrasAdapter(extrasList, getActivity(),rezerToplamFiyat,paymentError);
            LinearLayoutManager layoutgroup = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutgroup);
            recyclerView.setAdapter(extrasAdapter);
        }

        JSONObject rezer = Constants.reservation;
        // dform carries the driver form. Its required and optional arrays are read by position
        // further down.
        JSONObject dform = rezer.optJSONObject("dform");
        String dTitle = dform.optString("title");
        dformtTitle.setText(dTitle);
        final JSONArray drequired = dform.optJSONArray("required");

        JSONArray doptional = dform.optJSONArray("optional");


        // With no protection offer, the detail link, price and toggle are hidden. The protection
        // card's height is set to a quarter of the screen height, for example 1920 / 4 = 480 px.
        // The toggle's top margin is set to the same amount.
        if(Constants.fullPro==null){
            full_pro = rezer.optJSONObject("no_protection");
            fullTitle = full_pro.optString("title");
            fullsubTitle = full_pro.optString("subtitle");
            fulldesc = full_pro.optString("desc");
            fullview_title = full_pro.optString("view_title");
            ayrıntı.setVisibility(View.INVISIBLE);
            fullprice.setVisibility(View.INVISIBLE);
            sigortaImage.setVisibility(View.INVISIBLE);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height/4);
            rel_btn.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rel_btn.addRule(RelativeLayout.CENTER_VERTICAL);
            relative_layout.setLayoutParams(rel_btn);
            ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(sigortaImage.getLayoutParams());
            marginParams.setMargins(0, height/4,0,0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
            sigortaImage.setLayoutParams(layoutParams);


        }else {
            ayrıntı.setVisibility(View.VISIBLE);
            fullprice.setVisibility(View.VISIBLE);
            sigortaImage.setVisibility(View.VISIBLE);

            // With an offer, titles come from full_protection while the price comes from
            // Constants.fullPro.price. The price string must be numeric, or parseDouble throws.
            full_pro = rezer.optJSONObject("full_protection");

            button = full_pro.optJSONObject("button");

            fullTitle = full_pro.optString("title");
            fullsubTitle = full_pro.optString("subtitle");
            fulldesc = full_pro.optString("desc");
            fullview_title = full_pro.optString("view_title");

            add = button.optString("add");
            delete = button.optString("delete");
            fullPriceDouble = Double.parseDouble(Constants.fullPro.optString("price"));
            resultFullPrice = format.format(fullPriceDouble);

            sigortaText.setText(add);
            basket = button.optString("basket");
        }

        // Reapplies the remembered protection choice. When it is on, its price is added to
        // totalPriceTitle again, because that total was reset above.
        if (Constants.fullPro != null){
            if (Constants.POSTFULLPRO){
                sigortaText.setText(delete);
                sigortaImage.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.fullminus));
                Constants.POSTFULLPRO = true;
                Constants.totalPriceTitle = Constants.totalPriceTitle + Double.parseDouble(Constants.fullPro.optString("price"));
                rezerToplamFiyat.setText(format.format(Constants.totalPriceTitle));
            }
            else {
                sigortaText.setText(add);
                sigortaImage.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.fullplus));
                Constants.POSTFULLPRO = false;
            }
        }

        // Toggles protection. Adding puts the price on the shared total and on the pay button;
        // removing takes it off both. The pay button amount comes from nowPrice, which the payment
        // spinner listener sets.
        sigortaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.POSTFULLPRO) {
                    sigortaText.setText(delete);
                    sigortaImage.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.fullminus));
                    Constants.POSTFULLPRO = true;
                    double fullPrice = Double.parseDouble(Constants.fullPro.optString("price"));
                    Constants.totalPriceTitle = Constants.totalPriceTitle + fullPrice;
                    paymentButtonPrice.setText(format.format(nowPrice+fullPrice));

                } else {
                    sigortaText.setText(add);
                    sigortaImage.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.fullplus));
                    Constants.POSTFULLPRO = false;
                    double fullPrice = Double.parseDouble(Constants.fullPro.optString("price"));
                    Constants.totalPriceTitle = Constants.totalPriceTitle - fullPrice;
                    paymentButtonPrice.setText(format.format(nowPrice));
                }

                // Asks the payment spinner's adapter to redraw its rows after the choice changes,
                // and then refreshes the total.
                paymentAdapter.notifyDataSetChanged();
                rezerToplamFiyat.setText(format.format(Constants.totalPriceTitle));
            }
        });



        // dform.optional is read by position: entry 0 feeds the flight field and entry 1 feeds the
        // tcChk/digerChk pair and tcEdt.
        JSONObject flightNumberObject = doptional.optJSONObject(0);
        final String flightNumberID = flightNumberObject.optString("id");
        final String flighTitle = flightNumberObject.optString("title");
        final String flighValue = flightNumberObject.optString("value");
        String flighOp = flightNumberObject.optString("options");


        JSONObject tcObject = doptional.optJSONObject(1);
        String TC_ID = tcObject.optString("id");
        final String tcTitle = tcObject.optString("title");
        final String tcValue = tcObject.optString("value");
        String tcOp = tcObject.optString("options");

        // When options is the plain value false, the two checkboxes get no server labels or
        // states. Otherwise it is an array whose entry 0 sets up tcChk and entry 1 sets up
        // digerChk.
        if(!tcOp.equalsIgnoreCase("false")){
            JSONArray tcOptions = tcObject.optJSONArray("options");
            JSONObject tc = tcOptions.optJSONObject(0);
            String TCvalue = tc.optString("value");
            String TCOption = tc.optString("option");

            tcChk.setText(TCOption);
            // On the first visit the server value decides whether tcChk starts checked. ISTCCHK is
            // set by hand here because the checkbox listeners are attached further down and do not
            // fire yet.
            if(Constants.ISTCCHK==null){
                if(TCvalue.equalsIgnoreCase("true")){
                    tcChk.setChecked(true);
                    Constants.ISTCCHK=true;
                }
            }else {
                // On a later visit the saved choice wins. Choosing digerChk restores the dark
                // field background and the hint.
                if(Constants.ISTCCHK){
                    tcChk.setChecked(Constants.ISTCCHK);
                    tcEdt.setEnabled(true);
                }else {
                    digerChk.setChecked(true);
                    tcEdt.setBackground(getActivity().getResources().getDrawable(R.drawable.editttext_dark_radius));
                    tcEdt.setHint(tcTitle);
                }
            }

            JSONObject diger = tcOptions.optJSONObject(1);
            String digerValue = diger.optString("value");
            String digerOption = diger.optString("option");

            digerChk.setText(digerOption);
            // A server value of true checks digerChk and locks it.
            if(digerValue.equalsIgnoreCase("true")){
                digerChk.setChecked(true);
                digerChk.setEnabled(false);
            }
           }

        // POSTTC is null only before the first onPause. Before then the server value fills the
        // field unless it is the text false; after it, the saved text is used, and an empty saved
        // text shows the hint instead.
        if(Constants.POSTTC==null){
            if(!tcValue.equalsIgnoreCase("false")){
                tcEdt.setText(tcValue);
            }else {
                tcEdt.setHint(tcTitle);
            }
        }else {
            if(!Constants.POSTTC.equalsIgnoreCase("")){
                tcEdt.setText(Constants.POSTTC);
            }else {
                tcEdt.setHint(tcTitle);
            }
        }

        // The whole block around tcEdt is hidden when the search form reports nationality_id as
        // false.
        String nation_id = Constants.alertSelect.getForm().optString("nationality_id");
        if (nation_id.equalsIgnoreCase("false")) {
            LLTC.setVisibility(View.GONE);
        } else {
            LLTC.setVisibility(View.VISIBLE);
        }

        // The flight field is hidden when the search form reports flightnumber as false. Otherwise
        // it takes the saved text, or on the first visit the server value unless that is false.
        final String flight = Constants.alertSelect.getForm().optString("flightnumber");
        if (flight.equalsIgnoreCase("false")) {
            ucusEdt.setVisibility(View.GONE);
        } else {
            if (Constants.POSTFLİGHTNUMBER==null) {
                ucusEdt.setVisibility(View.VISIBLE);
                if(!flighValue.equalsIgnoreCase("false")){
                    ucusEdt.setText(flighValue);
                }
                ucusEdt.setHint(flighTitle);
            }else {
                ucusEdt.setText(Constants.POSTFLİGHTNUMBER);
                ucusEdt.setHint(flighTitle);
            }
        }

        // tcChk and digerChk work as a pair in which one stays checked. ISTCCHK is set before the
        // other box is unchecked, so the other box's listener sees the new choice and does not
        // check itself again.
        tcChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tcEdt.setEnabled(true);
                    Constants.ISTCCHK=true;
                    digerChk.setChecked(false);
                    tcEdt.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_radius));
                } else {
                    // Unchecking tcChk while it is the current choice checks it again, so a tap on
                    // the checked box changes nothing.
                    if(Constants.ISTCCHK !=null){
                        if(Constants.ISTCCHK){
                            tcChk.setChecked(true);
                        }
                    }
                }
            }
        });

        // Choosing digerChk disables tcEdt and clears its text, so no stale value is left in
        // tcEdt.
        digerChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tcEdt.setEnabled(false);
                    Constants.ISTCCHK=false;
                    tcEdt.setHint(tcTitle);
                    tcEdt.setText(null);
                    tcEdt.setBackground(getActivity().getResources().getDrawable(R.drawable.editttext_dark_radius));
                    tcChk.setChecked(false);
                } else {
                    if(Constants.ISTCCHK !=null){
                        if(!Constants.ISTCCHK){
                            digerChk.setChecked(true);
                        }
                    }
                }
            }
        });


        title.setText(fullTitle);
        subtitle.setText(fullsubTitle);
        desc.setText(fulldesc);
        ayrıntı.setText(fullview_title);
        fullprice.setText(resultFullPrice);

        // Opens fullPro.view_url with the search's go value appended. The link is shown only when
        // Constants.fullPro exists.
        ayrıntı.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String go=Constants.alertSelect.getGo();
                Constants.webViewURL =Constants.fullPro.optString("view_url")+"&go="+go;
                new SetPage(getActivity(),13);
            }
        });


        // dform.required is read by position. Entries 0 to 6 feed nameEdt, surnameEdt, emailEdt,
        // ülkeClick, phoneClick, phoneEdt and dogumClick in turn, so the server array must keep
        // that order.
        JSONObject nameObject = drequired.optJSONObject(0);
        final String nameID = nameObject.optString("id");
        final String nameTitle = nameObject.optString("title");
        String nameValue = nameObject.optString("value");
        // The same rule holds for each field here: a null saved value means the first visit, so
        // the server value is used unless it is the text false, and the title always becomes the
        // hint.
        if (Constants.POSTNAME==null) {
            if(!nameValue.equalsIgnoreCase("false")){
                nameEdt.setText(nameValue);
            }
            nameEdt.setHint(nameTitle);
        }else {
            nameEdt.setText(Constants.POSTNAME);
            nameEdt.setHint(nameTitle);
        }
        JSONObject surnameObject = drequired.optJSONObject(1);
        String surnameID = surnameObject.optString("id");
        final String surnameTitle = surnameObject.optString("title");
        String surnameValue = surnameObject.optString("value");
        if (Constants.POSTSURNAME==null) {
            if(!surnameValue.equalsIgnoreCase("false")){
                surnameEdt.setText(surnameValue);
            }
            surnameEdt.setHint(surnameTitle);
        }else {
            surnameEdt.setText(Constants.POSTSURNAME);
            surnameEdt.setHint(surnameTitle);
        }

        JSONObject emailObject = drequired.optJSONObject(2);
        String emailID = emailObject.optString("id");
        String emailTitle = emailObject.optString("title");
        String emailValue = emailObject.optString("value");
        if (Constants.POSTEMAİL==null) {
            if(!emailValue.equalsIgnoreCase("false")){
                emailEdt.setText(emailValue);
            }
            emailEdt.setHint(emailTitle);
        }else {
            emailEdt.setText(Constants.POSTEMAİL);
            emailEdt.setHint(emailTitle);
        }
        JSONObject countryObject = drequired.optJSONObject(3);
        final String countryID = countryObject.optString("id");
        String countryTitle = countryObject.optString("title");
        String countryValue = countryObject.optString("value");
        // The country options are kept in Constants.countryArray, where other code can read them.
        Constants.countryArray = countryObject.optJSONArray("options");

        // A country chosen earlier, held in countPhoneVo, takes priority over the server value,
        // and isCountry is reset.
        if(Constants.countPhoneVo!=null){
            ülkeClick.setText(Constants.countPhoneVo.getType());
            Constants.isCountry=false;
        }else {
            if (!countryValue.equalsIgnoreCase("false")) {
                ülkeClick.setText(countryValue);
            }
        }

        ülkeClickTitle.setText(countryTitle);

        JSONObject ülkeKoduObject = drequired.optJSONObject(4);
        String ülkeKoduID = ülkeKoduObject.optString("id");
        String ülkeKoduTitle = ülkeKoduObject.optString("title");
        String ülkeKoduValue = ülkeKoduObject.optString("value");
        // The phone-code options are kept in Constants.phoneArray.
        Constants.phoneArray = ülkeKoduObject.optJSONArray("options");

        // A phone code chosen earlier, held in phoneCountVo, takes priority over the server value,
        // and isPhone is reset.
        if(Constants.phoneCountVo!=null){
            phoneClick.setText(Constants.phoneCountVo.getType());
            Constants.isPhone=false;
        }else {
            if(!ülkeKoduValue.equalsIgnoreCase("false")){
                phoneClick.setText(ülkeKoduValue);
            }
            phoneClick.setHint(ülkeKoduTitle);
        }
        JSONObject phoneObject = drequired.optJSONObject(5);
        String phoneID = phoneObject.optString("id");
        String phoneTitle = phoneObject.optString("title");
        String phoneValue = phoneObject.optString("value");
        if (Constants.POSTPHONENUMBER==null) {
            if(!phoneValue.equalsIgnoreCase("false")){
                phoneEdt.setText(phoneValue);
            }
            phoneEdt.setHint(phoneTitle);
        }else {
            phoneEdt.setText(Constants.POSTPHONENUMBER);
            phoneEdt.setHint(phoneTitle);
        }
        // The server birthday arrives as yyyy-MM-dd. It is shown as dd MMMM yyyy with month names
        // in Constants.lang, and it is also kept as dd MM yyyy in setdateDialog for the date
        // dialog.
        JSONObject birthdayObject = drequired.optJSONObject(6);
        String birthdayID = birthdayObject.optString("id");
        String birthdayTitle = birthdayObject.optString("title");
        String birthdatValue = birthdayObject.optString("value");
        if (Constants.POSTBIRTHDAY==null) {
            if(!birthdatValue.equalsIgnoreCase("false")){
                SimpleDateFormat stringformat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date dateDogum = stringformat.parse(birthdatValue);
                    Locale locale = new Locale(Constants.lang);
                    DateFormat dateFromat = new SimpleDateFormat("dd MMMM yyyy", locale);
                    DateFormat dateFromat2 = new SimpleDateFormat("dd MM yyyy");
                    setdateDialog = dateFromat2.format(dateDogum);
                    String dogumString = dateFromat.format(dateDogum);
                    dogumClick.setText(dogumString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else {
                dogumClick.setHint(birthdayTitle);
            }
        }else {
            dogumClick.setText(Constants.POSTBIRTHDAY);
            dogumClick.setHint(birthdayTitle);
        }


        // iform carries the invoice section. Its title labels sirketChk, and its optional entries
        // 0 to 3 feed the four invoice fields.
        final JSONObject iform = rezer.optJSONObject("iform");
        final String iTitle = iform.optString("title");
        JSONArray ioptional = iform.optJSONArray("optional");
        sirketChk.setText(iTitle);

        // Restores whether the invoice block was open. When it is open, the driver block takes a
        // top-rounded background and the invoice block a bottom-rounded one.
        if(Constants.ISCOMPANYCHK){
            sirketChk.setChecked(true);
            LLSirket.setVisibility(View.VISIBLE);
            LLSürücü.setBackground(getActivity().getResources().getDrawable(R.drawable.ll_rezer_top));
            LLSirket.setBackground(getActivity().getResources().getDrawable(R.drawable.rezer_ll_bottom));
        }
        else {
            sirketChk.setChecked(false);
            LLSirket.setVisibility(View.GONE);
            LLSürücü.setBackground(getActivity().getResources().getDrawable(R.drawable.rezer_ll_border));
        }

        // The same show, hide and background switch as above, and the state is saved in
        // ISCOMPANYCHK for the next visit.
        sirketChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (sirketChk.isChecked()) {
                    LLSirket.setVisibility(View.VISIBLE);
                    Constants.ISCOMPANYCHK=isChecked;
                    LLSürücü.setBackground(getActivity().getResources().getDrawable(R.drawable.ll_rezer_top));
                    LLSirket.setBackground(getActivity().getResources().getDrawable(R.drawable.rezer_ll_bottom));
                } else {
                    LLSirket.setVisibility(View.GONE);
                    Constants.ISCOMPANYCHK=isChecked;
                    LLSürücü.setBackground(getActivity().getResources().getDrawable(R.drawable.rezer_ll_border));
                }
            }
        });

        JSONObject sirketTitleObject = ioptional.optJSONObject(0);
        String sirketUnvanID = sirketTitleObject.optString("id");
        String sirketTitle = sirketTitleObject.optString("title");
        String sirketValue = sirketTitleObject.optString("value");
        if (Constants.POSTCOMPANYNAME==null) {
            // A server invoice title on the first visit opens the block and checks sirketChk. The
            // listener is already attached, so ISCOMPANYCHK becomes true as well.
            if(!sirketValue.equalsIgnoreCase("false")){
                sirketUnvan.setText(sirketValue);
                LLSirket.setVisibility(View.VISIBLE);
                sirketChk.setChecked(true);
            }
            sirketUnvan.setHint(sirketTitle);
        }else {
            sirketUnvan.setText(Constants.POSTCOMPANYNAME);
            sirketUnvan.setHint(sirketTitle);
        }


        JSONObject sirketTaxNo = ioptional.optJSONObject(1);
        String sirketVergiNoID = sirketTaxNo.optString("id");
        String taxTitle = sirketTaxNo.optString("title");
        String taxValue = sirketTaxNo.optString("value");
        if (Constants.POSTCOMPANYTAXNO==null) {
            if(!taxValue.equalsIgnoreCase("false")){
                sirketVergiNo.setText(taxValue);
            }
            sirketVergiNo.setHint(taxTitle);
        }else {
            sirketVergiNo.setText(Constants.POSTCOMPANYTAXNO);
            sirketVergiNo.setHint(taxTitle);
        }


        JSONObject sirketTaxOffice = ioptional.optJSONObject(2);
        String sirketVergiNoOfficeID = sirketTaxOffice.optString("id");
        String officeTitle = sirketTaxOffice.optString("title");
        String officeValue = sirketTaxOffice.optString("value");
        if (Constants.POSTCOMPANYTAX==null) {
            if(!officeValue.equalsIgnoreCase("false")){
                sirketVergiDairesi.setText(officeValue);
            }
            sirketVergiDairesi.setHint(officeTitle);
        }else {
            sirketVergiDairesi.setText(Constants.POSTCOMPANYTAX);
            sirketVergiDairesi.setHint(officeTitle);
        }

        sirketVergiDairesi.setHint(officeTitle);

        JSONObject sirketAdress = ioptional.optJSONObject(3);
        String sirketAdressID = sirketAdress.optString("id");
        String adressTitle = sirketAdress.optString("title");
        String adressValue = sirketAdress.optString("value");
        if (Constants.POSTCOMPANYADRESS==null) {
            if(!adressValue.equalsIgnoreCase("false")){
                sirketAdres.setText(adressValue);
            }
            sirketAdres.setHint(adressTitle);
        }else {
            sirketAdres.setText(Constants.POSTCOMPANYADRESS);
            sirketAdres.setHint(adressTitle);
        }

        // Opening the panel rebuilds its rows from basket.items by position: 0 is the car, 1 the
        // "now" row and 2 the office row. The price rows below are recomputed on both open and
        // close.
        detayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isdetay) {
                    LLdetay.setVisibility(View.VISIBLE);
                    isdetay = true;

                    final JSONObject detayInfo = Constants.reservation.optJSONObject("basket");
                    String DetailTitle = detayInfo.optString("title");
                    JSONArray detayArray = detayInfo.optJSONArray("items");

                    JSONObject rental_price = detayArray.optJSONObject(0);
                    String rentalID = rental_price.optString("id");
                    String rentalTitle = rental_price.optString("title");
                    detayAracTitle.setText(rentalTitle);

                    JSONObject payment_now = detayArray.optJSONObject(1);
                    String paymentID = payment_now.optString("id");
                    String paymentTitle = payment_now.optString("title");
                    detaySimdiTitle.setText(paymentTitle);


                    JSONObject payment_office = detayArray.optJSONObject(2);
                    String officeID = payment_office.optString("id");
                    String officeTitle = payment_office.optString("title");
                    detayTeslimatTitle.setText(officeTitle);

                    // The car row shows the rental price; extras and protection appear as separate
                    // rows.
                    String araç_fiat = Constants.kiralamaBedeli;

                    detayAracPrice.setText(format.format(Double.parseDouble(araç_fiat)));

                    // Only extras with a count above zero appear in the panel's list.
                    detailList = new ArrayList<>();

                    for (int i=0;i<extrasList.size();i++){
                        if (extrasList.get(i).getCount()>0){
                            detailList.add(extrasList.get(i));
                        }
                    }

                    detailExtrasAdapter = new DetailExtrasAdapter(getActivity(), detailList);
                    listViewDetay.setAdapter(detailExtrasAdapter);


                    // The protection row appears only while protection is on, using the basket
                    // label and the formatted offer price.
                    if (Constants.POSTFULLPRO) {
                        LLKoruma.setVisibility(View.VISIBLE);
                        detayKorumaTitle.setText(basket);
                        detayKorumaPrice.setText(resultFullPrice);

                    } else {
                        LLKoruma.setVisibility(View.GONE);
                    }

                } else {
                    LLdetay.setVisibility(View.GONE);
                    isdetay = false;

                }
                // For example, nowPrice 100.0 with protection 20.0 and Constants.officePrice 55.0
                // shows 120.0 now, 55.0 at the office and 175.0 in total. This needs nowPrice to
                // be set by the payment spinner first.
                _nowPrice=nowPrice;
                if(Constants.fullPro!=null && Constants.POSTFULLPRO){
                    _nowPrice = _nowPrice + Double.parseDouble(Constants.fullPro.optString("price"));
                }

                detaySimdiPrice.setText(format.format(_nowPrice));

                detayTeslimatPrice.setText(format.format(Constants.officePrice));

                detay_toplam_fiyat.setText(format.format(_nowPrice + Constants.officePrice));

            }
        });

        // A tap outside the panel only closes it; it never opens it.
        detayCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isdetay){
                    LLdetay.setVisibility(View.GONE);
                    isdetay = false;
                }
            }
        });

        // isCountry and isPhone are set to opposite values before SetPage runs with 10. ülkeClick
        // sets isCountry, and phoneClick below sets isPhone.
        ülkeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.isCountry=true;
                Constants.isPhone=false;
                new SetPage(getActivity(),10);
            }
        });

        phoneClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.isPhone=true;
                Constants.isCountry=false;
                new SetPage(getActivity(),10);
            }
        });

        // Each tap builds a new DatePickerDialog. The chosen date is shown as dd MMMM yyyy in
        // Constants.lang, and the pay button parses that same pattern back. The two formats must
        // stay identical, or the birthday is sent empty.
        dogumClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar dateCalendar = Calendar.getInstance();
                        dateCalendar.set(Calendar.YEAR, year);
                        dateCalendar.set(Calendar.MONTH, monthOfYear);
                        dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        Locale locale = new Locale(Constants.lang);
                        DateFormat df = new SimpleDateFormat("dd MMMM yyyy", locale);
                        _dogumTarihi = dateCalendar.getTime();
                        dogumTarihi = df.format(dateCalendar.getTime());
                        dogumClick.setText(dogumTarihi);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // setdateDialog has a fixed dd MM yyyy layout, so characters 0–1 are the day, 3–4
                // the month and 6–9 the year. One is taken off the month because DatePicker months
                // start at 0.
                if (setdateDialog != null) {
                    int day = Integer.parseInt(setdateDialog.substring(0, 2));
                    int month = Integer.parseInt(setdateDialog.substring(3, 5));
                    int years = Integer.parseInt(setdateDialog.substring(6, 10));
                    datePickerDialog.updateDate(years, (month - 1), day);
                }
                // The dialog itself is passed as the click listener for both buttons, so they keep
                // DatePickerDialog's own handling and only get the labels from Constants.lng.main.
                datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, Constants.lng.optJSONObject("main").optString("done"),datePickerDialog);
                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, Constants.lng.optJSONObject("main").optString("close"),datePickerDialog);
                datePickerDialog.show();

            }
        });

        final JSONObject cform = rezer.optJSONObject("cform");
        pay_alert =  cform.optString("pay_alert");
        local_alert = cform.optString("local_alert");


        paymentList = new ArrayList<>();
        // Builds one PaymentVO per entry in Constants.paymentOp. at_office supplies the amount due
        // at the office, and at_office.local supplies a local price and currency.
        for (int i = 0; i < Constants.paymentOp.length(); i++) {
            JSONObject paymentOb = Constants.paymentOp.optJSONObject(i);
            String payment_id = paymentOb.optString("payment_id");
            String price = paymentOb.optString("price");
            String title = paymentOb.optString("title");

            JSONObject at_office = paymentOb.optJSONObject("at_office");
            // Without an at_office object the office price defaults to "0", and the option has no
            // local price.
            String officePrice = "0";
            Double local_price = null;
            String local_currency=null;
            if (at_office != null) {
                officePrice = at_office.optString("price");
                JSONObject officeLocal = at_office.optJSONObject("local");
                if (officeLocal != null) {
                    // This is rebuilt from cform's original text each time, so local_alert is
                    // added only once however many options have a local price.
                    pay_alert=cform.optString("pay_alert") + " " + local_alert;
                    local_price = Double.parseDouble(officeLocal.optString("base_price"));
                    local_currency=officeLocal.optString("base_currency");
                }
            }
            paymentList.add(new PaymentVO(payment_id, price, title, officePrice, local_price,local_currency));
        }

        paymentAdapter = new PaymentAdapter(getActivity(), paymentList);
        paymentOptionsSpinner.setAdapter(paymentAdapter);
        // Restores the last chosen option only if the list is still long enough to contain it.
        if (Constants.PAYMENTSELECT < paymentList.size()) {
            paymentOptionsSpinner.setSelection(Constants.PAYMENTSELECT);
        }

        paymentOptionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection updates nowPrice, the id to send, the office total and the saved
                // position. Price and office price must be numeric strings, or parseDouble throws.
                nowPrice = Double.parseDouble(paymentList.get(position).getPrice());
                paymentOptionsId = paymentList.get(position).getId();
                officePrice = Double.parseDouble(paymentList.get(position).getOfficePrice());
                // Extras are paid at the office. For example, an option office price of 40.0 with
                // extPrice 15.0 gives 55.0.
                Constants.officePrice=officePrice + Constants.extPrice;
                Constants.PAYMENTSELECT=position;

                // The pay button shows the amount due now, with the protection price added only
                // while protection is on.
                if(Constants.POSTFULLPRO && Constants.fullPro!=null){
                    paymentButtonPrice.setText(format.format(nowPrice + fullPriceDouble));
                }else {
                    paymentButtonPrice.setText(format.format(nowPrice));
                }


                // The pay alert appears only when something is still owed at the office. An
                // officePrice that rounds to 0 cents hides it.
                if (Math.round(Constants.officePrice * 100) == 0) {
                    paymentError.setVisibility(View.GONE);
                } else {
                    paymentError.setVisibility(View.VISIBLE);
                }

                // {price} in pay_alert becomes the office total. {local} becomes the option's
                // local price plus extraLocalPrice, a plain number with two decimals followed by
                // the local currency code. An option without a local price shows
                // cform's own pay_alert, without the local sentence.
                if(paymentList.get(position).getLocal_price()!=null){
                    // For example, a local price of 1234.5 and extraLocalPrice 0 give "1,234.50"
                    // in an English locale, since %, adds the locale's grouping separator,
                    // followed by the currency code.
                    String localStr = String.format("%,.2f", paymentList.get(position).getLocal_price()+Constants.extraLocalPrice) + " " + paymentList.get(position).getLocal_currency();
                    // The selected option's local price and currency are shared through Constants.
                    // They are cleared when the option has none.
                    Constants.localPrice=paymentList.get(position).getLocal_price();
                    Constants.localCurrency=paymentList.get(position).getLocal_currency();
                    paymentError.setText(pay_alert.replace("{price}",format.format(Constants.officePrice)).replace("{local}",localStr));
                }else {
                    Constants.localPrice=null;
                    paymentError.setText(cform.optString("pay_alert").replace("{price}",format.format(Constants.officePrice)));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String cTitle = cform.optString("title");
        ödemeTitle.setText(cTitle);
        JSONArray crequired = cform.optJSONArray("required");

        String button = cform.optString("button");

        // cform.required is read by position: 1 is the holder name, 2 the card number, 3 the
        // month, 4 the year, 5 the CVV and 6 the confirmation text. Entry 0 is read but not used.
        JSONObject cPayment = crequired.optJSONObject(0);
        String payCode = cPayment.optString("id");
        String payTitle = cPayment.optString("title");

        JSONObject cHolderName = crequired.optJSONObject(1);
        String HolderNameID = cHolderName.optString("id");
        String HolderNameTitle = cHolderName.optString("title");
        if (Constants.POSTCARDNAME!=null){
            kartName.setText(Constants.POSTCARDNAME);
        }

        kartName.setHint(HolderNameTitle);
        JSONObject cHolderNumber = crequired.optJSONObject(2);
        String HolderNumberID = cHolderNumber.optString("id");
        String HolderNumberTitle = cHolderNumber.optString("title");
        if (Constants.POSTCARDNUMBER!=null){
            kartNumber.setText(Constants.POSTCARDNUMBER);
        }
        kartNumber.setHint(HolderNumberTitle);
        final JSONObject cMonth = crequired.optJSONObject(3);
        String MonthID = cMonth.optString("id");
        String MonthTitle = cMonth.optString("title");
        // Position 0 is the title row, followed by "1" to "12", so 13 entries in all.
        final List<String> monthList = new ArrayList<String>();
        monthList.add(MonthTitle);
        for(int i=1;i<13;i++){
            monthList.add(""+i);
        }
        ArrayAdapter MonthAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, monthList);
        MonthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kartAy.setAdapter(MonthAdapter);
        // Restores the saved month by text. getIndex returns -1 when the saved text is not in the
        // list.
        if (Constants.POSTCARDMONTHY!=null){
            int setAy = getIndex(Constants.POSTCARDMONTHY,monthList);
            kartAy.setSelection(setAy);
        }
        kartAy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The raw entry is saved for the next visit. The sent value is padded to two
                // digits, so "5" becomes "05", while "11" stays as it is.
                Constants.POSTCARDMONTHY=monthList.get(position);
                postKartAy = monthList.get(position);
                // With an ArrayAdapter the item id equals the position, so id 0 is the title row,
                // and choosing it sends an empty month.
                if(kartAy.getSelectedItemId() != 0){
                    if(Integer.parseInt(postKartAy)<10){
                        postKartAy="0"+postKartAy;
                    }
                }else {
                    postKartAy="";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        JSONObject cYear = crequired.optJSONObject(4);
        String YearID = cYear.optString("id");
        String YearTitle = cYear.optString("title");
        // The title row is followed by the current year and the ten years after it, from year to
        // year + 10, so 12 entries in all.
        final List<String> yearList = new ArrayList<String>();
        yearList.add(YearTitle);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        for(int i = year;i< (year+11);i++){
            yearList.add(""+i);
        }

        ArrayAdapter YearAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, yearList);
        YearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kartYıl.setAdapter(YearAdapter);
        if (Constants.POSTCARDYEAR!=null){
            int setYear = getIndex(Constants.POSTCARDYEAR,yearList);
            kartYıl.setSelection(setYear);
        }

        kartYıl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Constants.POSTCARDYEAR=yearList.get(position);
                if(kartYıl.getSelectedItemId() != 0){
                    // Only the last two digits are sent. For example, an entry "2031" sends "31".
                    postKartYıl = yearList.get(position).substring(2,4);
                }
                else {
                    postKartYıl="";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        JSONObject cCVV = crequired.optJSONObject(5);
        String CVVID = cCVV.optString("id");
        String CVVTitle = cCVV.optString("title");
        if (Constants.POSTCARDCVV!=null){
            kartCvv.setText(Constants.POSTCARDCVV);
        }
        kartCvv.setHint(CVVTitle);

        JSONObject cConfirm = crequired.optJSONObject(6);
        String confirmID = cConfirm.optString("id");
        String confirmitle = cConfirm.optString("title");
        kiralamakKosulTxt.setText(confirmitle);
        // Restores the confirmation checkbox from the value saved by onPause.
        if (Constants.RENTALCONDİTİONS){
            kiralamaKosulChk.setChecked(true);
        }else {
            kiralamaKosulChk.setChecked(false);
        }


        // Tapping the conditions text checks the box and then opens
        // suppObject.rental_conditions.view_url with go appended.
        kiralamakKosulTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kiralamaKosulChk.setChecked(true);
                String go = Constants.alertSelect.getGo();
                Constants.webViewURL=Constants.suppObject.optJSONObject("rental_conditions").optString("view_url")+"&go="+go;
                new SetPage(getActivity(), 13);
            }
        });

        // Builds the booking body and posts it. Without a connection only the connection alert is
        // shown, and nothing is built or sent.
        paymet_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Constants.isOnline(getActivity())) {
                    Constants.showConnectionAlert(getActivity());
                } else {
                    // The body is a chain of key=value pairs joined by &. Each free-text value
                    // passes through encodeParam, and name always comes first.
                    builder = new StringBuilder();
                    postName = nameEdt.getText().toString();
                    builder.append("name=" + encodeParam(postName));
                    postSurname = surnameEdt.getText().toString();
                    postEmail = emailEdt.getText().toString();
                    postPhoneNumber = phoneEdt.getText().toString();
                    postDogumTarihi = dogumClick.getText().toString();

                    postPhoneCode = phoneClick.getText().toString();
                    // The country code is taken from the first two characters of the shown country
                    // text. A shorter text, such as none chosen, is sent as it is.
                    String countryText = ülkeClick.getText().toString();
                    postCountryCode = countryText.substring(0, Math.min(2, countryText.length()));
                    // The nationality field is sent only while tcChk is checked; otherwise
                    // nationality_id is sent as 0.
                    if (tcChk.isChecked()) {
                        postTcNo = tcEdt.getText().toString();
                        builder.append("&nationality_id=" + encodeParam(postTcNo));
                    } else {
                        builder.append("&nationality_id=0");
                    }
                    // The flight number is sent only when the search form says true and the field
                    // is not empty.
                    if (Constants.alertSelect.getForm().optString("flightnumber").equalsIgnoreCase("true")){
                        postUcusNumarası = ucusEdt.getText().toString();
                        if (!(postUcusNumarası.length()==0)){
                            builder.append("&flightnumber=" + encodeParam(postUcusNumarası));
                        }
                    }
                    // The four invoice fields are sent only while the invoice checkbox is checked.
                    if (sirketChk.isChecked()) {
                        postSirketName = sirketUnvan.getText().toString();
                        postSirketVergiNo = sirketVergiNo.getText().toString();
                        postSirketVergiDairesie = sirketVergiDairesi.getText().toString();
                        postSirketAdres = sirketAdres.getText().toString();
                        builder.append("&invoice_title=" + encodeParam(postSirketName));
                        builder.append("&invoice_tax_no=" + encodeParam(postSirketVergiNo));
                        builder.append("&invoice_tax_office=" + encodeParam(postSirketVergiDairesie));
                        builder.append("&invoice_address=" + encodeParam(postSirketAdres));
                    }
                    postKartNumarası = kartNumber.getText().toString();
                    postKartName = kartName.getText().toString();
                    postKartCVV = kartCvv.getText().toString();

                    // Turns the shown birthday back into yyyy-MM-dd using the same pattern and
                    // locale that displayed it. If the text does not parse, for example when only
                    // the hint shows, the birthday is sent empty.
                    String birthday = "";
                    try {
                        Locale locale = new Locale(Constants.lang);
                        DateFormat dateFromat = new SimpleDateFormat("dd MMMM yyyy", locale);
                        Date _bdate = dateFromat.parse(dogumClick.getText().toString());
                        SimpleDateFormat stringformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        birthday = stringformat.format(_bdate);

                    } catch (Exception e) {

                    }

                    builder.append("&surname=" + encodeParam(postSurname));
                    builder.append("&country=" + encodeParam(postCountryCode));
                    builder.append("&phone_code=" + encodeParam(postPhoneCode));
                    builder.append("&phone_number=" + encodeParam(postPhoneNumber));
                    builder.append("&email=" + encodeParam(postEmail));
                    builder.append("&birthday=" + encodeParam(birthday));

                    // Card month and year come from the spinner listeners as "MM" and "YY". Empty
                    // strings mean the title row is selected.
                    builder.append("&payment_id=" + encodeParam(paymentOptionsId));
                    builder.append("&holdername=" + encodeParam(postKartName));
                    builder.append("&pan=" + encodeParam(postKartNumarası));
                    builder.append("&month=" + encodeParam(postKartAy));
                    builder.append("&year=" + encodeParam(postKartYıl));
                    builder.append("&cvv=" + encodeParam(postKartCVV));

                    // confirm is added only when the conditions box is checked.
                    if (kiralamaKosulChk.isChecked()){
                        builder.append("&confirm=true");
                        Constants.RENTALCONDİTİONS=true;
                    }

                    if (Constants.POSTFULLPRO && Constants.fullPro!=null) {
                        builder.append("&full_protection=true");
                        Constants.RENTALCONDİTİONS=false;
                    }

                    // Each chosen extra adds one pair with the id in brackets. For example, id 7
                    // with count 2 adds &extras[7]=2. The id and brackets are not passed through
                    // encodeParam.
                    for (int i=0;i<extrasList.size();i++){
                        if (extrasList.get(i).getCount()>0) {
                            builder.append("&extras["+extrasList.get(i).getExId()+"]="+extrasList.get(i).getCount());
                        }
                    }

                    // The reply's response.switch picks the next step. Any other switch value does
                    // nothing, and a reply without response shows error.message in a dialog.
                    HttpPostRequest dobook = new HttpPostRequest(new HttpPostRequest.TaskListener() {

                        @Override
                        public void onFinished(String result) throws JSONException {

                            // A reply that is not JSON makes the JSONObject constructor throw
                            // JSONException, which onFinished declares.
                            JSONObject obj = new JSONObject(result);
                            JSONObject response = obj.optJSONObject("response");
                            if (response != null) {
                                String bookSwitch = response.optString("switch");

                                if (bookSwitch.equalsIgnoreCase("select_phone")) {
                                    getFindeksPhone(response);
                                }
                                else if (bookSwitch.equalsIgnoreCase("send_pin")) {
                                    getFindeksCode(response);
                                }
                                else if (bookSwitch.equalsIgnoreCase("3D_URL")){
                                    getFindeks3DURL(response);
                                }
                                else if (bookSwitch.equalsIgnoreCase("booked")){
                                    // A booked reply stores case.booked.book_id in
                                    // Constants.bookedID before SetPage runs with 12.
                                    String bookId = response.optJSONObject("case").optJSONObject("booked").optString("book_id");
                                    Constants.bookedID=bookId;
                                    new SetPage(getActivity(),12);
                                }

                            } else {
                                String message = obj.optJSONObject("error").optString("message");
                                new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(Constants.closeButton, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                            }
                        }
                    }, getActivity(), PreferenceManager.getDefaultSharedPreferences(getContext()));

                    // The search context goes in the query string, and the form goes in the body
                    // passed as the second argument to execute.
                    String url = "https://app.booking-service.example/v1/carhire/dobook?go=" + Constants.alertSelect.getGo() + "&accessToken=" + Constants.TOKEN + "&pick=" + Constants.ALISID + "&drop=" + Constants.DONUSID + "&picktime=" + Constants.CIKITARIHI + "&droptime=" + Constants.DONUSTARIHI + "&lang=" + Constants.lang+"&currency="+Constants.currency;
                    String data = builder.toString();

                    dobook.execute(url, data);

                    // The body is kept in Constants so the phone and PIN steps can resend it with
                    // their own fields added.
                    Constants.postBuilder=builder;
                }

            }
        });

        // Sets the pay button before any spinner callback, using the first option's price.
        // Constants.paymentOp must therefore hold at least one entry, or get(0) throws.
        Double _nowPriceButton=Double.parseDouble(paymentList.get(0).getPrice());
        if(Constants.fullPro!=null  && Constants.POSTFULLPRO){
            _nowPriceButton = _nowPriceButton + Double.parseDouble(Constants.fullPro.optString("price"));
        }
        rezerToplamFiyat.setText(format.format(Constants.totalPriceTitle));
        paymentButtonPrice.setText(format.format(_nowPriceButton));
        paymentButtonText.setText(Constants.reservation.optJSONObject("cform").optString("button"));


        return view;
    }


    /**
     * Shows the phone-choice step from case.select_phone, and on next resends the stored body with
     * the chosen phone id and typed phone. Each call replaces the spinner list and the next
     * listener, so only the latest reply's phones are used.
     */
    private void getFindeksPhone(JSONObject response) {

        if(openDialogPhone!=null){
            openDialogPhone.dismiss();
        }
        if(openDialogPin!=null){
            openDialogPin.dismiss();
        }

        phoneList = new ArrayList<>();

        // This is not a copy. The phone appended on next goes into Constants.postBuilder itself, so
        // it stays in the body of every later request built from it.
        selectPhoneBuilder =Constants.postBuilder;

        // The dialog's views are looked up again on every call because the method is entered once
        // per select_phone reply.
        ImageView phone_error_button =(ImageView) openDialogPhone.findViewById(R.id.phone_error_button);

        TextView phoneTitle =(TextView) openDialogPhone.findViewById(R.id.findeks_phone_title);
        TextView phoneDesc = (TextView) openDialogPhone.findViewById(R.id.findeks_phone_desc);
        TextView phoneSmallTitle = (TextView) openDialogPhone.findViewById(R.id.findeks_phone_small_title);

        final Spinner phoneSpinner = (Spinner) openDialogPhone.findViewById(R.id.findeks_phone_select_spinner);
        TextView phoneInputTitle = (TextView) openDialogPhone.findViewById(R.id.findeks_phone_input_title);
        final EditText phoneInput = (EditText)openDialogPhone. findViewById(R.id.findeks_phone_input);
        Button phoneNext = (Button) openDialogPhone.findViewById(R.id.findeks_phone_next);

        phoneTitle.setTypeface(canaro_medium);
        phoneDesc.setTypeface(canaro_book);
        phoneSmallTitle.setTypeface(canaro_medium);
        phoneNext.setTypeface(canaro_book);
        phoneInputTitle.setTypeface(canaro_medium);
        phoneInput.setTypeface(canaro_book);

        JSONObject phoneCase = response.optJSONObject("case");
        JSONObject selectPhone = phoneCase.optJSONObject("select_phone");

        String phonetitle = selectPhone.optString("title");
        String phonedescription = selectPhone.optString("description");
        String phonelabel = selectPhone.optString("label");
        String phoneplaceholder = selectPhone.optString("placeholder");
        String phonebutton = selectPhone.optString("button");
        String inputTitle = selectPhone.optString("hidden_label");


        JSONArray phonesArray = selectPhone.optJSONArray("phones");

        // Row 0 is a placeholder with an empty id. Selecting it disables and clears the input, and
        // next then appends no phone id.
        phoneList.add(new PhoneAlertVo("",phoneplaceholder));
        for (int i=0;i<phonesArray.length();i++) {
            String phoneSpinnerId = phonesArray.optJSONObject(i).optString("id");
            String phoneSpinnertitle = phonesArray.optJSONObject(i).optString("title");
            phoneList.add(new PhoneAlertVo(phoneSpinnerId, phoneSpinnertitle));
        }

        PhoneAlertAdapter phoneAlertAdapter = new PhoneAlertAdapter(getActivity(),phoneList);
        phoneSpinner.setAdapter(phoneAlertAdapter);
        // The input starts empty with no hint and stays so until a real phone row is selected.
        phoneInput.setText(null);
        phoneInput.setHint(null);
        phoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    phoneInput.setEnabled(false);
                    phoneInput.setBackground(getActivity().getResources().getDrawable(R.drawable.editttext_dark_radius));
                    phoneInput.setText(null);
                    phoneInput.setHint(null);
                }else {
                    phoneInput.setEnabled(true);
                    phoneInput.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_radius));
                    // The hint is the part of the phone title before the first dash, trimmed. For
                    // example, a title "A - B" gives the hint "A".
                    String[] listtitle = phoneList.get(position).getTitle().split("-");
                    phoneInput.setHint(listtitle[0].trim());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        phoneTitle.setText(phonetitle);
        phoneDesc.setText(phonedescription);
        phoneSmallTitle.setText(phonelabel);
        phoneNext.setText(phonebutton);
        phoneInputTitle.setText(inputTitle);

        if(!openDialogPhone.isShowing()){
            openDialogPhone.show();
        }
        phoneNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(openDialogPhone!=null){
                    openDialogPhone.dismiss();
                }
                if(openDialogPin!=null){
                    openDialogPin.dismiss();
                }

                // Only the phone selected when next is pressed is sent.
                if (phoneSpinner.getSelectedItemPosition() > 0) {
                    selectPhoneBuilder.append("&select_phone="+phoneList.get(phoneSpinner.getSelectedItemPosition()).getId());
                }
                // The typed phone is always appended, even when empty or when the placeholder row
                // is selected.
                selectPhoneBuilder.append("&phone="+encodeParam(phoneInput.getText().toString()));

                //2. postrequest
                HttpPostRequest dobook = new HttpPostRequest(new HttpPostRequest.TaskListener() {

                    @Override
                    public void onFinished(String result) throws JSONException {

                        JSONObject obj = new JSONObject(result);
                        JSONObject response = obj.optJSONObject("response");
                        if (response != null) {
                            String bookSwitch = response.optString("switch");

                            // A second select_phone reply runs this method again and rebuilds the
                            // dialog. send_pin, 3D_URL and booked close it and continue as after
                            // the first post.
                            if (bookSwitch.equalsIgnoreCase("select_phone")) {
                                getFindeksPhone(response);
                            }
                            else if (bookSwitch.equalsIgnoreCase("send_pin")) {
                                openDialogPhone.dismiss();
                                getFindeksCode(response);
                            }
                            else if (bookSwitch.equalsIgnoreCase("3D_URL")){
                                openDialogPhone.dismiss();
                                getFindeks3DURL(response);
                            }
                            else if (bookSwitch.equalsIgnoreCase("booked")){
                                openDialogPhone.dismiss();
                                String bookId = response.optJSONObject("case").optJSONObject("booked").optString("book_id");
                                Constants.bookedID=bookId;
                                new SetPage(getActivity(),12);
                            }

                        } else {
                            String message = obj.optJSONObject("error").optString("message");
                            new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(Constants.closeButton, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                        }
                    }
                }, getActivity(), PreferenceManager.getDefaultSharedPreferences(getContext()));

                String url = "https://app.booking-service.example/v1/carhire/dobook?go=" + Constants.alertSelect.getGo() + "&accessToken=" + Constants.TOKEN + "&pick=" + Constants.ALISID + "&drop=" + Constants.DONUSID + "&picktime=" + Constants.CIKITARIHI + "&droptime=" + Constants.DONUSTARIHI + "&lang=" + Constants.lang+"&currency="+Constants.currency;
                String data = selectPhoneBuilder.toString();

                dobook.execute(url, data);

            }
        });

        // Closing only hides the dialog. No request is sent, and the form stays as it was.
        phone_error_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogPhone.dismiss();

            }
        });
        // The dialog is sized to eight ninths of the screen width; for example, 1080 px gives 960
        // px.
        int width = getResources().getDisplayMetrics().widthPixels;

        openDialogPhone.getWindow().setLayout(width * 8 / 9, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Shows the PIN step from case.send_pin and restarts the countdown. The dialog's views were
     * found in onCreateView, but the refresh, close and next listeners are set again on every
     * call.
     */
    private void getFindeksCode(JSONObject response) {

        if(openDialogPhone!=null){
            openDialogPhone.dismiss();
        }
        if(openDialogPin!=null){
            openDialogPin.dismiss();
        }


        codeTitle.setTypeface(canaro_medium);
        codeDesc.setTypeface(canaro_book);
        codeSmallTitle.setTypeface(canaro_book);
        codeNext.setTypeface(canaro_book);
        codeInput.setTypeface(canaro_book);
        codeRefresh.setTypeface(canaro_book);
        codeTimer.setTypeface(canaro_book);

        JSONObject pinCase = response.optJSONObject("case");
        JSONObject selectPin = pinCase.optJSONObject("send_pin");

        String pintitle = selectPin.optString("title");
        String pindescription = selectPin.optString("description");
        String pinlabel = selectPin.optString("label");
        String pinrefresh = selectPin.optString("refresh");
        String pinbutton = selectPin.optString("button");
        // Both labels are stored in fields because the countdown callbacks read them later.
        pintimeout = selectPin.optString("timeout");
        pintimeout_end = selectPin.optString("timeout_end");

        codeTitle.setText(pintitle);
        codeDesc.setText(pindescription);
        codeSmallTitle.setText(pinlabel);
        codeRefresh.setText(pinrefresh);
        codeNext.setText(pinbutton);
        codeInput.setText(null);

        // Calling onTick by hand shows the full 180 seconds and disables refresh at once, before
        // the first real tick arrives.
        timer.onTick(180000);
        timer.start();

        if(!openDialogPin.isShowing()){
            openDialogPin.show();
        }
        // Refresh asks the server for a new PIN by appending send_pin=refresh to a copy of the stored
        // form.
        // The countdown is stopped first, and a new one starts if the reply is send_pin again.
        codeRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPinBuilder=new StringBuilder(Constants.postBuilder);
                selectPinBuilder.append("&send_pin=refresh");
                timer.cancel();
                openDialogPin.dismiss();

                //3. postrequest
                HttpPostRequest dobook = new HttpPostRequest(new HttpPostRequest.TaskListener() {

                    @Override
                    public void onFinished(String result) throws JSONException {

                        JSONObject obj = new JSONObject(result);
                        JSONObject response = obj.optJSONObject("response");
                        if (response != null) {
                            String bookSwitch = response.optString("switch");

                            // A select_phone reply goes back to the phone step, and
                            // getFindeksPhone closes this dialog as well.
                            if (bookSwitch.equalsIgnoreCase("select_phone")) {
                                openDialogPin.dismiss();
                                getFindeksPhone(response);
                            }
                            else if (bookSwitch.equalsIgnoreCase("send_pin")) {
                                getFindeksCode(response);
                            }
                            else if (bookSwitch.equalsIgnoreCase("3D_URL")) {
                                openDialogPin.dismiss();
                                getFindeks3DURL(response);
                            }
                            else if (bookSwitch.equalsIgnoreCase("booked")){
                                openDialogPin.dismiss();
                                String bookId = response.optJSONObject("case").optJSONObject("booked").optString("book_id");
                                Constants.bookedID=bookId;
                                new SetPage(getActivity(),12);
                            }

                        } else {
                            String message = obj.optJSONObject("error").optString("message");
                            new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(Constants.closeButton, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                        }
                    }
                }, getActivity(), PreferenceManager.getDefaultSharedPreferences(getContext()));

                String url = "https://app.booking-service.example/v1/carhire/dobook?go=" + Constants.alertSelect.getGo() + "&accessToken=" + Constants.TOKEN + "&pick=" + Constants.ALISID + "&drop=" + Constants.DONUSID + "&picktime=" + Constants.CIKITARIHI + "&droptime=" + Constants.DONUSTARIHI + "&lang=" + Constants.lang+"&currency="+Constants.currency;
                String data = selectPinBuilder.toString();

                dobook.execute(url, data);
            }
        });

        // Closing stops the countdown too, so no tick updates the hidden dialog.
        pin_error_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogPin.dismiss();
                timer.cancel();
            }
        });

        // Sends the typed PIN. The countdown is stopped and both dialogs are closed before the
        // request goes out.
        codeNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timer.cancel();

                if(openDialogPhone!=null){
                    openDialogPhone.dismiss();
                }
                if(openDialogPin!=null){
                    openDialogPin.dismiss();
                }

                // The copy includes select_phone and phone if the phone step ran, because that
                // step appended them to Constants.postBuilder itself. The PIN goes only into this
                // copy.
                selectPinBuilder=new StringBuilder(Constants.postBuilder);
                selectPinBuilder.append("&send_pin="+encodeParam(codeInput.getText().toString()));

                //4. postrequest
                HttpPostRequest dobook = new HttpPostRequest(new HttpPostRequest.TaskListener() {

                    @Override
                    public void onFinished(String result) throws JSONException {

                        JSONObject obj = new JSONObject(result);
                        JSONObject response = obj.optJSONObject("response");
                        if (response != null) {
                            String bookSwitch = response.optString("switch");

                            if (bookSwitch.equalsIgnoreCase("select_phone")) {
                                openDialogPin.dismiss();
                                getFindeksPhone(response);
                            }
                            else if (bookSwitch.equalsIgnoreCase("send_pin")) {
                                // A send_pin reply, for example after a wrong PIN, shows the PIN
                                // dialog again with a fresh countdown.
                                getFindeksCode(response);
                            }
                            else if (bookSwitch.equalsIgnoreCase("3D_URL")) {
                                openDialogPin.dismiss();
                                getFindeks3DURL(response);
                            }
                            else if (bookSwitch.equalsIgnoreCase("booked")){
                                openDialogPin.dismiss();
                                String bookId = response.optJSONObject("case").optJSONObject("booked").optString("book_id");
                                Constants.bookedID=bookId;
                                new SetPage(getActivity(),12);
                            }

                        } else {
                            String message = obj.optJSONObject("error").optString("message");
                            new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(Constants.closeButton, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                        }
                    }
                }, getActivity(), PreferenceManager.getDefaultSharedPreferences(getContext()));

                String url = "https://app.booking-service.example/v1/carhire/dobook?go=" + Constants.alertSelect.getGo() + "&accessToken=" + Constants.TOKEN + "&pick=" + Constants.ALISID + "&drop=" + Constants.DONUSID + "&picktime=" + Constants.CIKITARIHI + "&droptime=" + Constants.DONUSTARIHI + "&lang=" + Constants.lang+"&currency="+Constants.currency;
                String data = selectPinBuilder.toString();

                dobook.execute(url, data);

            }
        });

        // Same sizing as the phone dialog: eight ninths of the screen width, with the height
        // fitted to the content.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;

        openDialogPin.getWindow().setLayout(width * 8 / 9, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Takes the 3D page address from case.3D_URL, closes both step dialogs and hands the address
     * to SetPage with 13 through Constants.webViewURL.
     */
    private void getFindeks3DURL(JSONObject response) {
        String findeks3DURL= response.optJSONObject("case").optString("3D_URL");

        if(openDialogPhone!=null){
            openDialogPhone.dismiss();
        }
        if(openDialogPin!=null){
            openDialogPin.dismiss();
        }

        Constants.webViewURL=findeks3DURL;
        new SetPage(getActivity(),13);

    }

    /**
     * The toolbar belongs to the activity, so it can be looked up only once the activity exists.
     * The title text replaces the title image while this screen shows.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        toolbarimage = (ImageView) getActivity().findViewById(R.id.toolbar_title_image);
        toolbartext = (TextView) getActivity().findViewById(R.id.toolbar_title_text);

        toolbarimage.setVisibility(View.GONE);
        toolbartext.setVisibility(View.VISIBLE);

        headTitle = Constants.lng.optJSONObject("select").optString("title");
        toolbartext.setText(headTitle);
    }

    /**
     * Saves every typed value into Constants so the next onCreateView can restore it. Card month
     * and year are not saved here because their spinner listeners save them on each change.
     */
    @Override
    public void onPause() {
        super.onPause();
        Constants.POSTNAME=nameEdt.getText().toString();
        Constants.POSTSURNAME=surnameEdt.getText().toString();
        Constants.POSTEMAİL=emailEdt.getText().toString();
        Constants.POSTPHONENUMBER=phoneEdt.getText().toString();
        Constants.POSTBIRTHDAY=dogumClick.getText().toString();

        // The flight number is saved only when the search form says true. Otherwise any earlier
        // saved value is kept.
        if (Constants.alertSelect.getForm().optString("flightnumber").equalsIgnoreCase("true")){
            Constants.POSTFLİGHTNUMBER=ucusEdt.getText().toString();
        }

        Constants.POSTTC=tcEdt.getText().toString();
        Constants.POSTCOMPANYNAME=sirketUnvan.getText().toString();
        Constants.POSTCOMPANYTAX=sirketVergiDairesi.getText().toString();
        Constants.POSTCOMPANYTAXNO=sirketVergiNo.getText().toString();
        Constants.POSTCOMPANYADRESS=sirketAdres.getText().toString();
        Constants.POSTCARDNUMBER=kartNumber.getText().toString();
        Constants.POSTCARDNAME=kartName.getText().toString();
        Constants.POSTCARDCVV=kartCvv.getText().toString();

        // The list itself is shared, not copied, and the next onCreateView reads each ExtrasVo's
        // count from it to restore selections.
        Constants.extrasList = extrasList;

        if(kiralamaKosulChk.isChecked()){
            Constants.RENTALCONDİTİONS=true;
        }
        else {
            Constants.RENTALCONDİTİONS=false;
        }
    }

    /**
     * URL-encodes a value as UTF-8 for the form body, with spaces becoming +. String.valueOf turns
     * null into the text null. Every Java platform must support UTF-8, so the empty-string
     * fallback is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Returns the position of the first entry equal to itemName, ignoring case, or -1 when there
     * is no such entry. A null itemName throws a NullPointerException on the first comparison.
     */
    public int getIndex(String itemName,List<String> list) {
        int i = 0;
        int index = -1;
        for (String entry : list) {
            if (itemName.equalsIgnoreCase(entry)) {
                index = i;
                break;
            }
            i++;
        }
        return index;
    }

}
