/*
 * Only inflates the standart_loading layout into its container. It holds no state and starts no
 * work, so any spinner or touch blocking comes from that layout.
 */
package com.bramerix.mobile.Utils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerix.mobile.R;

/**
 * Loading overlay that SetPage adds as page 110 while a request runs and removes as page 111. It
 * takes the touches meant for the page below.
 */
public class StandartLoadingFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.standart_loading, container, false);
    }
}
