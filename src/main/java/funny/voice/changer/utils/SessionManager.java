/*
 * Stores each Setting as a JSON string under its key in private preferences and reads it back. It
 * also holds this start's consent result in public fields. The constructor publishes itself as the
 * instance, so getInstance returns null until one has been built and the most recent one after
 * that.
 */
package funny.voice.changer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.ads.consent.ConsentStatus;
import com.google.gson.Gson;

import funny.voice.changer.models.Setting;

/** Keeps each Setting in SharedPreferences, and this start's consent result. */
public class SessionManager {
    private static SessionManager instance;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    public ConsentStatus consentStatus;
    public boolean isRequestLocationInEeaOrUnknown;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        instance = this;
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public void storeSetting(String key, Setting setting) {
        preferences.edit().putString(key, gson.toJson(setting)).apply();
    }

    public Setting getSetting(String key) {
        String json = preferences.getString(key, null);
        // A key that was never stored gives null, which callers have to check.
        return json == null ? null : gson.fromJson(json, Setting.class);
    }
}
