/*
 * Checks the show-time screen: its film header, one tab per date, the time rows on each date's
 * page grouped under screen headers, and which taps start the booking screen. openShowTimes and
 * timeRows are static so BookingTest can reach the same screen and find its rows. timeRows waits
 * for the date pager and for the shown page's rows before it returns them. The tests cover a
 * closed time that does nothing, a tab switch, Kids Club labels, an empty schedule, and the
 * synopsis and trailer buttons.
 */
package ticketnew.mayomovieworld.com;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cinemaserver.CinemaServer;
import ticketnew.mayomovieworld.com.model.ProgramItem;
import ticketnew.mayomovieworld.com.model.ScheduleShowTime;
import ticketnew.mayomovieworld.com.ui.EventActivity;
import ticketnew.mayomovieworld.com.ui.KidsClubActivity;
import ticketnew.mayomovieworld.com.ui.MovieDetailActivity;
import ticketnew.mayomovieworld.com.ui.MovieListActivity;
import ticketnew.mayomovieworld.com.ui.MovieShowDatetimeActivity;
import ticketnew.mayomovieworld.com.ui.TicketActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ticketnew.mayomovieworld.com.AppHarness.awaitDialogMessage;
import static ticketnew.mayomovieworld.com.AppHarness.clickDialogButton;
import static ticketnew.mayomovieworld.com.AppHarness.idleUntil;
import static ticketnew.mayomovieworld.com.AppHarness.next;
import static ticketnew.mayomovieworld.com.AppHarness.nextIntent;
import static ticketnew.mayomovieworld.com.AppHarness.row;
import static ticketnew.mayomovieworld.com.AppHarness.rows;
import static ticketnew.mayomovieworld.com.AppHarness.texts;

@RunWith(RobolectricTestRunner.class)
public class ShowTimesTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
    }

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    /** Opens the show-time screen of the film, tapped in the list that the tile opens. */
    static MovieShowDatetimeActivity openShowTimes(int tile, Class<? extends Activity> listScreen, String film) throws Exception {
        // Opens the list from the dashboard tile, then taps the film's row in that list.
        Activity list = AppHarness.openTile(tile, listScreen);
        row(rows(list, R.id.rvMovielist), film).performClick();
        return next(list, MovieShowDatetimeActivity.class);
    }

    /** The rows of the shown date's page, headers included. */
    static List<View> timeRows(MovieShowDatetimeActivity screen) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // The pager gets its adapter and pages only after the schedule is loaded.
        idleUntil("the dates", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // Index of the date page the pager is showing, counted from 0.
        int shown = pager.getCurrentItem();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A ViewPager can hold neighbouring pages as children, and their order need not match
            // their positions, so the shown page is the one whose left edge is at currentItem ×
            // pager width; with item 1 and a width of 480 that is left 480.
            if (page.getLeft() == shown * pager.getWidth()) {
                // The chosen page fills its rows only after its times are bound.
                idleUntil("the times", () -> ((ViewGroup) page).getChildCount() > 0);
                List<View> rows = new ArrayList<>();
                for (int r = 0; r < ((ViewGroup) page).getChildCount(); r++) {
                    rows.add(((ViewGroup) page).getChildAt(r));
                }
                return rows;
            }
        }
        // Fails when no child sits at the shown page's offset.
        throw new AssertionError("No page for date " + shown);
    }

    private static List<String> rowTexts(List<View> rows) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            // Joins a row's texts with spaces, so a header reads as one string and a time row
            // reads as one string.
            texts.add(String.join(" ", texts(row)));
        }
        return texts;
    }

    @Test
    public void showsTheFilmDatesAndTimesGroupedByScreenAndBooksAnOpenTime() throws Exception {
        MovieShowDatetimeActivity screen = openShowTimes(R.id.llNowShowing, MovieListActivity.class, "The Lighthouse Keeper");
        List<View> rows = timeRows(screen);
        assertEquals("The Lighthouse Keeper", texts(screen.findViewById(R.id.movie_title)).get(0));
        assertEquals("12A", texts(screen.findViewById(R.id.movie_certificate)).get(0));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals(Arrays.asList("Sat", "12", "Dec"), texts(tabs.getChildAt(0)));
        assertEquals(Arrays.asList("Mon", "14", "Dec"), texts(tabs.getChildAt(2)));
        // Screen headers are rows too and come before their times: Screen 1 has three times and
        // Studio has one.
        assertEquals(Arrays.asList("Screen 1", "11:00 AM", "2:30 PM", "8:45 PM", "Studio", "6:00 PM"), rowTexts(rows));

        // 11:00 AM cannot be booked, so tapping it starts no screen.
        row(rows, "11:00 AM").performClick();
        assertNull(shadowOf(screen).peekNextStartedActivity());
        // The closed time's row, handed on to an open time as a scroll does, takes an open time's colour.
        View closed = row(rows, "11:00 AM");
        RecyclerView page = (RecyclerView) closed.getParent();
        TextView closedTime = (TextView) closed.findViewById(R.id.tcShowTime);
        View open = row(rows, "8:45 PM");
        int openColour = ((TextView) open.findViewById(R.id.tcShowTime)).getCurrentTextColor();
        // Before rebinding, the closed time's colour must differ from an open time's colour.
        assertNotEquals(openColour, closedTime.getCurrentTextColor());
        // Rebinding the closed row's holder at the 8:45 PM row's position is what happens to a
        // recycled row while scrolling; the colour must be set again, not kept from the closed
        // time.
        page.getAdapter().bindViewHolder(page.getChildViewHolder(closed), page.getChildAdapterPosition(open));
        assertEquals("8:45 PM", closedTime.getText().toString());
        assertEquals(openColour, closedTime.getCurrentTextColor());

        row(rows, "2:30 PM").performClick();
        Intent booking = nextIntent(screen, TicketActivity.class);
        // The 2:30 PM time is schedule 10102, the show BookingTest reads seats for.
        assertEquals(10102L, ((ScheduleShowTime) booking.getSerializableExtra(TicketActivity.EXTRA_SCHEDULE_ITEM)).Schedule_ID);
        assertEquals(101, ((ProgramItem) booking.getSerializableExtra(TicketActivity.EXTRA_PROGRAM_ITEM)).PID);
        // The date handed on includes the year, which the tab does not show.
        assertEquals("Sat 12 Dec 2026", booking.getStringExtra(TicketActivity.EXTRA_SHOW_DATE));
    }

    @Test
    public void aTappedTabShowsItsDateAndBooksOnIt() throws Exception {
        MovieShowDatetimeActivity screen = openShowTimes(R.id.llNowShowing, MovieListActivity.class, "The Lighthouse Keeper");
        timeRows(screen);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // The tab switch is complete only once tab 1 is selected and tab 0 is no longer selected.
        idleUntil("the second date", () -> tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
        List<View> rows = timeRows(screen);
        // On this date Screen 2 comes before Screen 1, in the order of their times.
        assertEquals(Arrays.asList("Screen 2", "3:00 PM", "Screen 1", "7:30 PM"), rowTexts(rows));
        row(rows, "7:30 PM").performClick();
        Intent booking = nextIntent(screen, TicketActivity.class);
        assertEquals("Sun 13 Dec 2026", booking.getStringExtra(TicketActivity.EXTRA_SHOW_DATE));
    }

    @Test
    public void kidsClubTimesAreLabelled() throws Exception {
        MovieShowDatetimeActivity screen = openShowTimes(R.id.llKidClub, KidsClubActivity.class, "The Little Red Tractor");
        // Kids Club times carry a label after the time.
        assertEquals(Arrays.asList("Screen 2", "11:00 AM (KIDS CLUB)"), rowTexts(timeRows(screen)));
    }

    @Test
    public void emptyScheduleShowsTheDialogAndOkCloses() throws Exception {
        // This event has no scheduled times in the default data.
        MovieShowDatetimeActivity screen = openShowTimes(R.id.llEvents, EventActivity.class, "Christmas Carol Concert");
        assertEquals("No movies scheduled. Please try again later.", awaitDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void synopsisOpensTheDetailsAndTrailerWithoutAPlayerAppShowsTheErrorDialog() throws Exception {
        MovieShowDatetimeActivity screen = openShowTimes(R.id.llNowShowing, MovieListActivity.class, "The Lighthouse Keeper");
        timeRows(screen);
        // The synopsis button opens the details screen with the same program item.
        screen.findViewById(R.id.bsynopsis).performClick();
        Intent details = nextIntent(screen, MovieDetailActivity.class);
        assertEquals(101, ((ProgramItem) details.getSerializableExtra(MovieDetailActivity.EXTRA_PROGRAM_ITEM)).PID);

        screen.findViewById(R.id.btrailer).performClick();
        // No installed app can play the trailer, so a dialog is shown and no activity is started.
        assertEquals("The YouTube app is not installed. Install it to watch the trailer.", awaitDialogMessage());
        assertNull(shadowOf(screen).peekNextStartedActivity());

        screen = openShowTimes(R.id.llNowShowing, MovieListActivity.class, "Night Train To Galway");
        // With the default data, this film's trailer button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.btrailer).getVisibility());

        JsonObject data = CinemaServer.loadData();
        // Removes the trailer key from the second Now Showing entry, which is Night Train To
        // Galway; the button stays hidden without the key as well.
        data.getAsJsonObject("lists").getAsJsonArray("NowShowing").get(1).getAsJsonObject().remove("Trailer_Url");
        AppHarness.startServer(data);
        screen = openShowTimes(R.id.llNowShowing, MovieListActivity.class, "Night Train To Galway");
        assertEquals(View.GONE, screen.findViewById(R.id.btrailer).getVisibility());
    }
}
