package com.torridex.commonlib.p032b;

import android.app.ProgressDialog;
import android.content.Context;

public class C0760f extends ProgressDialog {
    public C0760f(Context context, String title, boolean cancelable) {
        super(context);
        setTitle(title);
        setCancelable(cancelable);
        setIndeterminate(true);
    }

    public void m4023a(String message) {
        setMessage(message);
    }
}
