// Stand-in for the ads consent library (not served here): an empty publisher id fails, any other
// is answered later with location unknown and status UNKNOWN.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (String id : publisherIds) {
                if (TextUtils.isEmpty(id)) {
                    listener.onFailedToUpdateConsentInfo("Invalid publisher id");
                    return;
                }
            }
            listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
