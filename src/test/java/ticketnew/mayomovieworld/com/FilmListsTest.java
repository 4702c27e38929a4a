package ticketnew.mayomovieworld.com;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.List;

import cinemaserver.CinemaServer;
import ticketnew.mayomovieworld.com.model.ProgramItem;
import ticketnew.mayomovieworld.com.ui.ComingSoonActivity;
import ticketnew.mayomovieworld.com.ui.EventActivity;
import ticketnew.mayomovieworld.com.ui.KidsClubActivity;
import ticketnew.mayomovieworld.com.ui.MovieDetailActivity;
import ticketnew.mayomovieworld.com.ui.MovieListActivity;
import ticketnew.mayomovieworld.com.ui.MovieShowDatetimeActivity;
import ticketnew.mayomovieworld.com.ui.MoviesWithBabyActivity;
import ticketnew.mayomovieworld.com.ui.ThursdaySeniorsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ticketnew.mayomovieworld.com.AppHarness.awaitDialogMessage;
import static ticketnew.mayomovieworld.com.AppHarness.clickDialogButton;
import static ticketnew.mayomovieworld.com.AppHarness.next;
import static ticketnew.mayomovieworld.com.AppHarness.nextIntent;
import static ticketnew.mayomovieworld.com.AppHarness.openTile;
import static ticketnew.mayomovieworld.com.AppHarness.row;
import static ticketnew.mayomovieworld.com.AppHarness.rows;
import static ticketnew.mayomovieworld.com.AppHarness.shownDialog;
import static ticketnew.mayomovieworld.com.AppHarness.startApp;
import static ticketnew.mayomovieworld.com.AppHarness.startServer;
import static ticketnew.mayomovieworld.com.AppHarness.texts;

@RunWith(RobolectricTestRunner.class)
public class FilmListsTest {

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    /** Taps the film's row and checks that the show-time screen opens with it and the from-page. */
    private static void tapOpensShowTimes(Activity list, String name, int pid, String fromPage) {
        // The row is found by the film's name in the list's RecyclerView.
        row(rows(list, R.id.rvMovielist), name).performClick();
        Intent intent = nextIntent(list, MovieShowDatetimeActivity.class);
        // The show-time screen receives the whole program item; its PID identifies the film.
        assertEquals(pid, ((ProgramItem) intent.getSerializableExtra(MovieShowDatetimeActivity.EXTRA_PROGRAM_ITEM)).PID);
        // The from-page string tells the show-time screen which list the film came from.
        assertEquals(fromPage, intent.getStringExtra(MovieShowDatetimeActivity.EXTRA_FROM_PAGE));
    }

    private static void assertBadge(View row, int drawable) {
        ImageView badge = (ImageView) row.findViewById(R.id.imgRating);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge must be built from the expected drawable resource, not merely be visible.
        assertEquals(drawable, shadowOf(badge.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nowShowingRowsShowNameLanguageAndBadge() throws Exception {
        startServer();
        MovieListActivity list = openTile(R.id.llNowShowing, MovieListActivity.class);
        List<View> rows = rows(list, R.id.rvMovielist);
        // The default data has four films showing now.
        assertEquals(4, rows.size());
        assertTrue(texts(row(rows, "The Lighthouse Keeper")).contains("English"));
        assertBadge(row(rows, "The Lighthouse Keeper"), R.drawable.fgc_12a);
        assertBadge(row(rows, "Night Train To Galway"), R.drawable.fgc_15a);
        assertBadge(row(rows, "The Last Harvest"), R.drawable.fgc_18);
        assertBadge(row(rows, "Harbour Lights"), R.drawable.fgc_16);
        // The poster request is logged under the movieImage tag; its address ends in the image
        // size segment and the film's PID, 101.
        assertTrue(ShadowLog.getLogsForTag("movieImage").stream().anyMatch(log -> log.msg.endsWith("images/473_207/101")));
        tapOpensShowTimes(list, "The Lighthouse Keeper", 101, "nowshowing");
    }

    @Test
    public void comingSoonShowsUnknownRatingsAsTextAndOpensTheDetails() throws Exception {
        startServer();
        ComingSoonActivity list = openTile(R.id.llComingSoon, ComingSoonActivity.class);
        List<View> rows = rows(list, R.id.rvMovielist);
        assertBadge(row(rows, "The Snow Queen's Castle"), R.drawable.fgc_pg);
        View unrated = row(rows, "Winter Of The Wolves");
        // A rating without a badge hides the image but keeps its space (INVISIBLE, not GONE) and
        // shows the rating as text.
        assertEquals(View.INVISIBLE, unrated.findViewById(R.id.imgRating).getVisibility());
        assertTrue(texts(unrated).contains("TBC"));

        // Coming-soon rows open the details screen, not show times.
        unrated.performClick();
        MovieDetailActivity details = next(list, MovieDetailActivity.class);
        List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.contains("Winter Of The Wolves"));
        assertTrue(shown.contains("A ranger tracks the first wolf pack seen in Mayo for two hundred years."));
    }

    @Test
    public void eventsTapOpensShowTimes() throws Exception {
        startServer();
        EventActivity list = openTile(R.id.llEvents, EventActivity.class);
        assertBadge(row(rows(list, R.id.rvMovielist), "Opera Live: La Boheme"), R.drawable.fgc_g);
        // Events pass an empty from-page rather than a name.
        tapOpensShowTimes(list, "Opera Live: La Boheme", 301, "");
    }

    @Test
    public void kidsClubTapOpensShowTimes() throws Exception {
        startServer();
        tapOpensShowTimes(openTile(R.id.llKidClub, KidsClubActivity.class), "The Little Red Tractor", 401, "kidsclub");
    }

    @Test
    public void moviesWithBabyIsTitledAndTapOpensShowTimes() throws Exception {
        startServer();
        MoviesWithBabyActivity list = openTile(R.id.llMoviesWithBaby, MoviesWithBabyActivity.class);
        // This list's action bar title differs from its tile's class name.
        assertEquals("Sensory Thursday Show", list.getSupportActionBar().getTitle());
        tapOpensShowTimes(list, "The Lighthouse Keeper", 501, "movieswithbaby");
    }

    @Test
    public void thursdaySeniorsTapOpensShowTimes() throws Exception {
        startServer();
        tapOpensShowTimes(openTile(R.id.llThursdaySeniors, ThursdaySeniorsActivity.class), "A Fine Vintage", 601, "thursdayseniors");
    }

    @Test
    public void emptyListOrNoServerShowsTheDialogAndOkCloses() throws Exception {
        // Changes a copy of the default data so the Now Showing list is empty.
        JsonObject data = CinemaServer.loadData();
        data.getAsJsonObject("lists").add("NowShowing", new JsonArray());
        startServer(data);
        MovieListActivity list = openTile(R.id.llNowShowing, MovieListActivity.class);
        assertEquals("No movies scheduled. Please try again later.", awaitDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // OK on the empty-list dialog closes the list screen.
        assertTrue(list.isFinishing());

        startServer();
        Activity dashboard = startApp();
        AppHarness.stopServer();
        dashboard.findViewById(R.id.llComingSoon).performClick();
        ComingSoonActivity comingSoon = next(dashboard, ComingSoonActivity.class);
        // The no-connection text is read from the app's resources, so a change to its wording does
        // not break the test.
        assertEquals(comingSoon.getString(R.string.no_connection_error), awaitDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(comingSoon.isFinishing());
    }

    @Test
    public void aScreenLeftBeforeItsListArrivesShowsNoDialog() throws Exception {
        startServer();
        Activity dashboard = startApp();
        // Holds the socket from silentServer open while both list screens go through their whole
        // lifecycle, so their requests get no list before the screens are destroyed.
        try (ServerSocket silent = AppHarness.silentServer()) {
            dashboard.findViewById(R.id.llNowShowing).performClick();
            // Builds the list screen from the exact intent the dashboard started, runs it through
            // setup and then through pause, stop and destroy.
            Robolectric.buildActivity(MovieListActivity.class, nextIntent(dashboard, MovieListActivity.class)).setup().pause().stop().destroy();
            dashboard.findViewById(R.id.llComingSoon).performClick();
            Robolectric.buildActivity(ComingSoonActivity.class, nextIntent(dashboard, ComingSoonActivity.class)).setup().pause().stop().destroy();
        }
        // Leaves 1.5 seconds for any late callback to try to show a dialog.
        AppHarness.idleFor(1500);
        assertNull(shownDialog());
    }
}
