/*
 * Lets the user ask for a confirmation to be resent by entering an email address and a mobile
 * number. Both values are posted, joined by '^', as the single form field "d" to the resend URL
 * through the app's Volley queue. onCreate wires the toolbar and the send button. The button
 * checks both fields before makeResendHttpRequest builds and queues the request. Each outcome
 * shows an AppDialog tagged "50" or "1", and the dialog callbacks compare that tag to decide
 * whether only the dialog closes or the screen finishes too. onDestroy cancels a request still in
 * flight.
 */
package ticketnew.mayomovieworld.com.ui;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import ticketnew.mayomovieworld.com.MayoMovieWorldApplication;
import ticketnew.mayomovieworld.com.R;
import ticketnew.mayomovieworld.com.model.StatusItem;
import ticketnew.mayomovieworld.com.ui.widget.AppDialog;
import ticketnew.mayomovieworld.com.utils.AnalyticsManager;
import ticketnew.mayomovieworld.com.utils.LogUtils;
import ticketnew.mayomovieworld.com.utils.URLs;

public class ResendConfirmActivity extends BaseActivity implements AppDialog.AppDialogListener {

    private static final String TAG = LogUtils.makeLogTag(ResendConfirmActivity.class);
    private static final String SCREEN_LABEL = "Resend Confirmation";
    private AppDialog mDialog;
    private Gson mGson;
    private TextView mEmailAddress;
    private TextView mPhoneNumber;
    private Handler mHandler = new Handler();
    /**
     * Kept as a field only so onDestroy can cancel the last request sent. Each press of send
     * replaces it, so only the latest request is cancelled.
     */
    private StringRequest resendRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resend_confirm);
        final Toolbar toolbar = getActionBarToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_up);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Posting defers the title change until onCreate has returned, so a title set earlier
            // in this same pass is replaced.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setTitle(SCREEN_LABEL);
                }
            });
        }
        // The runnable posted above is already queued on the main looper, so swapping the Handler
        // here does not stop it from running.
        mHandler=new Handler();
        AnalyticsManager.sendScreenView(SCREEN_LABEL);
        mDialog = AppDialog.getInstance(this);
        mGson = new Gson();
        mEmailAddress = (TextView) findViewById(R.id.tvEmail);
        mPhoneNumber = (TextView) findViewById(R.id.tvMobile);
        Button mSend = (Button) findViewById(R.id.btnSend);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked: whitespace-only input counts as empty after trim, and
                // no format check is made before sending.
                if (mEmailAddress.getText().toString().trim().length() != 0 && mPhoneNumber.getText().toString().trim().length() != 0) {
                    makeResendHttpRequest();
                } else {
                    // Uses the application instance rather than this activity as the Toast's
                    // context.
                    Toast.makeText(MayoMovieWorldApplication.getInstance(), "Please enter a valid email and mobile number", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void makeResendHttpRequest() {
        AnalyticsManager.sendEvent(SCREEN_LABEL, "click", "Resend");
        final Uri.Builder builder = Uri.parse(URLs.getReSend(MayoMovieWorldApplication.getContext())).buildUpon();
        LogUtils.LOGD(TAG, builder.toString());
        // Every path through both listeners below ends in stopProgress, so the indicator shown
        // here is always paired with a stop.
        showProgress();
        // Payload format is "<email>^<mobile>"; for example, fields "abc" and "123" send
        // "abc^123".
        final String strFormatString = mEmailAddress.getText().toString().trim() + '^' + mPhoneNumber.getText().toString().trim();
        resendRequest = new StringRequest(Request.Method.POST, builder.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Malformed JSON throws, and an empty body gives a null item whose
                            // StatusCode read throws, so both reach the catch and show the generic
                            // error.
                            final StatusItem item = mGson.fromJson(response, StatusItem.class);
                            // A StatusCode of 0 is treated as failure with the generic message
                            // under tag 50, which keeps the screen open. Any other code shows the
                            // server's StatusMsg under tag 1, whose button closes the screen.
                            if (item.StatusCode == 0) {
                                mDialog.withTitle(getResources().getString(R.string.dialog_title))
                                        .withMessage(R.string.common_connection_error)
                                        .withTag("50")
                                        .isButton2Visible(View.INVISIBLE)
                                        .show();
                            } else {
                                mDialog.withTitle(getResources().getString(R.string.dialog_title))
                                        .withMessage(item.StatusMsg)
                                        .withTag("1")
                                        .isButton2Visible(View.INVISIBLE)
                                        .show();
                            }
                        } catch (Exception ex) {
                            mDialog.withTitle(getResources().getString(R.string.dialog_title))
                                    .withMessage(R.string.common_connection_error)
                                    .withTag("50")
                                    .isButton2Visible(View.INVISIBLE)
                                    .show();
                        }
                        // Runs after either branch or the catch, because the try catches every
                        // Exception.
                        stopProgress();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError and TimeoutError get their own messages; every other
                        // VolleyError falls to the generic one. All three use tag 50, so the user
                        // stays on the form and can retry.
                        if (error instanceof NoConnectionError) {
                            mDialog.withTitle(getResources().getString(R.string.dialog_title))
                                    .withMessage(R.string.no_connection_error)
                                    .withTag("50")
                                    .isButton2Visible(View.INVISIBLE)
                                    .show();
                        } else if (error instanceof TimeoutError) {
                            mDialog.withTitle(getResources().getString(R.string.dialog_title))
                                    .withMessage(R.string.connection_timeout)
                                    .withTag("50")
                                    .isButton2Visible(View.INVISIBLE)
                                    .show();
                        } else {
                            mDialog.withTitle(getResources().getString(R.string.dialog_title))
                                    .withMessage(R.string.common_connection_error)
                                    .withTag("50")
                                    .isButton2Visible(View.INVISIBLE)
                                    .show();
                        }
                        stopProgress();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                LogUtils.LOGD("strFormatString", strFormatString);
                final Map<String, String> params = new HashMap<>();
                params.put("d", strFormatString);
                return params;
            }
        };
        resendRequest.setTag("RESEND_REQUEST");
        MayoMovieWorldApplication.getInstance().addToRequestQueue(resendRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The answer would otherwise arrive on a closed screen and show its dialog there.
        if (resendRequest != null) {
            resendRequest.cancel();
        }
    }

    @Override
    public void onDialogPositiveClick(Dialog dialog, int tagid) {
        // Tag 50 (errors) only dismisses, leaving the form for a retry. Tag 1 (a server message)
        // dismisses and closes the screen. Any other tag leaves the dialog open.
        if (tagid == 50)
            dialog.dismiss();
        else if (tagid == 1) {
            dialog.dismiss();
            finish();
        }
    }

    @Override
    public void onDialogNegativeClick(Dialog dialog, int tagid) {
        // Same tag handling as the positive button, so both buttons act alike.
        if (tagid == 50)
            dialog.dismiss();
        else if (tagid == 1) {
            dialog.dismiss();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, which finishes the activity, so this transition
        // replaces the default exit animation.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}
