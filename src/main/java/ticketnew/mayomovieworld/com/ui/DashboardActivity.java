/*
 * Shows the home screen: a set of tiles that each open another screen, plus an update prompt
 * driven by the MobileApp that launch passes in. onCreate reads that MobileApp from the intent. It
 * shows a dialog tagged 60 for a forced update or 70 for an optional one, then wires each tile to
 * start its activity and tints the icons and panel backgrounds. Button presses on the dialog come
 * back through onDialogPositiveClick and onDialogNegativeClick. These use the tag to choose
 * between opening the store link, closing the screen, or only dismissing. mMobileApp is set once
 * in onCreate and read again later for Store_URL.
 */
package ticketnew.mayomovieworld.com.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ticketnew.mayomovieworld.com.R;
import ticketnew.mayomovieworld.com.model.MobileApp;
import ticketnew.mayomovieworld.com.ui.widget.AppDialog;
import ticketnew.mayomovieworld.com.utils.AnalyticsManager;
import ticketnew.mayomovieworld.com.utils.LogUtils;

public class DashboardActivity extends BaseActivity implements AppDialog.AppDialogListener {
    private static final String TAG = LogUtils.makeLogTag(DashboardActivity.class);
    /**
     * Intent key that launch writes the MobileApp under and onCreate reads it back from, so both
     * sides must use this same constant.
     */
    public static final String EXTRA_MOBILE_ITEM = "DashboardActivity:MobileItem";
    /**
     * Serves both as the toolbar title and as the screen and category name in every analytics call
     * here.
     */
    private static final String SCREEN_LABEL = "Dashboard";
    /**
     * Comes from the intent extra and is null if the activity was started without one. The
     * positive-click handler reads its Store_URL long after onCreate.
     */
    private MobileApp mMobileApp;
    private AppDialog mDialog;

    /**
     * Created during construction on the main thread, so it posts to the main looper; onCreate
     * uses it only to defer the title.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        final Toolbar toolbar = getActionBarToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_up);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                }
            });
            // Posting puts setTitle on the message queue, so it runs after the rest of onCreate
            // has finished and replaces any title the toolbar was given during setup.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setTitle(SCREEN_LABEL);
                }
            });
        }
        // The runnable posted above is already on the main looper's queue, so swapping in a new
        // Handler bound to the same looper does not stop it from running.
        mHandler = new Handler();
        // Null when no extra was supplied; the update check below then throws and the catch skips
        // it.
        mMobileApp = (MobileApp) getIntent().getSerializableExtra(EXTRA_MOBILE_ITEM);
        mDialog = AppDialog.getInstance(this);

        AnalyticsManager.sendScreenView(SCREEN_LABEL);

        // Any exception here, including a null mMobileApp, is only printed, so the dashboard still
        // builds, just without an update prompt.
        try {
            // Is_Update true with Is_Force_Update true gives tag 60. Is_Update true with
            // Is_Force_Update false gives tag 70. Is_Update false shows no dialog whatever the
            // force flag is.
            if (mMobileApp.Is_Update && mMobileApp.Is_Force_Update) {
                mDialog.withTitle(getResources().getString(R.string.dialog_title))
                        .withMessage(this.mMobileApp.Update_Desc)
                        .withTag("60").show();
            } else if (mMobileApp.Is_Update && !mMobileApp.Is_Force_Update) {
                mDialog.withTitle(getResources().getString(R.string.dialog_title))
                        .withMessage(this.mMobileApp.Update_Desc)
                        .withTag("70").show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout llNowShowing = (LinearLayout) findViewById(R.id.llNowShowing);
        LinearLayout llComingSoon = (LinearLayout) findViewById(R.id.llComingSoon);
        LinearLayout llResendConfirm = (LinearLayout) findViewById(R.id.llResendConfirm);
        LinearLayout llContactUs = (LinearLayout) findViewById(R.id.llContactUs);
        LinearLayout llKidsClub = (LinearLayout) findViewById(R.id.llKidClub);
        LinearLayout llMoviesWithBaby = (LinearLayout) findViewById(R.id.llMoviesWithBaby);
        LinearLayout llThursdaySeniors = (LinearLayout) findViewById(R.id.llThursdaySeniors);
        LinearLayout llEvents = (LinearLayout) findViewById(R.id.llEvents);

        ImageView imgMovies = (ImageView) findViewById(R.id.imgMovies);
        ImageView imgComingSoon = (ImageView) findViewById(R.id.imgComingSoon);
        ImageView imgResend = (ImageView) findViewById(R.id.imgResend);
        ImageView imgContact = (ImageView) findViewById(R.id.imgContact);
        ImageView imgKidClub = (ImageView) findViewById(R.id.imgKidClub);
        ImageView imgMoviesWithBaby = (ImageView) findViewById(R.id.imgMoviesWithBaby);
        ImageView imgThursdaySeniors = (ImageView) findViewById(R.id.imgThursdaySeniors);
        ImageView imgEvents = (ImageView) findViewById(R.id.imgEvents);

        // Every icon is recoloured white whatever colour its drawable has.
        imgMovies.setColorFilter(ContextCompat.getColor(this, R.color.white));
        imgComingSoon.setColorFilter(ContextCompat.getColor(this, R.color.white));
        imgResend.setColorFilter(ContextCompat.getColor(this, R.color.white));
        imgContact.setColorFilter(ContextCompat.getColor(this, R.color.white));
        imgKidClub.setColorFilter(ContextCompat.getColor(this, R.color.white));
        imgMoviesWithBaby.setColorFilter(ContextCompat.getColor(this, R.color.white));
        imgThursdaySeniors.setColorFilter(ContextCompat.getColor(this, R.color.white));
        imgEvents.setColorFilter(ContextCompat.getColor(this, R.color.white));


        // overridePendingTransition must come right after startActivity to apply to that launch;
        // every tile uses the same open/close animation pair.
        llNowShowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.sendEvent(SCREEN_LABEL, "click", "now showing");
                Intent intent = new Intent(DashboardActivity.this, MovieListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            }
        });
        llComingSoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.sendEvent(SCREEN_LABEL, "click", "coming soon");
                Intent intent = new Intent(DashboardActivity.this, ComingSoonActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            }
        });

        llResendConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.sendEvent(SCREEN_LABEL, "click", "resend confirmation");
                Intent intent = new Intent(DashboardActivity.this, ResendConfirmActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            }
        });
        llContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.sendEvent(SCREEN_LABEL, "click", "contact us");
                Intent intent = new Intent(DashboardActivity.this, ContactActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            }
        });
        // Unlike the four tiles above, this tile and the three after it open their screens without
        // sending an analytics event.
        llMoviesWithBaby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, MoviesWithBabyActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            }
        });
        llKidsClub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, KidsClubActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            }
        });
        llThursdaySeniors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, ThursdaySeniorsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            }
        });
        llEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, EventActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            }
        });


        RelativeLayout rlyNowPlaying = (RelativeLayout) findViewById(R.id.rly_now_playing);
        RelativeLayout rlyComingSoon = (RelativeLayout) findViewById(R.id.rly_coming_soon);
        RelativeLayout rlyThird = (RelativeLayout) findViewById(R.id.rly_third);
        RelativeLayout rlyContactUs = (RelativeLayout) findViewById(R.id.rly_contact_us);

        // SRC_IN keeps only the background drawable's own shape and alpha and fills it with
        // theme_primary, so the panel outline stays the same while its colour changes.
        rlyNowPlaying.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.theme_primary), PorterDuff.Mode.SRC_IN);
        rlyComingSoon.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.theme_primary), PorterDuff.Mode.SRC_IN);
        rlyThird.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.theme_primary), PorterDuff.Mode.SRC_IN);
        rlyContactUs.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.theme_primary), PorterDuff.Mode.SRC_IN);
    }


    /**
     * Finishes the calling activity after starting the dashboard, so pressing back on the
     * dashboard leaves the task rather than returning to the caller.
     */
    public static void launch(BaseActivity activity, MobileApp item) {
        Intent i = new Intent(activity, DashboardActivity.class);
        i.putExtra(EXTRA_MOBILE_ITEM, item);
        activity.startActivity(i);
        activity.finish();
    }

    @Override
    public void onDialogPositiveClick(Dialog dialog, int tagid) {
        if (tagid == 60) {
            dialog.dismiss();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mMobileApp.Store_URL));
            startActivity(browserIntent);
            finish();
        } else if (tagid == 70) {
            dialog.dismiss();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mMobileApp.Store_URL));
            startActivity(browserIntent);
            finish();
        }
    }

    @Override
    public void onDialogNegativeClick(Dialog dialog, int tagid) {
        if (tagid == 60) {
            dialog.dismiss();
            finish();
        } else if (tagid == 70) {
            dialog.dismiss();
        }
    }
}
