package ticketnew.mayomovieworld.com.utils;

import android.content.Context;

public class UIUtils {

    /**
     * Tablets are screens at least 600dp wide on their shorter side.
     */
    public static boolean isTablet(Context context) {
        // Fixed per device, so rotating does not change the answer.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
