/*
 * Shows a message as a short-duration toast on the given context.
 */
package com.solrivan.dms.utils;

import android.content.Context;
import android.widget.Toast;

public class Utils {

    public static void showToast(Context c, String message) {
        Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
    }
}
