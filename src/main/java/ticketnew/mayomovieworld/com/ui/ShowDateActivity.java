/*
 * Shows a program's details and loads its schedule of show dates, then hands a chosen show time on
 * to the ticket screen. launch() starts it with the ProgramItem as a serializable extra. onCreate
 * fills the header from that item, shows progress and issues a GET through GsonRequest for the
 * ScheduleResponse. On success the date list is stored in mScheduleDateItems. Every failure shows
 * a dialog tagged "50", whose buttons close the screen. onShowTimeItemClicked reads the date for
 * the pager's current page from that list and starts TicketActivity with it.
 */
package ticketnew.mayomovieworld.com.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import ticketnew.mayomovieworld.com.MayoMovieWorldApplication;
import ticketnew.mayomovieworld.com.R;
import ticketnew.mayomovieworld.com.model.ProgramItem;
import ticketnew.mayomovieworld.com.model.ScheduleResponse;
import ticketnew.mayomovieworld.com.model.ScheduleShowDate;
import ticketnew.mayomovieworld.com.model.ScheduleShowTime;
import ticketnew.mayomovieworld.com.toolbox.GsonRequest;
import ticketnew.mayomovieworld.com.ui.widget.AppDialog;
import ticketnew.mayomovieworld.com.ui.widget.SlidingTabLayout;
import ticketnew.mayomovieworld.com.utils.AnalyticsManager;
import ticketnew.mayomovieworld.com.utils.LogUtils;
import ticketnew.mayomovieworld.com.utils.URLs;
import ticketnew.mayomovieworld.com.utils.WordUtils;

public class ShowDateActivity extends BaseActivity implements AppDialog.AppDialogListener {

    private static final String TAG = LogUtils.makeLogTag(ShowDateActivity.class);
    private static final String SCREEN_LABEL = "Show Date";

    /**
     * Starts empty and is replaced wholesale by the server's list on a successful response, so it
     * is never null unless the response itself carries null.
     */
    private ArrayList<ScheduleShowDate> mScheduleDateItems;
    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mCertificate;
    private TextView mGenre;
    private ViewPager mPager;
    private ProgramItem mProgramItem;
    private AppDialog mDialog;
    private Handler mHandler=new Handler();
    SlidingTabLayout mSlidingTabLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_date);
        final Toolbar toolbar = getActionBarToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_up);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Deferred through the main looper so it runs after onCreate returns and replaces any
            // title set earlier in this pass.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setTitle(SCREEN_LABEL);
                }
            });
        }
        mHandler=new Handler();
        // The extra is required: the screen-view call just below dereferences mProgramItem with no
        // null check, so opening this screen other than through launch() will crash.
        mProgramItem = (ProgramItem) getIntent().getSerializableExtra(EXTRA_PROGRAM_ITEM);
        mScheduleDateItems = new ArrayList<>();
        AnalyticsManager.sendScreenView(SCREEN_LABEL + "-" + mProgramItem.Description);
        mTitle = (TextView) findViewById(R.id.movie_title);
        mSubtitle = (TextView) findViewById(R.id.movie_language);
        mCertificate = (TextView) findViewById(R.id.movie_certificate);
        mGenre = (TextView) findViewById(R.id.movie_genre);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mDialog = AppDialog.getInstance(this);
        // Each tab is inflated from date_item_layout, and the three ids name its title views.
        mSlidingTabLayout.setCustomTabView(R.layout.date_item_layout, R.id.pageTitle1, R.id.pageTitle2, R.id.pageTitle3);
        // Lowercases first, so the header's capitalisation comes only from WordUtils.capitalize
        // and not from the server's casing.
        mTitle.setText(WordUtils.capitalize(mProgramItem.Description.toLowerCase(), null));
        mSubtitle.setText(mProgramItem.Language);
        mCertificate.setText(mProgramItem.Rating_Description);
        mGenre.setText(mProgramItem.Genre);

        // Progress is shown before the request and stopped in both listeners; onStop also
        // dismisses it if the screen goes away first.
        showProgress();
        makeShowDateHttpRequest();
    }

    private void makeShowDateHttpRequest() {
        // The schedule URL is keyed by the program's PID, Program_Type and RateCardID, all taken
        // from the launching item.
        final Uri.Builder builder = Uri.parse(URLs.getSchedule(this, mProgramItem.PID, mProgramItem.Program_Type, mProgramItem.RateCardID)).buildUpon();
        LogUtils.LOGD(TAG, builder.toString());
        GsonRequest<ScheduleResponse> gsonRequest = new GsonRequest<>(Request.Method.GET, builder.toString(),
                ScheduleResponse.class, null,
                new Response.Listener<ScheduleResponse>() {
                    @Override
                    public void onResponse(ScheduleResponse response) {
                        try {
                            // A null ScheduleDateItems throws here and falls to the catch, which
                            // shows the tag 50 dialog, so a response with no date list closes the
                            // screen.
                            LogUtils.LOGD(TAG, String.valueOf(response.ScheduleDateItems.size()));
                            mScheduleDateItems = response.ScheduleDateItems;
                            loadScheduleDetails();
                        } catch (Exception ex) {
                            mDialog.withTitle(getResources().getString(R.string.dialog_title))
                                    .withMessage(R.string.common_connection_error)
                                    .withTag("50")
                                    .isButton2Visible(View.INVISIBLE)
                                    .show();
                        }
                        // Reached after success or the catch alike, because the try catches every
                        // Exception.
                        stopProgress();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Error types map to distinct messages, but every case uses tag 50, so
                        // dismissing any of them finishes the activity.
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
        );
        gsonRequest.setTag("SHOW_DATE_REQUEST");
        MayoMovieWorldApplication.getInstance().addToRequestQueue(gsonRequest);
    }

    private void loadScheduleDetails() {
        try {
            List<String> tmpTitles = new ArrayList<>();
            for (int i = 0; i < mScheduleDateItems.size(); i++) {
                ScheduleShowDate tmpDate = mScheduleDateItems.get(i);
                tmpTitles.add(tmpDate.DisplayDate);
            }
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, ex.getMessage());
        }
    }


    /**
     * Any exception, such as an index past the end while the date list is empty, is logged and the
     * tap does nothing.
     */
    public void onShowTimeItemClicked(View view, ScheduleShowTime item) {
        try {
            // The pager page index is used directly as the index into mScheduleDateItems, so the
            // pages must follow the list order.
            ScheduleShowDate currentShowDate = mScheduleDateItems.get(mPager.getCurrentItem());
            AnalyticsManager.sendEvent(SCREEN_LABEL, "onitemclick", "Schedule Id - " + item.Schedule_ID);
            // The ticket screen receives the show time, the program and the MobDisplayDate of the
            // date for the current page.
            TicketActivity.launch(this, item, mProgramItem, currentShowDate.MobDisplayDate);
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, ex.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the progress indicator when the screen stops, even if the request has not yet
        // answered.
        dismissProgress();
    }

    @Override
    public void onDialogPositiveClick(Dialog dialog, int tagid) {
        // Every dialog here uses tag 50 and only follows a failed schedule load, so dismissing it
        // closes the screen rather than leaving it with no dates.
        if (tagid == 50) {
            dialog.dismiss();
            finish();
        }
    }

    @Override
    public void onDialogNegativeClick(Dialog dialog, int tagid) {
        if (tagid == 50) {
            dialog.dismiss();
            finish();
        }
    }

    /**
     * Key shared by launch and onCreate; both must use this same constant or the item is not
     * found.
     */
    public static final String EXTRA_PROGRAM_ITEM = "ShowDateActivity:ProgramItem";

    public static void launch(BaseActivity activity, ProgramItem item) {
        Intent intent = new Intent(activity, ShowDateActivity.class);
        intent.putExtra(EXTRA_PROGRAM_ITEM, item);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has finished the activity, replacing its default exit
        // animation.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}
