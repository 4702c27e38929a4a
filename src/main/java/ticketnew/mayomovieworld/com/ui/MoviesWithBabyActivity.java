/*
 * Lists the movies for the sensory Thursday show and lets the user open one to pick a show time.
 * onCreate sets up the action bar, a layout manager chosen by device type and a click listener,
 * then fires a single Volley GET request. That request's callbacks either attach a MovieAdapter
 * built from the returned programs or show an AppDialog tagged 50. The dialog callbacks close the
 * activity when that dialog is answered, so every failure path, and an empty schedule, ends the
 * screen once the user dismisses the message.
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

public class MoviesWithBabyActivity extends BaseActivity implements AppDialog.AppDialogListener {
    private static final String TAG = LogUtils.makeLogTag(MoviesWithBabyActivity.class);

    /**
     * Category string for every analytics event sent from this screen; the action bar title
     * repeats the same text as a separate literal.
     */
    private static final String SCREEN_LABEL = "Sensory Thursday Show";

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mMovieRecyclerView;
    private MovieAdapter mAdapter;
    /**
     * Single dialog instance reused for every message; its button callbacks arrive in
     * onDialogPositiveClick and onDialogNegativeClick.
     */
    private AppDialog mDialog;

    /**
     * Reused by each adapter built in the response handler, so clicks keep working after the
     * adapter is replaced. It logs the item's Description, then opens the date and time screen
     * with "movieswithbaby" as the source marker.
     */
    private MovieAdapter.OnItemClickListener OnMovieItemClickListener = new MovieAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, final ProgramItem item) {
            AnalyticsManager.sendEvent(SCREEN_LABEL, "onitemclick", item.Description);
            MovieShowDatetimeActivity.launch(MoviesWithBabyActivity.this, item, "movieswithbaby");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the coming soon layout, which supplies the rvMovielist recycler view looked up
        // below.
        setContentView(R.layout.activity_coming_soon);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("Sensory Thursday Show");
            ab.setHomeAsUpIndicator(R.drawable.ic_up);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        Toolbar toolbar = getActionBarToolbar();
        // Up navigation just finishes, without the custom transition that onBackPressed applies.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mDialog = AppDialog.getInstance(this);

        mMovieRecyclerView = (RecyclerView) findViewById(R.id.rvMovielist);
        mMovieRecyclerView.setHasFixedSize(true);

        // Tablets get a two-column grid and phones a single-column list, and the device type is
        // also sent as an analytics event.
        if (UIUtils.isTablet(this)) {
            mLayoutManager = new GridLayoutManager(this, 2);
            AnalyticsManager.sendEvent(SCREEN_LABEL, "onCreate", "Tablet");
        } else {
            mLayoutManager = new LinearLayoutManager(this);
            AnalyticsManager.sendEvent(SCREEN_LABEL, "onCreate", "Mobile");
        }

        mMovieRecyclerView.setLayoutManager(mLayoutManager);
        mMovieRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Placeholder built with no data; the recycler view only gets an adapter once a non-empty
        // response arrives.
        mAdapter = new MovieAdapter(null);
        mAdapter.SetOnItemClickListener(OnMovieItemClickListener);

        // Runs on every onCreate, so a recreated activity fetches the list again.
        makeMovieHttpRequest();
    }

    // Http Request
    private void makeMovieHttpRequest() {
        // The URL comes from URLs unchanged; the builder adds no query parameters and is only
        // turned back into a string.
        Uri.Builder builder = Uri.parse(URLs.getMoviesWithBaby(this)).buildUpon();
        LogUtils.LOGD(TAG, builder.toString());

        GsonRequest<ProgramResponse> gsonObjRequest = new GsonRequest<ProgramResponse>(Request.Method.GET, builder.toString(),
                ProgramResponse.class, null, new Response.Listener<ProgramResponse>() {
            @Override
            public void onResponse(ProgramResponse response) {
                try {
                    Log.d(TAG, String.valueOf(response));

                    // A non-empty list replaces the adapter. If Programs is null, the size check
                    // throws and the catch below shows the generic connection error.
                    if(response.Programs.size() > 0) {
                        mAdapter = new MovieAdapter(response.Programs);
                        mAdapter.SetOnItemClickListener(OnMovieItemClickListener);
                        mMovieRecyclerView.setAdapter(mAdapter);
                    }
                    else {
                        // Second button hidden, so the user can only confirm, and tag 50 makes
                        // that confirmation close the activity.
                        mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage("No movies scheduled. Please try again later.").
                                withTag("50").isButton2Visible(View.INVISIBLE).show();
                    }
                }
                catch (Exception e) {
                    mDialog.withTitle(getResources().getString(R.string.dialog_title)).
                            withMessage(R.string.common_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();
                }

                // Runs after success, an empty list or a caught exception alike.
                stopProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Maps Volley error types to messages: no connection, timeout, or the generic
                // connection error for anything else. All three use tag 50, so each one ends the
                // activity.
                if (error instanceof NoConnectionError) {
                    mDialog.withTitle(getResources().getString(R.string.dialog_title)).
                            withMessage(R.string.no_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();
                }
                else if (error instanceof TimeoutError) {
                    mDialog.withTitle(getResources().getString(R.string.dialog_title)).
                            withMessage(R.string.connection_timeout).withTag("50").isButton2Visible(View.INVISIBLE).show();
                }
                else {
                    mDialog.withTitle(getResources().getString(R.string.dialog_title)).
                            withMessage(R.string.common_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();
                }

                stopProgress();
            }
        });

        // Tag lets the application's request queue find or cancel this request by name.
        gsonObjRequest.setTag("CS_MOVIE_REQUEST");
        MayoMovieWorldApplication.getInstance().addToRequestQueue(gsonObjRequest);
    }

    @Override
    public void onDialogPositiveClick(Dialog dialog, int tagid) {
        // Only the tag-50 dialogs raised by the request callbacks are handled; both buttons close
        // the screen.
        if(tagid == 50) {
            dialog.dismiss();
            finish();
        }
    }

    @Override
    public void onDialogNegativeClick(Dialog dialog, int tagid) {
        if(tagid == 50) {
            dialog.dismiss();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the closing animation replaces the default one.
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }
}
