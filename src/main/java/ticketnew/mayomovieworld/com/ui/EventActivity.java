/*
 * Fetches the event listing and shows it as a list, with two columns on tablets; tapping an item
 * opens its show-time screen. onCreate sets up the toolbar, dialog and RecyclerView, then calls
 * makeMovieHttpRequest, which queues a Volley GsonRequest that parses the body into a
 * ProgramResponse. The success listener attaches an adapter built from response.Programs, or shows
 * a dialog when the list is empty. The error listener picks a message by error type. Every dialog
 * here carries tag 50, and either of its buttons dismisses it and finishes the activity.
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
 * Lists events from the events endpoint. It reuses the coming-soon layout.
 */
public class EventActivity extends BaseActivity implements AppDialog.AppDialogListener {
    private static final String TAG = LogUtils.makeLogTag(EventActivity.class);
    /**
     * Used as the analytics category for the layout and item-click events.
     */
    private static final String SCREEN_LABEL = "Events";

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
            ab.setTitle("Events");
            ab.setHomeAsUpIndicator(R.drawable.ic_up);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        Toolbar toolbar = getActionBarToolbar();
        // getActionBarToolbar must return a toolbar for this layout, because its result is used
        // here without a null check.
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
        // Tablets get a two-column grid, so six events fill three rows of two; phones get one
        // event per row. The analytics event records which case was taken.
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
        // This placeholder adapter is never attached to the RecyclerView, and onResponse replaces
        // it with a new one. The click listener is shared by every MovieAdapter, so the one that
        // is shown uses it too.
        mAdapter.SetOnItemClickListener(OnMovieItemClickListener);
        // Make http request
        makeMovieHttpRequest();
    }

    // Movie Item on click listener to get movie schedule
    private MovieAdapter.OnItemClickListener OnMovieItemClickListener = new MovieAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, ProgramItem item) {
            // The item's Description is the analytics label, so items without one are logged with
            // a null label.
            AnalyticsManager.sendEvent(SCREEN_LABEL, "onitemclick", item.Description);
            // Passes an empty origin string, whereas the Kids Club screen passes "kidsclub" to the
            // same launch method.
            MovieShowDatetimeActivity.launch(EventActivity.this, item, "");
        }
    };

    private void makeMovieHttpRequest() {
        // No query parameters are appended, so the request goes to the string URLs.getEvents
        // returns after a parse and rebuild.
        Uri.Builder builder = Uri.parse(URLs.getEvents(this)).buildUpon();
        GsonRequest<ProgramResponse> gsonObjRequest = new GsonRequest<ProgramResponse>(Request.Method.GET,
                builder.toString(),
                ProgramResponse.class,
                null,
                new Response.Listener<ProgramResponse>() {
                    @Override
                    public void onResponse(ProgramResponse response) {
                        // A null response or a null Programs list throws inside this block and
                        // ends up in the connection-error dialog instead of crashing.
                        try {
                            // A non-empty list replaces the adapter. An empty one leaves the list
                            // blank and shows a single-button dialog whose button closes the
                            // screen.
                            if (response.Programs.size() > 0) {
                                mAdapter = new MovieAdapter(response.Programs);
                                mMovieRecyclerView.setAdapter(mAdapter);
                            } else {
                                mDialog.withTitle(getResources().getString(R.string.dialog_title))
                                        .withMessage("No events scheduled. Please try again later.")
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
                        // Runs after the list branch, the empty branch or the exception branch
                        // alike, so the progress indicator is always stopped once a response
                        // arrives.
                        stopProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError and TimeoutError get their own messages. Any other Volley
                // error, such as a server error or a parse failure, falls through to the common
                // connection message.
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
                // Ends the progress indicator on failure as well, matching the success path.
                stopProgress();
            }
        }
        );
        // The Kids Club request uses the same tag, so cancelling requests by this tag on the queue
        // would match both screens' requests.
        gsonObjRequest.setTag("CS_MOVIE_REQUEST");

        // Access the RequestQueue through your singleton class.
        MayoMovieWorldApplication.getInstance().addToRequestQueue(gsonObjRequest);
    }

    @Override
    public void onDialogPositiveClick(Dialog dialog, int tagid) {
        // Every dialog this activity shows uses tag 50, so the positive button always closes the
        // screen.
        if (tagid == 50) {
            dialog.dismiss();
            finish();
        }
    }

    @Override
    public void onDialogNegativeClick(Dialog dialog, int tagid) {
        // The second button is hidden on these dialogs, but if it is pressed it behaves the same
        // as the positive one.
        if (tagid == 50) {
            dialog.dismiss();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the open/close pair the dashboard uses when it starts this screen.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}
