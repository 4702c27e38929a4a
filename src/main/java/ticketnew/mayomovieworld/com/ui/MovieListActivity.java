/*
 * Loads the list of movies now showing from the server and opens the show-date screen for the one
 * tapped. onCreate sets up the toolbar and the list layout, shows progress and sends a single GET
 * request. The success listener attaches an adapter built from the returned programs. An empty
 * list, an exception while handling the response, or a network error instead shows a dialog, and
 * either of its buttons closes the activity. The request is kept in gsonObjRequest so that
 * onDestroy can cancel it.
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

public class MovieListActivity extends BaseActivity implements AppDialog.AppDialogListener {
    private static final String TAG = LogUtils.makeLogTag(MovieListActivity.class);
    /**
     * Category string used for every screen view and analytics event sent from this activity.
     */
    private static final String SCREEN_LABEL = "Now Showing Movies";

    /**
     * Intent key under which onCreate reads a serialized ProgramItem into mProgramItem.
     */
    public static final String EXTRA_PROGRAM_ITEM = "MovieListActivity:ProgramItem";
    private RecyclerView mMovieRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MovieAdapter mAdapter;

    private ProgramItem mProgramItem;
    private Handler mHandler = new Handler();
    /**
     * Assigned in makeMovieHttpRequest, which onCreate always calls, so it is already set by the
     * time onDestroy cancels it.
     */
    private GsonRequest<ProgramResponse> gsonObjRequest;
    private AppDialog mDialog;
    /**
     * Each tap logs the movie's Description as an analytics event, then opens
     * MovieShowDatetimeActivity with that item and the origin string "nowshowing".
     */
    private MovieAdapter.OnItemClickListener OnMovieItemClickListener = new MovieAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, ProgramItem item) {
            AnalyticsManager.sendEvent(SCREEN_LABEL, "onitemclick", item.Description);
            MovieShowDatetimeActivity.launch(MovieListActivity.this, item, "nowshowing");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_list);

        // Set up the toolbar.
        final Toolbar toolbar = getActionBarToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_up);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Show the title once the toolbar has been initialized:
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    toolbar.setTitle("Now Showing");

                }
            });

        }

        // Replacing the handler does not drop the title runnable posted above, because that
        // message is already queued on the main thread's looper.
        mHandler = new Handler();

        mProgramItem = (ProgramItem) getIntent().getSerializableExtra(EXTRA_PROGRAM_ITEM);
        AnalyticsManager.sendScreenView(SCREEN_LABEL);
        mDialog = AppDialog.getInstance(this);
        // Initialize recycler view
        mMovieRecyclerView = (RecyclerView) findViewById(R.id.rvMovielist);
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size, so updates skip a full relayout of the list.
        mMovieRecyclerView.setHasFixedSize(true);

        // use a two-column grid layout manager on tablets
        if (UIUtils.isTablet(this)) {
            // With two spans each row holds two movies, so a list of 5 programs fills three rows
            // and the last row has one cell.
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
        // The progress indicator stays up until one of the two request listeners calls
        // stopProgress.
        showProgress();
        // Start loading the now showing movies
        makeMovieHttpRequest();
    }

    private void makeMovieHttpRequest() {
        // The builder only parses the base URL and gives it back as a string; no query parameters
        // are added.
        Uri.Builder builder = Uri.parse(URLs.getMovies(this)).buildUpon();
        LogUtils.LOGD(TAG, builder.toString());
        gsonObjRequest = new GsonRequest<ProgramResponse>(Request.Method.GET, builder.toString(), ProgramResponse.class, null,
                new Response.Listener<ProgramResponse>() {
                    @Override
                    public void onResponse(ProgramResponse response) {
                        try {
                            // A null Programs list throws at this line and falls into the catch,
                            // so the user sees the generic connection error rather than the "no
                            // movies" message.
                            if (response.Programs.size() > 0) {

                                // A new adapter is built for each response. Its rows use the click
                                // listener set in onCreate, which every MovieAdapter shares.
                                mAdapter = new MovieAdapter(response.Programs);
                                mMovieRecyclerView.setAdapter(mAdapter);
                            } else {
                                mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage("No movies scheduled. Please try again later.").withTag("50").isButton2Visible(View.INVISIBLE).show();

                            }
                        } catch (Exception ex) {
                            mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.common_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();

                        }
                        // Reached after either branch and after the catch, so progress always
                        // stops once a response arrives.
                        stopProgress();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley errors map to messages as follows: NoConnectionError shows
                        // no_connection_error, TimeoutError shows connection_timeout, and every
                        // other error shows common_connection_error.
                        if (error instanceof NoConnectionError) {
                            mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.no_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();
                        } else {
                            if (error instanceof TimeoutError) {
                                mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.connection_timeout).withTag("50").isButton2Visible(View.INVISIBLE).show();
                            } else {
                                mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.common_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();
                            }
                        }
                        stopProgress();
                    }
                });
        // The tag identifies this request in the shared Volley queue, so it can also be cancelled
        // by tag.
        gsonObjRequest.setTag("MOVIE_REQUEST");
        MayoMovieWorldApplication.getInstance().addToRequestQueue(gsonObjRequest);


    }

    @Override
    public void onStop() {
        super.onStop();

        // Only the progress indicator is dismissed here; the request keeps running while the
        // activity is stopped and is cancelled only in onDestroy.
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
        // Every dialog in this class is shown with tag "50". When the callback reports tagid 50,
        // either button dismisses the dialog and closes the screen.
        if (tagid == 50) {
            dialog.dismiss();
            this.finish();
        }
    }

    @Override
    public void onDialogNegativeClick(Dialog dialog, int tagid) {
        if (tagid == 50) {
            dialog.dismiss();
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so this scale-in /
        // translate-out pair replaces the default closing animation.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

}
