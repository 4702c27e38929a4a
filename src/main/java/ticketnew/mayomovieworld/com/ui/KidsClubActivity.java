/*
 * Fetches the Kids Club program listing and shows it with the same list, tablet grid and dialog
 * handling as the events screen, differing in its URL, labels and the origin it passes on item
 * click. onCreate builds the toolbar, dialog and RecyclerView, then makeMovieHttpRequest queues a
 * Volley GsonRequest that yields a ProgramResponse. The success listener attaches an adapter for a
 * non-empty Programs list or shows a dialog otherwise. The error listener chooses a message by
 * error type. All dialogs use tag 50, and either button dismisses them and finishes the activity.
 */
package ticketnew.mayomovieworld.com.ui;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import ticketnew.mayomovieworld.com.MayoMovieWorldApplication;
import ticketnew.mayomovieworld.com.R;
import ticketnew.mayomovieworld.com.adapter.MovieAdapter;
import ticketnew.mayomovieworld.com.model.ProgramItem;
import ticketnew.mayomovieworld.com.model.ProgramResponse;
import ticketnew.mayomovieworld.com.toolbox.GsonRequest;
import ticketnew.mayomovieworld.com.ui.widget.AppDialog;
import ticketnew.mayomovieworld.com.utils.AnalyticsManager;
import ticketnew.mayomovieworld.com.utils.LogUtils;
import ticketnew.mayomovieworld.com.utils.UIUtils;
import ticketnew.mayomovieworld.com.utils.URLs;

/**
 * Lists Kids Club programs. It shares the coming-soon layout with the events screen.
 */
public class KidsClubActivity extends BaseActivity implements AppDialog.AppDialogListener {
    private static final String TAG = LogUtils.makeLogTag(KidsClubActivity.class);
    /**
     * Used both as the analytics category and, for each item click, with the item's Description as
     * the label.
     */
    private static final String SCREEN_LABEL = "Kids Club";
    String fromPage = "kidsclub";
    private AppDialog mDialog;
    private RecyclerView mMovieRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MovieAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coming_soon);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("Kids Club");
            ab.setHomeAsUpIndicator(R.drawable.ic_up);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        Toolbar toolbar = getActionBarToolbar();
        // Relies on getActionBarToolbar returning a toolbar here, since the result is not
        // null-checked.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Initialize app dialog
        mDialog = AppDialog.getInstance(this);
        // Initialize recycler View
        mMovieRecyclerView = (RecyclerView) findViewById(R.id.rvMovielist);
        // this is data fixed size will not change
        mMovieRecyclerView.setHasFixedSize(true);
        // spanCount 2 on tablets lays eight programs out in four rows of two; phones use a single
        // column. The analytics event records which layout was chosen.
        if (UIUtils.isTablet(this)) {
            mLayoutManager = new GridLayoutManager(this, 2);
            AnalyticsManager.sendEvent(SCREEN_LABEL, "onCreate", "Tablet");
        } else {
            mLayoutManager = new LinearLayoutManager(this);
            AnalyticsManager.sendEvent(SCREEN_LABEL, "onCreate", "Mobile");
        }
        // Set layout manager to recyclerview object
        mMovieRecyclerView.setLayoutManager(mLayoutManager);
        mMovieRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // specify an adapter
        mAdapter = new MovieAdapter(null);
        // The listener field is initialised while the object is constructed, before onCreate runs,
        // so it is not null here.
        mAdapter.SetOnItemClickListener(OnMovieItemClickListener);
        // Make http request
        makeMovieHttpRequest();
    }

    // Movie Item on click listener to get movie schedule
    private MovieAdapter.OnItemClickListener OnMovieItemClickListener = new MovieAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, ProgramItem item) {
            AnalyticsManager.sendEvent(SCREEN_LABEL, "onitemclick", item.Description);
            // The "kidsclub" origin string is what tells MovieShowDatetimeActivity this item came
            // from the Kids Club list rather than from events.
            MovieShowDatetimeActivity.launch(KidsClubActivity.this, item, "kidsclub");
        }
    };

    private void makeMovieHttpRequest() {
        Uri.Builder builder = Uri.parse(URLs.getKidsClub(this)).buildUpon();
        // Logs the final request URL at debug level before the request is queued.
        LogUtils.LOGD(TAG, builder.toString());
        GsonRequest<ProgramResponse> gsonObjRequest = new GsonRequest<ProgramResponse>(Request.Method.GET,
                builder.toString(),
                ProgramResponse.class,
                null,
                new Response.Listener<ProgramResponse>() {
                    @Override
                    public void onResponse(ProgramResponse response) {
                        // A null response or a null Programs field throws here and is reported
                        // with the common connection-error message.
                        try {
                            Log.e("KidsClub", String.valueOf(response));
                            // When the list is empty the message says no movies are scheduled, and
                            // the only visible button closes the screen.
                            if (response.Programs.size() > 0) {
                                mAdapter = new MovieAdapter(response.Programs);
                                mMovieRecyclerView.setAdapter(mAdapter);
                            } else {
                                mDialog.withTitle(getResources().getString(R.string.dialog_title))
                                        .withMessage("No movies scheduled. Please try again later.")
                                        .withTag("50")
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
                        // Reached after every success-path branch, including the exception, so the
                        // progress indicator stops whatever the response held.
                        stopProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The order of the checks matters only for readability, since Volley error types
                // are distinct classes. Anything that is not a connection or timeout error gets
                // the generic message.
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
                // Stops the progress indicator on the failure path too.
                stopProgress();
            }
        }
        );
        // Shares its tag with the events request, so a cancel-by-tag on the request queue affects
        // both screens.
        gsonObjRequest.setTag("CS_MOVIE_REQUEST");

        // Access the RequestQueue through your singleton class.
        MayoMovieWorldApplication.getInstance().addToRequestQueue(gsonObjRequest);
    }

    @Override
    public void onDialogPositiveClick(Dialog dialog, int tagid) {
        // Tag 50 is the only tag this screen uses, so confirming any of its dialogs closes the
        // screen.
        if (tagid == 50) {
            dialog.dismiss();
            finish();
        }
    }

    @Override
    public void onDialogNegativeClick(Dialog dialog, int tagid) {
        // Hidden second button or not, the negative callback also closes the screen for tag 50.
        if (tagid == 50) {
            dialog.dismiss();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the reverse of the transition the dashboard applies when opening this screen, so
        // the exit mirrors the entry.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}
