package ticketnew.mayomovieworld.com.utils;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: screen views and events are only
 * written to the log.
 */
public class AnalyticsManager {

    private static final String TAG = LogUtils.makeLogTag(AnalyticsManager.class);

    /**
     * Screen views and events reach only the log; nothing is sent.
     */
    public static void sendScreenView(String screenName) {
        Log.i(TAG, "screen view: " + screenName);
    }

    public static void sendEvent(String category, String action, String label) {
        Log.i(TAG, "event: " + category + " / " + action + " / " + label);
    }
}
