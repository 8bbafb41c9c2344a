/*
 * Gson target for the settings response: two ad ordering entries and a list of named settings.
 * Gson fills fields by their names, so these names must match the JSON keys.
 */
package funny.voice.changer.api.callback;

import java.util.List;

import funny.voice.changer.models.AppSetting;

public class AppSettingResponse {
    private AdsOrder bannerOrder;
    private AdsOrder interstitialOrder;
    private List<AppSetting> appSettings;

    public AdsOrder getBannerOrder() {
        return bannerOrder;
    }

    public AdsOrder getInterstitialOrder() {
        return interstitialOrder;
    }

    public List<AppSetting> getAppSettings() {
        return appSettings;
    }

    /**
     * Any field the JSON leaves out stays null, or 0 for the int.
     */
    public static class AdsOrder {
        private String adsTypeId;
        private String adsOptionString;
        private int adsOptionInt;

        public String getAdsTypeId() {
            return adsTypeId;
        }

        public String getAdsOptionString() {
            return adsOptionString;
        }

        public int getAdsOptionInt() {
            return adsOptionInt;
        }
    }
}
