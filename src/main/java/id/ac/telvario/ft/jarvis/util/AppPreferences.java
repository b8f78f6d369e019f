package id.ac.telvario.ft.jarvis.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session (token, profile, registration id) kept in one private preferences file.
 */
public class AppPreferences {
    private static final String PREF_NAME = "session";

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Returns null for a key that was never stored. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
