package com.bramerix.mobile.Booked;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.print.PrintHelper;

/**
 * Prints the booking page through the support library's PrintHelper, which does the work.
 */
public class PrintHelperKitkat {

    private final PrintHelper printHelper;

    public PrintHelperKitkat(Context context) {
        this.printHelper = new PrintHelper(context);
    }

    public void printBitmap(String jobName, Bitmap bitmap, OnPrintFinishCallback callback) {
        printHelper.printBitmap(jobName, bitmap, callback);
    }

    public interface OnPrintFinishCallback extends PrintHelper.OnPrintFinishCallback {
    }
}
