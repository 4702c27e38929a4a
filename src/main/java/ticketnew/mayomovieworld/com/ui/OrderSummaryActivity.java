/*
 * Hosts the payment gateway page for a transaction in a WebView and tracks how the payment ended.
 * launch passes a TransResponseItem and finishes the caller; onCreate loads its order_summary_url.
 * PaymentWebViewClient watches page URLs and load errors and writes the outcome into resStatus.
 * The back button, the toolbar's up arrow and the AppDialog callbacks all read resStatus to choose
 * between asking to cancel, going to the dashboard, or calling AbortTrans. AbortTrans posts the
 * transaction id and finishes the activity whether the request succeeds or fails.
 */
package ticketnew.mayomovieworld.com.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import ticketnew.mayomovieworld.com.MayoMovieWorldApplication;
import ticketnew.mayomovieworld.com.R;
import ticketnew.mayomovieworld.com.model.TransResponseItem;
import ticketnew.mayomovieworld.com.ui.widget.AppDialog;
import ticketnew.mayomovieworld.com.utils.AnalyticsManager;
import ticketnew.mayomovieworld.com.utils.LogUtils;
import ticketnew.mayomovieworld.com.utils.URLs;

public class OrderSummaryActivity extends BaseActivity implements AppDialog.AppDialogListener {
    private static final String TAG = LogUtils.makeLogTag(OrderSummaryActivity.class);

    public static final String EXTRA_TRANS_ITEM = "OrderSummaryActivity:TransResponseItem";

    private static final String SCREEN_LABEL = "Order Summary";

    private WebView mWebView;
    private RelativeLayout mWebViewContainer;
    private View mWebviewError;

    private AppDialog mDialog;
    private Handler mHandler = new Handler();

    private Gson mGson;
    private TransResponseItem mTransResponseItem;
    /**
     * Payment state: 0 before any result, 1 after a failure page, 2 after a confirm page, 3 after
     * a WebView load error.
     */
    int resStatus = 0;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_order_summary);


         Toolbar toolbar = getActionBarToolbar();
         if(toolbar!= null) {
             toolbar.setNavigationIcon(R.drawable.ic_up);
             toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     // Same branching as onBackPressed: states 0 and 1 ask for confirmation with
                     // tag 5, 2 clears the task and opens the dashboard, and 3 aborts straight
                     // away.
                     if(resStatus == 1){
                         mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage("Do you want to cancel the ongoing transaction?")
                                 .withTag("5").show();
                     }
                     else if(resStatus == 2){
                         Intent i = new Intent(OrderSummaryActivity.this, DashboardActivity.class);
                         i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                         OrderSummaryActivity.this.startActivity(i);
                         finish();
                     }
                     else if(resStatus == 0){
                         mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage("Do you want to cancel the ongoing transaction?")
                                 .withTag("5").show();
                     }
                     else  if(resStatus == 3){
                         showProgress();
                         AbortTrans();
                     }
                 }
             });
             // Posted to the main looper, so the title is set after the current setup work
             // finishes.
             mHandler.post(new Runnable() {
                 @Override
                 public void run() {
                     toolbar.setTitle("Payment Gateway");
                 }
             });
         }

         // Replaces the handler; the title runnable already posted stays queued on the main looper
         // and still runs.
         mHandler = new Handler();

         AnalyticsManager.sendScreenView(SCREEN_LABEL);

         mDialog = AppDialog.getInstance(this);

         mGson = new Gson();
         // A missing extra leaves this null, and the loadUrl call at the end of onCreate would
         // then throw.
         mTransResponseItem = (TransResponseItem) getIntent().getSerializableExtra(EXTRA_TRANS_ITEM);

         mWebViewContainer = (RelativeLayout) findViewById(R.id.webviewContainer);
         mWebView = (WebView) findViewById(R.id.webview);
         mWebviewError = findViewById(R.id.webviewError);

         mWebView.getSettings().setBuiltInZoomControls(false);
         mWebView.getSettings().setDomStorageEnabled(true);

         mWebView.setWebChromeClient(new WebViewChromeClient());
         mWebView.setWebViewClient(new PaymentWebViewClient());
         mWebView.getSettings().setJavaScriptEnabled(true);
         // Clearing the cache (including disk files) makes the gateway page load fresh each time.
         mWebView.clearCache(true);
         // Requests focus on touch down or up so page input fields can take keyboard input;
         // returning false leaves the event to the WebView itself.
         mWebView.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {
                 switch (event.getAction()) {
                     case MotionEvent.ACTION_DOWN:
                     case MotionEvent.ACTION_UP:
                         if (!v.hasFocus()) {
                             v.requestFocus();
                         }
                         break;
                 }
                 return false;
             }
         });

         // On Lollipop and later, compatibility mode lets the gateway page load some http
         // resources inside an https page.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
         }

         mWebView.loadUrl(mTransResponseItem.order_summary_url);
    }


    /**
     * Tells the server to abort the transaction, sending Online_TransactionId as form field "d".
     * Both callbacks finish the activity, so the caller should show progress first, as both call
     * sites do.
     */
    private void AbortTrans(){
        Uri.Builder builder = Uri.parse(URLs.getAbort(MayoMovieWorldApplication.getContext())).buildUpon();
        LogUtils.LOGD(TAG, builder.toString());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, builder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success finishes at once; the response body is not read.
                try {
                    finish();
                }
                catch (Exception e){
                    finish();
                }

                stopProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error type is checked but changes nothing: every failure stops progress and
                // finishes.
                if (error instanceof NetworkError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof ParseError) {

                } else if (error instanceof TimeoutError) {

                }

                stopProgress();
                finish();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("d", String.valueOf(mTransResponseItem.Online_TransactionId));
                return params;
            }
        };

        stringRequest.setTag("TRANS_ABORT_REQUEST");
        MayoMovieWorldApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Only forwards progress to the default implementation.
     */
    private class WebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    private class PaymentWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress();
            LogUtils.LOGD("PageStart", "PageStart");
            // Checks run in order and "mobilefailure" also contains "failure". For a URL
            // containing "mayo" and "mobilefailure", the state becomes 1 with no dialog. A URL
            // containing "mayo" and "failure" but not "mobilefailure" also sets 1, but
            // additionally removes the WebView and shows an error dialog tagged 5.
            if (url.toLowerCase().contains("mayo") &&
                    url.toLowerCase().contains("mobilefailure")) {
                resStatus = 1;
            } else if (url.toLowerCase().contains("mayo") &&
                    url.toLowerCase().contains("failure")) {
                stopProgress();
                // Takes the WebView and error views off screen so only the dialog remains.
                mWebViewContainer.removeAllViews();
                resStatus=1;
                mDialog.withTitle(getResources().getString(R.string.dialog_title))
                        .withMessage(R.string.common_connection_error)
                        .withTag("5").isButton2Visible(View.INVISIBLE).show();
            }
            else if (url.toLowerCase().contains("mayo") &&
                    url.toLowerCase().contains("confirm")){
                // A confirm page marks success, after which back goes to the dashboard instead of
                // asking to cancel.
                resStatus = 2;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.LOGD("PageFinished", "PageFinished");
            stopProgress();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every navigation in this same WebView; returning true stops the system from
            // opening another app for it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The default implementation cancels the load, so the dialog that follows only informs
            // the user.
            super.onReceivedSslError(view, handler, error);
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(OrderSummaryActivity.this);
            builder.setMessage("SSL Server Error");
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            android.app.AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the error view and sets state 3, so the next back or up press aborts without
            // asking.
            mWebviewError.setVisibility(View.VISIBLE);
            resStatus = 3;
        }
    }

    @Override
    public void onDialogPositiveClick(Dialog dialog, int tagid) {
        // Tag 5 comes from the cancel-transaction prompt; confirming it shows progress and aborts
        // the transaction.
        if(tagid == 50) {
            dialog.dismiss();
            finish();
        }
        else if(tagid == 5){
            dialog.dismiss();
            showProgress();
            AbortTrans();
        }
    }

    @Override
    public void onDialogNegativeClick(Dialog dialog, int tagid) {
        if(tagid == 50) {
            dialog.dismiss();
            finish();
        }
        else if(tagid == 5){
            // Declining the cancel prompt only closes it and stays on the payment page.
            dialog.dismiss();
        }
    }

    /**
     * Finishes the calling activity, so back from the payment page cannot return to it.
     */
    public static void launch(BaseActivity activity, TransResponseItem transResponseItem) {
        Intent intent = new Intent(activity, OrderSummaryActivity.class);
        intent.putExtra(EXTRA_TRANS_ITEM, transResponseItem);
        activity.startActivity(intent);

        activity.finish();
        activity.overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only leaves the screen through the
        // dashboard branch or an abort.
        if(resStatus == 1){
            mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage("Do you want to cancel the ongoing transaction?")
                    .withTag("5").show();
        }
        else if(resStatus == 2){
            Intent i = new Intent(OrderSummaryActivity.this, DashboardActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            OrderSummaryActivity.this.startActivity(i);
            finish();
        }
        else if(resStatus == 0){
            mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage("Do you want to cancel the ongoing transaction?")
                    .withTag("5").show();
        }
        else  if(resStatus == 3){
            showProgress();
            AbortTrans();
        }

        // Runs on every back press, even when the activity stays open to show the cancel prompt.
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }
}
