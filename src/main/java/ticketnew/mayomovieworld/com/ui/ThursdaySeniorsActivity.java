/*
 * Fetches a list of programs from a remote service and shows them as a list, or as a two-column
 * grid on tablets; tapping an item opens the show date and time screen. onCreate sets up the
 * toolbar, layout manager and an adapter with no data, then starts a Volley GET request that
 * GsonRequest parses into a ProgramResponse. On success a new adapter holding the programs
 * replaces the old one. An empty result, a parsing exception or a network error instead shows a
 * dialog tagged "50", and the dialog callbacks close the activity for that tag.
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

public class ThursdaySeniorsActivity extends BaseActivity implements AppDialog.AppDialogListener {
	private static final String TAG = LogUtils.makeLogTag(ThursdaySeniorsActivity.class);
	private static final String SCREEN_LABEL = "Thursday Seniors";
	private RecyclerView mMovieRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private MovieAdapter mAdapter;
	private AppDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coming_soon);

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle("Thursday Seniors");
			ab.setHomeAsUpIndicator(R.drawable.ic_up);
			ab.setDisplayHomeAsUpEnabled(true);
		}

		Toolbar toolbar = getActionBarToolbar();
		// Toolbar navigation simply finishes the activity, so it skips the custom transition that
		// onBackPressed applies.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDialog = AppDialog.getInstance(this);
		mMovieRecyclerView = (RecyclerView) findViewById(R.id.rvMovielist);
		mMovieRecyclerView.setHasFixedSize(true);

		// Tablets get two grid columns, phones a single vertical list; the analytics event records
		// which case was taken.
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


		// call service for movies
		makeMovieHttpRequest();

	}

	private void makeMovieHttpRequest() {
		// The URL is used as given, with no query parameters appended; the built string is only
		// logged.
		Uri.Builder builder = Uri.parse(URLs.getThursdaySeniors(this)).buildUpon();
		LogUtils.LOGD(TAG, builder.toString());
		GsonRequest<ProgramResponse> gsonObjRequest = new GsonRequest<ProgramResponse>(Request.Method.GET, builder.toString(), ProgramResponse.class, null,
				new Response.Listener<ProgramResponse>() {
					@Override
					public void onResponse(ProgramResponse response) {
						try{
							// If Programs is null, size() throws a NullPointerException, which the
							// catch below turns into the common connection error dialog rather
							// than the empty-list message.
							if (response.Programs.size() > 0) {
								mAdapter = new MovieAdapter(response.Programs);
								mMovieRecyclerView.setAdapter(mAdapter);
							}else {
								// The second button is hidden, so this dialog offers a single
								// button, which routes to onDialogPositiveClick or
								// onDialogNegativeClick.
								mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage("No movies scheduled. Please try again later.").withTag("50").isButton2Visible(View.INVISIBLE).show();
							}
						}catch (Exception e){
							mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.common_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();
						}


						// Runs after the success, empty and exception branches alike, so the
						// progress indicator stops whatever the outcome.
						stopProgress();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// NoConnectionError and TimeoutError each get a specific message; any other
				// VolleyError falls through to the common connection error.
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
		// The tag groups this request in Volley's queue, so it can be cancelled by tag.
		gsonObjRequest.setTag("CS_MOVIE_REQUEST");
		MayoMovieWorldApplication.getInstance().addToRequestQueue(gsonObjRequest);


	}

	private MovieAdapter.OnItemClickListener OnMovieItemClickListener = new MovieAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(View v, int position, ProgramItem obj) {
			AnalyticsManager.sendEvent(SCREEN_LABEL, "onitemclick", obj.Description);
			MovieShowDatetimeActivity.launch(ThursdaySeniorsActivity.this, obj, "thursdayseniors");
		}
	};

	@Override
	public void onDialogPositiveClick(Dialog dialog, int tagid) {
		// Tag 50 matches the "50" given to each dialog this screen shows, so acknowledging any of
		// them dismisses it and closes the screen.
		if (tagid == 50) {
			dialog.dismiss();
			finish();
		}
	}

	@Override
	public void onDialogNegativeClick(Dialog dialog, int tagid) {
		// The negative button acts the same as the positive one for tag 50.
		if (tagid == 50) {
			dialog.dismiss();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so these animations apply to the closing transition.
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}

}
