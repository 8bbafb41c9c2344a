/*
 * Builds a progress dialog with a title and a chosen cancelability, showing an endless spinner, so
 * no progress values are ever set.
 */
package com.torridex.commonlib.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context, String title, boolean cancelable) {
        super(context);
        setTitle(title);
        setCancelable(cancelable);
        setIndeterminate(true);
    }
}
