/*
 * Builds a titleless dialog in code: a horizontal LinearLayout holding a spinner and a message,
 * padded by 16 dp. show displays the dialog before returning it, so the caller holds it only to
 * dismiss it later.
 */
package com.tortevan.mymp3.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog showing a message beside a spinner while the app waits.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable) {
        ProgressHUD dialog = new ProgressHUD(context);
        // Must come before setContentView, since a Dialog cannot request window features once its
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels: density 2.0 gives 32 px, and the cast truncates, so 1.33 gives
        // 21.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(indeterminate);
        TextView text = new TextView(context);
        text.setText(message);
        // Only left padding, to space the text from the spinner.
        text.setPadding(padding, 0, 0, 0);
        layout.addView(spinner);
        layout.addView(text);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
