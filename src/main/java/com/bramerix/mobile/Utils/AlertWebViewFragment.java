package com.bramerix.mobile.Utils;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramerix.mobile.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AlertWebViewFragment extends Fragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        final WebView webView = view.findViewById(R.id.webview);
        final ImageView close_button = view.findViewById(R.id.close_button);
        final LinearLayout layout = view.findViewById(R.id.webViewLoading);
        // Hidden until onPageFinished decides, so the page cannot be closed while it is still
        // loading.
        close_button.setVisibility(View.GONE);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Constants.webViewURL must be set before this fragment is created; it is read only here.
        webView.loadUrl(Constants.webViewURL);

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.webViewURL = null;
                new SetPage(getActivity(), 99);
                if (Constants.page == 13 && Constants.oldpage == 12) {
                    new SetPage(getActivity(), 12);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A null flag counts as closable. Once shown, the button is never hidden again,
                // even when a later page load finishes.
                if (Constants.webViewClosable != null) {
                    if (Constants.webViewClosable.equalsIgnoreCase("true")) {
                        close_button.setVisibility(View.VISIBLE);
                    }
                } else {
                    close_button.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("inapp://booked")) {
                    Constants.bookedID = url.replace("inapp://booked?id=", "");
                    new SetPage(getActivity(), 99);
                    new SetPage(getActivity(), 12);
                } else if (url.contains("inapp://close_ratings")) {
                    new SetPage(getActivity(), 99);
                    new SetPage(getActivity(), 9);
                } else if (url.contains("inapp://close")) {
                    new SetPage(getActivity(), 99);
                    if (Constants.page == 13 && Constants.oldpage == 12) {
                        new SetPage(getActivity(), 12);
                    }
                } else if (url.contains("inapp://alert")) {
                    new SetPage(getActivity(), 99);
                    try {
                        String result = URLDecoder.decode(url.replace("inapp://alert?error=", ""), "utf-8");
                        new AlertDialog.Builder(getActivity())
                                .setMessage(result)
                                .setPositiveButton(Constants.closeButton, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Loads the URL by hand, which together with the return of true keeps ordinary
                    // navigation inside this WebView.
                    view.loadUrl(url);
                }
                // Every URL is handled above, so the WebView does not load it again itself.
                return true;
            }

            // WebViewClient's base version of this overload forwards to the String overload above,
            // so inapp links are handled on API levels that only call this one.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
