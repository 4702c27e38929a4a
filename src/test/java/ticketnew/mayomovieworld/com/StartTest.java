/*
 * Runs the app's start-up under Robolectric against a local cinema server and checks what the user
 * sees. Each test starts the server, either with the data file as loaded or with its app section
 * changed, then launches the splash or the dashboard through AppHarness. It then reads the dialog,
 * intent or stored address that follows. The app section's id, latestVersion and
 * lowestSupportedVersion are what the server compares the app against, so each change picks one
 * path: refused start, forced update or optional update.
 */
package ticketnew.mayomovieworld.com;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cinemaserver.CinemaServer;
import ticketnew.mayomovieworld.com.ui.ComingSoonActivity;
import ticketnew.mayomovieworld.com.ui.ContactActivity;
import ticketnew.mayomovieworld.com.ui.DashboardActivity;
import ticketnew.mayomovieworld.com.ui.EventActivity;
import ticketnew.mayomovieworld.com.ui.KidsClubActivity;
import ticketnew.mayomovieworld.com.ui.MovieListActivity;
import ticketnew.mayomovieworld.com.ui.MoviesWithBabyActivity;
import ticketnew.mayomovieworld.com.ui.ResendConfirmActivity;
import ticketnew.mayomovieworld.com.ui.ThursdaySeniorsActivity;
import ticketnew.mayomovieworld.com.utils.PrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ticketnew.mayomovieworld.com.AppHarness.awaitDialogMessage;
import static ticketnew.mayomovieworld.com.AppHarness.clickDialogButton;
import static ticketnew.mayomovieworld.com.AppHarness.launch;
import static ticketnew.mayomovieworld.com.AppHarness.nextIntent;
import static ticketnew.mayomovieworld.com.AppHarness.startApp;
import static ticketnew.mayomovieworld.com.AppHarness.startServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        // Runs after each test, also after a failed one, so no server outlives the test that
        // started it.
        AppHarness.stopServer();
    }

    @Test
    public void startStoresTheAddressesAndOpensTheDashboard() throws Exception {
        startServer();
        DashboardActivity dashboard = startApp();
        // The server answers AppDetails with its own base address as Service_URL and that base
        // plus "images/%s%s" as Image_URL, so with the server on port 8765 these are the two
        // strings the app must have stored.
        assertEquals("http://localhost:8765/", PrefUtil.getServiceURL(dashboard));
        assertEquals("http://localhost:8765/images/%s%s", PrefUtil.getImageURL(dashboard));
        assertEquals("Dashboard", dashboard.getSupportActionBar().getTitle());
    }

    @Test
    public void splashErrorsShowTheDialogAndOkCloses() throws Exception {
        JsonObject data = CinemaServer.loadData();
        // An id other than the app's makes the server's AppDetails answer carry Status false,
        // which the splash must report as a connection error.
        data.getAsJsonObject("app").addProperty("id", "another.app");
        startServer(data);
        Activity splash = launch();
        assertEquals(splash.getString(R.string.common_connection_error), awaitDialogMessage());
        assertEquals(View.INVISIBLE, AppHarness.shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());

        // With no server listening the request cannot connect at all, which gives the other
        // message.
        AppHarness.stopServer();
        splash = launch();
        assertEquals(splash.getString(R.string.no_connection_error), awaitDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        startServer();
        DashboardActivity dashboard = startApp();
        // The tiles and screens arrays are paired by index, so tiles[i] must open screens[i] and
        // both need the same order and length; a shorter screens array would throw inside the
        // loop.
        int[] tiles = {R.id.llNowShowing, R.id.llComingSoon, R.id.llEvents, R.id.llKidClub, R.id.llMoviesWithBaby,
                R.id.llThursdaySeniors, R.id.llResendConfirm, R.id.llContactUs};
        Class<?>[] screens = {MovieListActivity.class, ComingSoonActivity.class, EventActivity.class, KidsClubActivity.class,
                MoviesWithBabyActivity.class, ThursdaySeniorsActivity.class, ResendConfirmActivity.class, ContactActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            dashboard.findViewById(tiles[i]).performClick();
            nextIntent(dashboard, screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void forcedUpdateCancelClosesAndOkOpensTheStore() throws Exception {
        JsonObject data = CinemaServer.loadData();
        // Is_Update is version < 3 and Is_Force_Update is version < 2, so an app whose version is
        // below 2 gets both flags.
        data.getAsJsonObject("app").addProperty("latestVersion", 3);
        data.getAsJsonObject("app").addProperty("lowestSupportedVersion", 2);
        startServer(data);
        DashboardActivity dashboard = startApp();
        assertEquals(data.getAsJsonObject("app").get("updateDesc").getAsString(), awaitDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dashboard.isFinishing());

        // A fresh dashboard built from the same intent fetches the details again and shows the
        // same dialog, this time to test OK.
        Intent intent = dashboard.getIntent();
        dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        awaitDialogMessage();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent store = nextIntent(dashboard, null);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ticketnew.mayomovieworld.com", store.getDataString());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void optionalUpdateCancelKeepsTheDashboard() throws Exception {
        JsonObject data = CinemaServer.loadData();
        // Only latestVersion is raised and lowestSupportedVersion keeps its data-file value, so
        // the update is offered without being forced.
        data.getAsJsonObject("app").addProperty("latestVersion", 2);
        startServer(data);
        DashboardActivity dashboard = startApp();
        awaitDialogMessage();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dashboard.isFinishing());
    }
}
