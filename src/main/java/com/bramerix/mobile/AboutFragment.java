/*
 * Shows an about screen whose title, body, web address and email come from the "about" object of
 * the shared Constants.lng JSON. onCreateView fills the views and wires the taps: the web row
 * opens the address, and the email row opens a mail chooser. onActivityCreated then swaps the host
 * activity's toolbar image for the title text read earlier.
 */
package com.bramerix.mobile;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerix.mobile.Utils.Constants;

import org.json.JSONObject;

public class AboutFragment extends Fragment {
    TextView aboutText,aboutWeb,aboutMail,toolbarTitle;
    Typeface canaro_book;
    String canaroBookPath;
    ImageView toolbarimage;
    String title;
    String web,text,mail;
    LinearLayout LLaboutWeb,LLaboutEmail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_about, container, false);
        LLaboutWeb = (LinearLayout)view.findViewById(R.id.ll_about_web);
        LLaboutEmail = (LinearLayout)view.findViewById(R.id.ll_about_email);
        aboutText = (TextView)view.findViewById(R.id.about_text);
        aboutWeb = (TextView)view.findViewById(R.id.about_web);
        aboutMail = (TextView)view.findViewById(R.id.about_mail);
        JSONObject about;
        canaroBookPath = "fonts/Canaro-Book.otf";
        // The font is read from the app's assets each time the view is created and is applied to
        // the three text views below.
        canaro_book = Typeface.createFromAsset(getActivity().getAssets(), canaroBookPath);
        about = Constants.lng.optJSONObject("about");
        title = about.optString("title");
        text = about.optString("text");
        web = about.optString("web");
        mail = about.optString("email");
        aboutText.setTypeface(canaro_book);
        aboutMail.setTypeface(canaro_book);
        aboutWeb.setTypeface(canaro_book);
        // Lets the body text scroll inside its TextView when it is longer than the view.
        aboutText.setMovementMethod(new ScrollingMovementMethod());
        // The regex matches a literal backslash followed by n, so an escaped break in the JSON
        // becomes a real one. For example, One, backslash, n, Two is shown as One and Two on
        // separate lines.
        aboutText.setText(text.replaceAll("\\\\n", "\n"));
        aboutMail.setText(mail);
        aboutWeb.setText(web);
        LLaboutWeb.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The same string shown in the web row is parsed and handed to whichever app
                // handles ACTION_VIEW for it.
                Uri uri = Uri.parse(web);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        LLaboutEmail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI targets email apps. Subject and body are passed
                // empty, and the chooser lets the user pick the client.
                Intent mailintent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", mail,null));
                mailintent.putExtra(Intent.EXTRA_SUBJECT,"");
                mailintent.putExtra(Intent.EXTRA_TEXT,"");
                startActivity(Intent.createChooser(mailintent, "Choose an Email client :"));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar views belong to the host activity's layout, so they are looked up here. The
        // title is already set because onCreateView runs first.
        toolbarimage = (ImageView)getActivity().findViewById(R.id.toolbar_title_image);
        toolbarTitle = (TextView)getActivity().findViewById(R.id.toolbar_title_text);
        toolbarimage.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(title);
    }
}
