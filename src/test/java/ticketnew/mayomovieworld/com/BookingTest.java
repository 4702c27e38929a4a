package ticketnew.mayomovieworld.com;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TableLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cinemaserver.CinemaServer;
import ticketnew.mayomovieworld.com.ui.DashboardActivity;
import ticketnew.mayomovieworld.com.ui.MovieListActivity;
import ticketnew.mayomovieworld.com.ui.MovieShowDatetimeActivity;
import ticketnew.mayomovieworld.com.ui.OrderSummaryActivity;
import ticketnew.mayomovieworld.com.ui.TicketActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ticketnew.mayomovieworld.com.AppHarness.awaitDialogMessage;
import static ticketnew.mayomovieworld.com.AppHarness.clickDialogButton;
import static ticketnew.mayomovieworld.com.AppHarness.idleUntil;
import static ticketnew.mayomovieworld.com.AppHarness.next;
import static ticketnew.mayomovieworld.com.AppHarness.nextIntent;
import static ticketnew.mayomovieworld.com.AppHarness.row;
import static ticketnew.mayomovieworld.com.AppHarness.shownDialog;
import static ticketnew.mayomovieworld.com.AppHarness.texts;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * Message of the dialog that the back button raises while a payment is in progress.
     */
    private static final String CANCEL_QUESTION = "Do you want to cancel the ongoing transaction?";

    private CinemaServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    /** Opens the booking screen from the show time of The Lighthouse Keeper's first date. */
    private static TicketActivity openBooking(String time) throws Exception {
        // Reuses the show-time helper, which waits for the date pages before the rows are
        // searched.
        MovieShowDatetimeActivity showTimes = ShowTimesTest.openShowTimes(R.id.llNowShowing, MovieListActivity.class, "The Lighthouse Keeper");
        row(ShowTimesTest.timeRows(showTimes), time).performClick();
        TicketActivity booking = next(showTimes, TicketActivity.class);
        TableLayout tickets = (TableLayout) booking.findViewById(R.id.tblTickets);
        // The ticket types come from the server after the screen opens, so the table is empty
        // until they arrive.
        idleUntil("the ticket types", () -> tickets.getChildCount() > 0);
        return booking;
    }

    /**
     * Presses one button of the named ticket type's row the given number of times, as a user
     * tapping repeatedly would.
     */
    private static void click(TicketActivity booking, String type, int button, int times) {
        TableLayout table = (TableLayout) booking.findViewById(R.id.tblTickets);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            rows.add(table.getChildAt(i));
        }
        // The row is chosen by the ticket type's name among its texts.
        View row = row(rows, type);
        for (int i = 0; i < times; i++) {
            row.findViewById(button).performClick();
        }
    }

    /** Presses Proceed and gives the toast that it shows. */
    private static String proceed(TicketActivity booking) {
        booking.findViewById(R.id.btnProceed).performClick();
        // The condition already holds, so this is only a wait point before the latest toast is
        // read.
        idleUntil("the answer", () -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Books two adults and a child for the 2:30 pm show and returns the payment page. */
    private OrderSummaryActivity pay() throws Exception {
        // The 2:30 PM show is schedule 10102, which is the one the seat checks read.
        TicketActivity booking = openBooking("2:30 PM");
        // Two adults and one child make three seats, taking 10102 from 120 down to 117 free.
        click(booking, "Adult", R.id.btnTicketPlus, 2);
        click(booking, "Child", R.id.btnTicketPlus, 1);
        booking.findViewById(R.id.btnProceed).performClick();
        return next(booking, OrderSummaryActivity.class);
    }

    /**
     * Gives the client the app set on the payment WebView, so tests can call its callbacks without
     * a real page load.
     */
    private static WebViewClient client(OrderSummaryActivity payment) {
        return shadowOf((WebView) payment.findViewById(R.id.webview)).getWebViewClient();
    }

    @Test
    public void listsTheTicketTypesAndKeepsEachCountWithinTheCap() throws Exception {
        TicketActivity booking = openBooking("2:30 PM");
        // Each row reads name, price, minus, count, plus, and every count starts at 0.
        assertEquals(Arrays.asList("Adult", "€ 9.5", "-", "0", "+", "Child", "€ 6.5", "-", "0", "+",
                "Family (4 seats)", "€ 28.0", "-", "0", "+"), texts(booking.findViewById(R.id.tblTickets)));
        // A minus tap at 0 leaves the count at 0.
        click(booking, "Adult", R.id.btnTicketMinus, 1);
        // Seven plus taps stop at 6: the seventh tap is not counted.
        click(booking, "Child", R.id.btnTicketPlus, 7);
        // Only the Adult and Child rows, five texts each, are compared here.
        assertEquals(Arrays.asList("Adult", "€ 9.5", "-", "0", "+", "Child", "€ 6.5", "-", "6", "+"),
                texts(booking.findViewById(R.id.tblTickets)).subList(0, 10));
    }

    @Test
    public void proceedChecksThePickAgainstTheRules() throws Exception {
        TicketActivity booking = openBooking("2:30 PM");
        // Proceed with no tickets chosen is refused with a toast.
        assertEquals("Please choose at least 1 ticket.", proceed(booking));
        click(booking, "Adult", R.id.btnTicketPlus, 4);
        click(booking, "Child", R.id.btnTicketPlus, 3);
        // Four adults and three children make 7 tickets, one over the per-transaction cap of 6.
        assertEquals("Cannot book more than 6 tickets per transaction", proceed(booking));
        // Neither refusal opens another screen or changes the server's seat count.
        assertNull(shadowOf(booking).peekNextStartedActivity());
        assertEquals(120, server.freeSeats(10102));
    }

    @Test
    public void aGoodPickIsPostedAndOpensThePaymentPage() throws Exception {
        OrderSummaryActivity payment = pay();
        // The three seats are taken at the server once Proceed succeeds: 120 − 3 = 117.
        assertEquals(117, server.freeSeats(10102));
        assertEquals("http://localhost:8765/order/1", shadowOf((WebView) payment.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theServersRefusalShowsItsMessage() throws Exception {
        // The 6:00 PM show is used because it has too few seats for two family tickets of four
        // seats each, which is 8 seats.
        TicketActivity booking = openBooking("6:00 PM");
        click(booking, "Family (4 seats)", R.id.btnTicketPlus, 2);
        booking.findViewById(R.id.btnProceed).performClick();
        // The message is the server's own text, shown in a dialog.
        assertEquals("Sorry, only 6 seats are left for this show.", awaitDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming the refusal closes the booking screen.
        assertTrue(booking.isFinishing());
    }

    @Test
    public void failureAddressesAskAndOkAbortsTheBooking() throws Exception {
        OrderSummaryActivity payment = pay();
        WebView webView = (WebView) payment.findViewById(R.id.webview);
        // Acts as if the payment page had navigated to the failure address.
        client(payment).onPageStarted(webView, "http://localhost:8765/mayo/failure", null);
        assertEquals(payment.getString(R.string.common_connection_error), awaitDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        idleUntil("the abort", () -> payment.isFinishing());
        // The abort gives the three seats back to the server.
        assertEquals(120, server.freeSeats(10102));

        OrderSummaryActivity second = pay();
        client(second).onPageStarted((WebView) second.findViewById(R.id.webview), "http://localhost:8765/mayo/mobilefailure?booking=2", null);
        // Back on this address asks the cancel question rather than leaving at once.
        second.onBackPressed();
        assertEquals(CANCEL_QUESTION, awaitDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        idleUntil("the abort", () -> second.isFinishing());
        // The second abort also restores all 120 seats.
        assertEquals(120, server.freeSeats(10102));
    }

    @Test
    public void confirmationThenBackOpensTheDashboard() throws Exception {
        OrderSummaryActivity payment = pay();
        // The confirmation address marks the booking as complete.
        client(payment).onPageStarted((WebView) payment.findViewById(R.id.webview), "http://localhost:8765/mayo/confirm", null);
        payment.onBackPressed();
        // Back after confirmation goes to the dashboard with a cleared task instead of cancelling.
        Intent dashboard = nextIntent(payment, DashboardActivity.class);
        assertTrue((dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The confirmed booking keeps its three seats.
        assertEquals(117, server.freeSeats(10102));
    }

    @Test
    public void aLoadErrorThenBackAbortsWithoutAsking() throws Exception {
        OrderSummaryActivity payment = pay();
        WebView webView = (WebView) payment.findViewById(R.id.webview);
        // Reports a connection error for the order page itself.
        client(payment).onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", "http://localhost:8765/order/1");
        // The error view is shown in place of the page.
        assertEquals(View.VISIBLE, payment.findViewById(R.id.webviewError).getVisibility());
        payment.onBackPressed();
        idleUntil("the abort", () -> payment.isFinishing());
        // After a load error, back aborts with no cancel question and gives the seats back.
        assertNull(shownDialog());
        assertEquals(120, server.freeSeats(10102));
    }
}
