/*
 * Launches the app for one device id and prints the visible part of the resulting window to
 * standard output as indented text. start() runs the launch through AppTestCase, then print()
 * walks the decor view recursively.
 */
package com.bramerix.mobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start: `mvn test -Dtest=StartApp` starts the stub service, then the app as Android
 * does (SplashScreen, its delay, MainActivity) and prints what the search form shows.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        // The udid system property chooses which device the stub service sees, so a different
        // value shows that device's screen.
        launch(System.getProperty("udid", "demo-device"));
        System.out.println("---- screen ----");
        print(activity.getWindow().getDecorView(), "");
        System.out.println("----------------");
    }

    private static void print(View view, String indent) {
        // Returning here also skips every child of a hidden or gone view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner) {
            System.out.println(indent + "[" + ((Spinner) view).getSelectedItem() + " v]");
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Typed text wins over the hint, and a hint is wrapped in parentheses so it can be
            // told apart from typed text.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            // CheckBox is itself a TextView, so it is tested inside this branch, and its prefix
            // means a checkbox line is never blank.
            if (view instanceof CheckBox) {
                shown = (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + shown;
            } else if (view instanceof EditText) {
                shown = "[" + shown + "]";
            }
            if (!shown.trim().isEmpty()) {
                System.out.println(indent + shown.replace("\n", "\n" + indent));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
