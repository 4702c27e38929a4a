package ticketnew.mayomovieworld.com;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric stands in for the Android host. Starts the server stand-in, starts the
 * manifest's launcher activity, waits for the dashboard and prints what it shows. Run by name
 * (see README); it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The finally block stops the server even when the app fails to open or the dashboard
        // never appears.
        AppHarness.startServer();
        try {
            Activity dashboard = AppHarness.startApp();
            // Prints every text shown on the dashboard's window, so a run can be checked by eye.
            System.out.println("Opened " + dashboard.getClass().getSimpleName() + ": "
                    + AppHarness.texts(dashboard.getWindow().getDecorView()));
        } finally {
            AppHarness.stopServer();
        }
    }
}
