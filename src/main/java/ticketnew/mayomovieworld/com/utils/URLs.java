package ticketnew.mayomovieworld.com.utils;

import android.content.Context;
import android.net.Uri;

import ticketnew.mayomovieworld.com.R;

/**
 * The web service's addresses. The app-details address is a setting (R.string.app_details_url);
 * every other one is built on the service address that the app details returned.
 */
public class URLs {

    /** The app's id and version code, posted to the app-details address. */
    public static final String app = "ticketnew.mayomovieworld.com";
    public static final String vc = "1";

    public static String appDetails(Context context) {
        // Read from resources, so it works before any address is stored.
        return context.getString(R.string.app_details_url);
    }

    private static String service(Context context, String path) {
        // The path is appended as is, so the stored service address must end with "/". Before the
        // splash stores it, only the bare path remains.
        return PrefUtil.getServiceURL(context) + path;
    }

    public static String getMovies(Context context) {
        return service(context, "Programs/NowShowing");
    }

    public static String getCSMovies(Context context) {
        return service(context, "Programs/ComingSoon");
    }

    public static String getEvents(Context context) {
        return service(context, "Programs/Events");
    }

    public static String getKidsClub(Context context) {
        return service(context, "Programs/KidsClub");
    }

    public static String getMoviesWithBaby(Context context) {
        return service(context, "Programs/MoviesWithBaby");
    }

    public static String getThursdaySeniors(Context context) {
        return service(context, "Programs/ThursdaySeniors");
    }

    public static String getSchedule(Context context, int pid, int programType, int rateCardId) {
        return service(context, "Schedule/" + pid + "/" + programType + "/" + rateCardId);
    }

    public static String getClass(Context context, int cid, long scheduleId, int pid, String showDate) {
        // Uri.encode escapes spaces and slashes, so the show date stays one path segment: "a b/c"
        // becomes "a%20b%2Fc".
        return service(context, "Class/" + cid + "/" + scheduleId + "/" + pid + "/" + Uri.encode(showDate));
    }

    /** The booking address; the details are posted as the "d" field too. */
    public static String getBS(Context context, String details) {
        // The details are encoded as a single query value.
        return service(context, "BookSeats?d=" + Uri.encode(details));
    }

    public static String getAbort(Context context) {
        return service(context, "AbortBooking");
    }

    public static String getReSend(Context context) {
        return service(context, "ResendConfirmation");
    }

    public static String getMovieContentPrograms(Context context) {
        return service(context, "CinemaInfo");
    }
}
