/*
 * Loads a cinema info entry's web page in a WebView under a toolbar titled with the entry's
 * header. launch passes the entry as a Parcelable extra.
 */
package ticketnew.mayomovieworld.com.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ticketnew.mayomovieworld.com.R;
import ticketnew.mayomovieworld.com.model.CinemaInfoItem;

/**
 * Shows one cinema info page, titled with its header.
 */
public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_CINEMA_INFO_ITEM = "WebViewActivity:CinemaInfoItem";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The payment page's layout: a toolbar over a WebView.
        setContentView(R.layout.activity_order_summary);
        // The entry must be in the intent; a null here fails at setTitle.
        CinemaInfoItem item = getIntent().getParcelableExtra(EXTRA_CINEMA_INFO_ITEM);
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen, returning to the one that launched it.
                finish();
            }
        });
        // Reaches the toolbar because BaseActivity made it the action bar during setContentView.
        setTitle(item.getContentHeader());
        WebView webView = (WebView) findViewById(R.id.webview);
        // Links on the page open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(item.getContentURL());
    }

    public static void launch(BaseActivity activity, CinemaInfoItem item) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_CINEMA_INFO_ITEM, item);
        activity.startActivity(intent);
    }
}
