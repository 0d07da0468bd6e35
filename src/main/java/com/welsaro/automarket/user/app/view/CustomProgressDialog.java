package com.welsaro.automarket.user.app.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading dialog: a spinner with a message.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }
}
