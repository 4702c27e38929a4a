package ticketnew.mayomovieworld.com;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ticketnew.mayomovieworld.com.ui.ContactActivity;
import ticketnew.mayomovieworld.com.ui.ResendConfirmActivity;
import ticketnew.mayomovieworld.com.ui.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ticketnew.mayomovieworld.com.AppHarness.awaitDialogMessage;
import static ticketnew.mayomovieworld.com.AppHarness.clickDialogButton;
import static ticketnew.mayomovieworld.com.AppHarness.idleUntil;
import static ticketnew.mayomovieworld.com.AppHarness.next;
import static ticketnew.mayomovieworld.com.AppHarness.openTile;
import static ticketnew.mayomovieworld.com.AppHarness.rows;
import static ticketnew.mayomovieworld.com.AppHarness.shownDialog;
import static ticketnew.mayomovieworld.com.AppHarness.texts;

@RunWith(RobolectricTestRunner.class)
public class ResendAndInfoTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
    }

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    /**
     * Fills both fields and presses Send in one step; the tests then wait for a toast or a dialog.
     */
    private static void send(ResendConfirmActivity resend, String email, String mobile) {
        ((TextView) resend.findViewById(R.id.tvEmail)).setText(email);
        ((TextView) resend.findViewById(R.id.tvMobile)).setText(mobile);
        resend.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void blankFieldsAreNotSent() throws Exception {
        ResendConfirmActivity resend = openTile(R.id.llResendConfirm, ResendConfirmActivity.class);
        // A mobile number of spaces only counts as blank, so nothing is sent.
        send(resend, "mary.walsh@example.com", "  ");
        // The condition already holds, so this is only a wait point before the toast is read.
        idleUntil("the click", () -> true);
        assertEquals("Please enter a valid email and mobile number", ShadowToast.getTextOfLatestToast());
        assertNull(shownDialog());
    }

    @Test
    public void theServersAnswerIsShownAndOkCloses() throws Exception {
        ResendConfirmActivity resend = openTile(R.id.llResendConfirm, ResendConfirmActivity.class);
        // The email is typed in mixed case, and the server's reply names it in lower case.
        send(resend, "Mary.Walsh@example.com", "0871234567");
        assertEquals("Your booking confirmation has been sent again to mary.walsh@example.com.", awaitDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(resend.isFinishing());

        resend = openTile(R.id.llResendConfirm, ResendConfirmActivity.class);
        // The same email with another mobile number matches no booking.
        send(resend, "mary.walsh@example.com", "0860000000");
        assertEquals("No booking matches that email and mobile number.", awaitDialogMessage());
    }

    @Test
    public void noServerShowsNoConnectionAndTheScreenStays() throws Exception {
        ResendConfirmActivity resend = openTile(R.id.llResendConfirm, ResendConfirmActivity.class);
        // Stopped after the screen is open, so only the send request fails to connect.
        AppHarness.stopServer();
        send(resend, "mary.walsh@example.com", "0871234567");
        assertEquals(resend.getString(R.string.no_connection_error), awaitDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Unlike the server's answer, OK on the connection error leaves the form open for another
        // try.
        assertFalse(resend.isFinishing());
    }

    @Test
    public void aScreenLeftBeforeTheAnswerShowsNoDialog() throws Exception {
        Activity dashboard = AppHarness.startApp();
        // The socket from silentServer stays open while the form sends and is then destroyed, so
        // no answer arrives in time.
        try (ServerSocket silent = AppHarness.silentServer()) {
            dashboard.findViewById(R.id.llResendConfirm).performClick();
            ActivityController<ResendConfirmActivity> resend = Robolectric.buildActivity(ResendConfirmActivity.class,
                    AppHarness.nextIntent(dashboard, ResendConfirmActivity.class)).setup();
            send(resend.get(), "mary.walsh@example.com", "0871234567");
            resend.pause().stop().destroy();
        }
        // Leaves 1.5 seconds for any late callback to try to show a dialog.
        AppHarness.idleFor(1500);
        assertNull(shownDialog());
    }

    @Test
    public void cinemaInfoListsTheHeadersAndATapOpensThePage() throws Exception {
        ContactActivity info = openTile(R.id.llContactUs, ContactActivity.class);
        List<String> headers = new ArrayList<>();
        // Each row's texts are collected, so a row with more than one text would add extra
        // entries.
        for (View row : rows(info, R.id.rvMovielist)) {
            headers.addAll(texts(row));
        }
        assertEquals(Arrays.asList("About Us", "Ticket Prices", "Contact Us"), headers);

        // The second row, Ticket Prices, opens info page 2.
        rows(info, R.id.rvMovielist).get(1).performClick();
        WebViewActivity page = next(info, WebViewActivity.class);
        assertEquals("Ticket Prices", page.getSupportActionBar().getTitle());
        assertEquals("http://localhost:8765/info/2", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
