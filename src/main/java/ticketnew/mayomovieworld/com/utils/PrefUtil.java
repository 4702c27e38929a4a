/*
 * Stores the web addresses as strings in the app's default shared preferences, one key each, and
 * reads them back.
 */
package ticketnew.mayomovieworld.com.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the service, store and image addresses that the splash screen receives.
 */
public class PrefUtil {

    private static final String PREF_SERVICE_URL = "service_url";
    private static final String PREF_PLAY_URL = "play_url";
    private static final String PREF_IMAGE_URL = "image_url";

    private static void put(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a get right
        // after already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    private static String get(Context context, String key) {
        // A key that was never set reads as an empty string rather than null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setServiceURL(Context context, String url) {
        put(context, PREF_SERVICE_URL, url);
    }

    public static String getServiceURL(Context context) {
        return get(context, PREF_SERVICE_URL);
    }

    public static void setPlayURL(Context context, String url) {
        put(context, PREF_PLAY_URL, url);
    }

    public static void setImageURL(Context context, String url) {
        put(context, PREF_IMAGE_URL, url);
    }

    /**
     * A pattern with two %s: the size folder, then the program's PID.
     */
    public static String getImageURL(Context context) {
        // Filled in with String.format, for example by the film details screen.
        return get(context, PREF_IMAGE_URL);
    }
}
