/*
 * Shows a list of cinema info entries fetched over HTTP and opens WebViewActivity for the tapped
 * entry. onCreate sets up the toolbar and a vertical RecyclerView, then sends one GET request
 * whose JSON becomes a CinemaInfoData. A null list is replaced by an empty one before the adapter
 * is built. A failed request only hides the progress indicator: no message is shown, and the list
 * gets no adapter. The up arrow and the back key end with the same exit animation.
 */
package ticketnew.mayomovieworld.com.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import ticketnew.mayomovieworld.com.MayoMovieWorldApplication;
import ticketnew.mayomovieworld.com.R;
import ticketnew.mayomovieworld.com.adapter.CinemaInfoAdapter;
import ticketnew.mayomovieworld.com.model.CinemaInfoData;
import ticketnew.mayomovieworld.com.model.CinemaInfoItem;
import ticketnew.mayomovieworld.com.toolbox.GsonRequest;
import ticketnew.mayomovieworld.com.utils.LogUtils;
import ticketnew.mayomovieworld.com.utils.URLs;

public class ContactActivity extends BaseActivity {
	private static final String TAG = LogUtils.makeLogTag(ContactActivity.class);
	private static final String SCREEN_LABEL = "Contact";

	private Handler mHandler = new Handler();
	private RecyclerView recyclerView;
	private ArrayList<CinemaInfoItem> list;

	/**
	 * Hands the tapped entry to WebViewActivity.
	 */
	CinemaInfoAdapter.OnItemClickListener listener = new CinemaInfoAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(int pos, CinemaInfoItem model) {
			WebViewActivity.launch(ContactActivity.this, model);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cinema_info);
		final Toolbar toolbar = getActionBarToolbar();
		if (toolbar != null) {
			toolbar.setNavigationIcon(R.drawable.ic_up);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Sends the up arrow through onBackPressed, so it gets the same exit animation
					// as the back key.
					ContactActivity.this.onBackPressed();
				}
			});
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Posted, so the title is applied after onCreate and the rest of the current
					// main-thread work.
					toolbar.setTitle("Cinema Info");
				}
			});
		}
		recyclerView = (RecyclerView) findViewById(R.id.rvMovielist);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		makeContactHttpRequest();

	}

	private void makeContactHttpRequest() {
		Uri.Builder builder = Uri.parse(URLs.getMovieContentPrograms(this)).buildUpon();
		// Progress starts before the request is sent, and both callbacks call stopProgress.
		showProgress();
		GsonRequest<CinemaInfoData> gsonObjRequest = new GsonRequest<CinemaInfoData>(
				Request.Method.GET, builder.toString(),
				CinemaInfoData.class, null,
				new Response.Listener<CinemaInfoData>() {
					@Override
					public void onResponse(CinemaInfoData response) {
						try {
							if (response.getContentDTOItem() != null) {
								// Copied into a new ArrayList, so the adapter's list is separate
								// from the one inside the response.
								list = new ArrayList<>(response.getContentDTOItem());
							} else {
								list = new ArrayList<>();
							}
							CinemaInfoAdapter adapter = new CinemaInfoAdapter(ContactActivity.this, list);
							adapter.setOnItemClickListener(listener);
							recyclerView.setAdapter(adapter);

						} catch (Exception e) {
							// An exception here is only printed, and stopProgress below still
							// runs.
							e.printStackTrace();
						}
						stopProgress();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure only stops progress, with no dialog and no adapter set.
				stopProgress();
			}
		});
		// Adding request to request queue
		gsonObjRequest.setTag("CONTACT_REQUEST");
		MayoMovieWorldApplication.getInstance().addToRequestQueue(gsonObjRequest);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed finishes the activity, so this animation replaces the
		// default one.
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}
}
