/*
 * Places a banner in a container, using the ad unit id stored under Admob_banner_id, and builds ad
 * requests that follow the stored consent. Both methods go through SessionManager.getInstance(),
 * so a SessionManager must exist before either is called.
 */
package funny.voice.changer.utils.advertise;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import funny.voice.changer.models.Setting;
import funny.voice.changer.utils.SessionManager;

public class GoogleAdmobUtils {
    public static void initBanner(Activity activity, RelativeLayout container) {
        Setting setting = SessionManager.getInstance().getSetting("Admob_banner_id");
        AdView adView = new AdView(activity);
        adView.setAdUnitId(setting != null ? setting.getSetting_string_values() : "");
        // Clearing the container first means repeated calls leave only one banner.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(setupAdRequest());
    }

    /** Asks for non-personalised ads when that is the stored consent. */
    public static AdRequest setupAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (SessionManager.getInstance().consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}
