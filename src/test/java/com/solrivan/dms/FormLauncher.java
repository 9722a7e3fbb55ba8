package com.solrivan.dms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import portal.PortalStub;

/**
 * The app's start outside a device: Robolectric hosts it, the portal stand-in answers it, and
 * Form 1 is launched as the manifest's launcher activity. Prints what the screen shows.
 * Left out of the default test run; README.md gives its command.
 */
public class FormLauncher extends FormTestBase {

    @Test
    public void start() throws Exception {
        try (PortalStub portal = new PortalStub()) {
            portal.becomeProxy();
            Form1 form = launch();
            idle();
            System.out.println("== " + form.getSupportActionBar().getTitle() + " ==");
            print(form.findViewById(android.R.id.content));
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < spinner.getCount(); i++) {
                items.append(i == spinner.getSelectedItemPosition() ? " (" + spinner.getItemAtPosition(i) + ")"
                        : " " + spinner.getItemAtPosition(i));
            }
            System.out.println("[spinner]" + items);
        } else if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof CompoundButton) {
            System.out.println((((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((CompoundButton) view).getText());
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
