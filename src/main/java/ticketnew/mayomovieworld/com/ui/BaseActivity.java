package ticketnew.mayomovieworld.com.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import ticketnew.mayomovieworld.com.R;

/**
 * Base of every screen: makes the layout's toolbar the action bar and shows one progress dialog
 * while a request is out.
 */
public class BaseActivity extends AppCompatActivity {

    private Toolbar mActionBarToolbar;
    private ProgressDialog mProgressDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Done here so that getSupportActionBar() already answers right after setContentView.
        getActionBarToolbar();
    }

    protected Toolbar getActionBarToolbar() {
        // Found once and kept. In a layout without toolbar_actionbar it stays null, no action bar
        // is set, and the next call searches again.
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    protected void showProgress() {
        if (mProgressDialog == null) {
            // One dialog per screen, reused for each request. It is not cancelable, so Back cannot
            // hide it while a request is out.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    protected void stopProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Kept, so the next showProgress reuses it.
            mProgressDialog.dismiss();
        }
    }

    protected void dismissProgress() {
        stopProgress();
        // Dropped, so the next showProgress builds a new dialog.
        mProgressDialog = null;
    }

    /**
     * Whether any installed activity handles the intent.
     */
    protected boolean canResolveIntent(Intent intent) {
        return !getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
