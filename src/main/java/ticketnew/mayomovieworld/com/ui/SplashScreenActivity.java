/*
 * Opens the app by posting its identity to the app-details endpoint and reading back a MobileApp
 * record. The service, store and image URLs from that record are saved through PrefUtil. The
 * dashboard opens only when Status is true. Every other outcome (false Status, a bad body or a
 * network error) shows an AppDialog. Both dialog callbacks dismiss it and finish the activity
 * whatever its tag, so this screen offers no retry. No progress indicator is shown while the
 * request runs.
 */
package ticketnew.mayomovieworld.com.ui;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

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
import ticketnew.mayomovieworld.com.model.MobileApp;
import ticketnew.mayomovieworld.com.ui.widget.AppDialog;
import ticketnew.mayomovieworld.com.utils.AnalyticsManager;
import ticketnew.mayomovieworld.com.utils.LogUtils;
import ticketnew.mayomovieworld.com.utils.PrefUtil;
import ticketnew.mayomovieworld.com.utils.URLs;

public class SplashScreenActivity extends BaseActivity implements AppDialog.AppDialogListener {

    private static final String TAG = LogUtils.makeLogTag(SplashScreenActivity.class);
    private static final String SCREEN_LABEL = "Splash Screen";
    private AppDialog mDialog;
    private Gson mGson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen_activiy);
        AnalyticsManager.sendScreenView(SCREEN_LABEL);
        mDialog = AppDialog.getInstance(this);

        mGson=new Gson();
        makeAppInfoHttpRequest();
    }
    private void makeAppInfoHttpRequest(){

        final Uri.Builder builder = Uri.parse(URLs.appDetails(MayoMovieWorldApplication.getContext())).buildUpon();
        LogUtils.LOGD(TAG, builder.toString());

        // Uses the same '^'-joined "d" payload format as the app's other POST requests, built from
        // the URLs.app and URLs.vc constants.
        final String strFormatString=URLs.app+'^'+URLs.vc;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, builder.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try{
                            // An empty body makes fromJson return null, and the item dereference
                            // below then throws, so it reaches the catch and shows the error
                            // dialog.
                            final MobileApp item = mGson.fromJson(response, MobileApp.class);


                            // The three URLs are stored before Status is checked, so they are
                            // saved even when the reply then leads to the error dialog.
                            PrefUtil.setServiceURL(MayoMovieWorldApplication.getInstance(), item.Service_URL);
                            PrefUtil.setPlayURL(MayoMovieWorldApplication.getInstance(), item.Store_URL);
                            PrefUtil.setImageURL(MayoMovieWorldApplication.getInstance(), item.Image_URL);
                            // Only a true Status moves on; DashboardActivity.launch also closes
                            // this screen, so back from the dashboard leaves the app.
                            if(item.Status) {
                                DashboardActivity.launch(SplashScreenActivity.this, item);
                            } else {
                                // This path and the catch use tag "1" while the network errors use
                                // "50", but the dialog callbacks ignore the tag, so every case
                                // ends the same way.
                                mDialog.withTitle(getResources().getString(R.string.dialog_title))
                                        .withMessage(R.string.common_connection_error)
                                        .withTag("1")
                                        .isButton2Visible(View.INVISIBLE)
                                        .show();
                            }

                        }catch (Exception ex){
                            mDialog.withTitle(getResources().getString(R.string.dialog_title))
                                    .withMessage(R.string.common_connection_error)
                                    .withTag("1")
                                    .isButton2Visible(View.INVISIBLE)
                                    .show();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError and TimeoutError get their own messages, and any other
                        // VolleyError gets the generic one.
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

                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                LogUtils.LOGD("strFormatString", strFormatString);
                Map<String, String> params = new HashMap<String, String>();
                params.put("d", strFormatString);
                return params;
            }
        };
        stringRequest.setTag("RESEND_REQUEST");
        MayoMovieWorldApplication.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onDialogPositiveClick(Dialog dialog, int tagid) {
        // Closes the splash screen after any dialog, so a failed start-up ends here; the user must
        // reopen the app to try again.
        dialog.dismiss();
        finish();
    }

    @Override
    public void onDialogNegativeClick(Dialog dialog, int tagid) {

        dialog.dismiss();
        // Same as the positive button: dismiss, then finish whatever the tag.
        finish();
    }
}
