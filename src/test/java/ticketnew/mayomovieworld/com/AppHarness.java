package ticketnew.mayomovieworld.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cinemaserver.CinemaServer;
import ticketnew.mayomovieworld.com.ui.DashboardActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in: the tests and the start share it.
 */
public final class AppHarness {

    private static CinemaServer server;

    private AppHarness() {
    }

    /** The port of the address that the app's setting names. */
    private static int appPort() {
        Context context = RuntimeEnvironment.getApplication();
        // Taken from the app's own setting, so the app reaches the server unchanged.
        return URI.create(context.getString(R.string.app_details_url)).getPort();
    }

    /** Starts the stand-in on the address that the app's setting names. */
    public static CinemaServer startServer(JsonObject data) throws IOException {
        // Frees the port held by any earlier server first.
        stopServer();
        server = new CinemaServer(appPort(), data);
        return server;
    }

    public static CinemaServer startServer() throws IOException {
        return startServer(CinemaServer.loadData());
    }

    /** Holds the app's address with a socket that takes no request and answers none; closing it drops them. */
    public static ServerSocket silentServer() throws IOException {
        stopServer();
        // The system queues connections to a listening socket even without accept, so requests
        // hang unanswered until the client gives up.
        return new ServerSocket(appPort());
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Lets the main looper run, answers and frames included, until the condition holds. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // Each wait is limited to 15 seconds of real time.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Advances the main looper 20 ms, then sleeps for real, so network threads can post
            // their answers. The condition is first checked after one step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for the given time, answers included. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Measured by the real clock, not looper time.
        idleUntil("the time to pass", () -> System.currentTimeMillis() > end);
    }

    /** The intent of the next activity that the given one starts, of the expected class where one is given. */
    public static Intent nextIntent(Activity from, Class<? extends Activity> expected) {
        idleUntil("an activity to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, so each started activity is
        // returned once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (expected != null) {
            assertEquals(expected.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    /** The next activity that the given one starts, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, nextIntent(from, expected)).setup().get();
    }

    /** Starts the app as its launcher does and returns the screen that the splash opens. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class comes from the manifest, so the start follows whatever screen is
        // declared there.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    public static DashboardActivity startApp() throws ClassNotFoundException {
        // launch gives the splash; the dashboard is the screen the splash starts.
        return next(launch(), DashboardActivity.class);
    }

    /** Starts the app and taps the dashboard's tile, which opens the given screen. */
    public static <T extends Activity> T openTile(int tile, Class<T> screen) throws ClassNotFoundException {
        Activity dashboard = startApp();
        dashboard.findViewById(tile).performClick();
        return next(dashboard, screen);
    }

    /** The message dialog on show: the latest alert that is not a progress dialog. */
    public static AlertDialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            // ProgressDialog extends AlertDialog, so it is left out by name. The newest dialog is
            // checked first.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Waits for a message dialog and gives its message. */
    public static String awaitDialogMessage() {
        idleUntil("a dialog", () -> shownDialog() != null);
        return String.valueOf(shadowOf(shownDialog()).getMessage());
    }

    public static void clickDialogButton(int which) {
        shownDialog().getButton(which).performClick();
        // An always-true condition lets exactly one 20 ms step run.
        idleUntil("the click", () -> true);
    }

    /** Waits for the list to show rows and gives each row's views. */
    public static List<View> rows(Activity activity, int listId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Only rows laid out on screen are returned.
        idleUntil("rows", () -> list.getAdapter() != null && list.getChildCount() > 0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts of a view and all the views inside it, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only visible text views count, but hidden groups are still searched for children.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The row of the list whose texts hold the given text. */
    public static View row(List<View> rows, String text) {
        for (View row : rows) {
            // The text must match exactly, and the first matching row wins.
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("No row shows " + text);
    }
}
