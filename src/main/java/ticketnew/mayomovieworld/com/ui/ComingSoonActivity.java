/*
 * Shows the coming-soon program list fetched over HTTP. onCreate sets up the toolbar and a
 * RecyclerView, shows progress and sends one GET request whose JSON becomes a ProgramResponse. On
 * tablets the RecyclerView uses two columns, and on phones a single list. A non-empty list gets a
 * new MovieAdapter. An empty or unreadable answer, or a network failure, opens a dialog tagged
 * "50", and either button on that dialog closes the screen. Both callbacks stop the progress
 * indicator, onStop dismisses it, and onDestroy cancels the pending request.
 */
package ticketnew.mayomovieworld.com.ui;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

public class ComingSoonActivity extends BaseActivity implements AppDialog.AppDialogListener {

    private static final String TAG = LogUtils.makeLogTag(ComingSoonActivity.class);
    private static final String SCREEN_LABEL = "Coming Soon";

    private Handler mHandler = new Handler();
    private MovieAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mMovieRecyclerView;
    private AppDialog mDialog;
    private GsonRequest<ProgramResponse> gsonObjRequest;

    /**
     * Sends the tapped program's Description as an analytics label, then opens MovieDetailActivity
     * with the row's movieImage view and the tapped item.
     */
    private MovieAdapter.OnItemClickListener OnMovieItemClickListener = new MovieAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, ProgramItem model) {
            AnalyticsManager.sendEvent(SCREEN_LABEL, "onitemclick", model.Description);
            MovieDetailActivity.launch(ComingSoonActivity.this, view.findViewById(R.id.movieImage), model, 2);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_coming_soon);
        final Toolbar toolbar = getActionBarToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_up);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // The title is set through a posted Runnable. It runs after onCreate and the rest of
            // the current main-thread work, so it replaces any title set during that setup.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setTitle(SCREEN_LABEL);
                }
            });
        }
        mHandler = new Handler();
        AnalyticsManager.sendScreenView(SCREEN_LABEL);

        mDialog = AppDialog.getInstance(this);
        mMovieRecyclerView = (RecyclerView) findViewById(R.id.rvMovielist);
        // The RecyclerView's size does not depend on its contents, so it can skip a full relayout
        // when the items change.
        mMovieRecyclerView.setHasFixedSize(true);
        // Tablets get two columns through GridLayoutManager, and phones get one vertical list. The
        // choice is also sent as an analytics event.
        if (UIUtils.isTablet(this)) {
            mLayoutManager = new GridLayoutManager(this, 2);
            AnalyticsManager.sendEvent(SCREEN_LABEL, "onCreate", "Tablet");
        } else {
            mLayoutManager = new LinearLayoutManager(this);
            AnalyticsManager.sendEvent(SCREEN_LABEL, "onCreate", "Mobile");
        }
        mMovieRecyclerView.setLayoutManager(mLayoutManager);
        mMovieRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MovieAdapter(null);
        mAdapter.SetOnItemClickListener(OnMovieItemClickListener);
        // Progress starts before the request is queued, and each request callback ends by calling
        // stopProgress.
        showProgress();
        makeMovieHttpRequest();

    }


    /**
     * Method to make json object request where json response starts with {
     */

    private void makeMovieHttpRequest() {
        // No query parameters are added, so the request goes to the URL from URLs.getCSMovies as
        // given.
        Uri.Builder builder = Uri.parse(URLs.getCSMovies(this)).buildUpon();

        gsonObjRequest = new GsonRequest<ProgramResponse>(
                Request.Method.GET, builder.toString(),
                ProgramResponse.class, null,
                new Response.Listener<ProgramResponse>() {
                    @Override
                    public void onResponse(ProgramResponse response) {
                        try {
                            // An empty Programs list shows the no-movies dialog. If Programs is
                            // null, size() throws, and the catch shows the connection-error dialog
                            // instead.
                            if (response.Programs.size() > 0) {
                                // The adapter built from the response is the first one attached to
                                // the RecyclerView.
                                mAdapter = new MovieAdapter(response.Programs);
                                mMovieRecyclerView.setAdapter(mAdapter);

                            } else {
                                // Tag "50" links this dialog to the click handlers below, which
                                // dismiss it and finish the activity.
                                mDialog
                                        .withTitle(getResources().getString(R.string.dialog_title))
                                        .withMessage("No movies scheduled. Please try again later.")
                                        .withTag("50")
                                        .isButton2Visible(View.INVISIBLE).show();

                            }
                        } catch (Exception e) {

                            mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.common_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();

                        }

                        // Runs after either branch and after the catch, so every successful
                        // response ends the spinner.
                        stopProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Checks no connection first, then timeout. Any other Volley error, such as a
                // server error, gets the generic connection message.
                if (error instanceof NoConnectionError) {
                    mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.no_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();

                } else if (error instanceof TimeoutError) {
                    mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.connection_timeout).withTag("50").isButton2Visible(View.INVISIBLE).show();

                } else {
                    mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.common_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();

                }

                stopProgress();
            }
        });
        // Adding request to request queue
        gsonObjRequest.setTag("CS_MOVIE_REQUEST");
        // Queued on the application-wide queue under the tag set above; the field keeps the
        // request so onDestroy can cancel it.
        MayoMovieWorldApplication.getInstance().addToRequestQueue(gsonObjRequest);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Only the progress indicator is hidden here, and the request keeps running until
        // onDestroy cancels it.
        dismissProgress();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The answer would otherwise arrive on a closed screen and show its dialog there.
        gsonObjRequest.cancel();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public void onDialogPositiveClick(Dialog dialog, int tagid) {
        // Only tag 50 is handled. Every dialog this screen shows uses that tag, so the button
        // dismisses the dialog and closes the screen, and other tags are ignored.
        switch (tagid) {
            case 50:
                dialog.dismiss();
                finish();
                break;
        }
    }

    @Override
    public void onDialogNegativeClick(Dialog dialog, int tagid) {
        // Same as the positive button, so either choice on a tag-50 dialog closes the screen.
        switch (tagid) {
            case 50:
                dialog.dismiss();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed finishes the activity, so this animation replaces the
        // default exit transition.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

}
