/*
 * Shows one movie's banner, poster, title, language and certificate, with buttons for the synopsis
 * and the trailer, and a tabbed pager of show dates fetched from the server. onCreate reads the
 * ProgramItem extra and binds these fixed views. onResume hides the pager, shows progress and
 * requests the schedule again each time the screen comes back, and onStop cancels that request. A
 * non-empty response becomes one pager page and tab per date. onShowTimeItemClicked pairs a tapped
 * show time with the current page's date to open TicketActivity. Empty or failed responses show a
 * dialog whose buttons finish the activity, and onActivityResult reports a trailer player that
 * failed to start.
 */
package ticketnew.mayomovieworld.com.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;
import java.util.List;

import ticketnew.mayomovieworld.com.MayoMovieWorldApplication;
import ticketnew.mayomovieworld.com.R;
import ticketnew.mayomovieworld.com.adapter.ViewPagerAdapter;
import ticketnew.mayomovieworld.com.model.ProgramItem;
import ticketnew.mayomovieworld.com.model.ScheduleResponse;
import ticketnew.mayomovieworld.com.model.ScheduleShowDate;
import ticketnew.mayomovieworld.com.model.ScheduleShowTime;
import ticketnew.mayomovieworld.com.toolbox.GsonRequest;
import ticketnew.mayomovieworld.com.ui.widget.AppDialog;
import ticketnew.mayomovieworld.com.ui.widget.SlidingTabLayout;
import ticketnew.mayomovieworld.com.utils.AnalyticsManager;
import ticketnew.mayomovieworld.com.utils.LogUtils;
import ticketnew.mayomovieworld.com.utils.PrefUtil;
import ticketnew.mayomovieworld.com.utils.URLs;
import ticketnew.mayomovieworld.com.utils.WordUtils;

public class MovieShowDatetimeActivity extends BaseActivity implements AppDialog.AppDialogListener {

    private static final String TAG = LogUtils.makeLogTag(MovieShowDatetimeActivity.class);
    private static final String SCREEN_LABEL = "Show Date";
    public static final String EXTRA_PROGRAM_ITEM = "MovieShowDatetimeActivity:ProgramItem";
    public static final String EXTRA_FROM_PAGE = "";
    /**
     * Origin string that launch passes in; it is forwarded to every ViewPagerAdapter built in
     * loadScheduleDetails.
     */
    String fromPage;
    String RateCardID;
    private ProgramItem mProgramItem;
    private Handler mHandler = new Handler();
    private GsonRequest<ScheduleResponse> gsonObjRequest;
    private AppDialog mDialog;
    /**
     * Replaced by each schedule response. Pager page i and tab i both come from element i of this
     * list, and onShowTimeItemClicked relies on that.
     */
    private ArrayList<ScheduleShowDate> mScheduleDateItems;

    /**
     * To keep track of the tabs.
     */
    private ViewPager mPager;
    SlidingTabLayout mSlidingTabLayout = null;
    private NetworkImageView mPhotoView;
    private NetworkImageView mPhotoSmall;
    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mCertificate;
    private TextView mGenre;
    private Button mbSynopsis;
    private Button mbTrailer;
    /**
     * Image loader taken from the application object and shared by both NetworkImageViews.
     */
    ImageLoader imageLoader = MayoMovieWorldApplication.getInstance().getImageLoader();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // The theme's isFloatingWindow attribute decides both the window size and whether the
        // toolbar shows a close icon or an up icon.
        final boolean shouldBeFloatingWindow = shouldBeFloatingWindow();
        if (shouldBeFloatingWindow) {
            setupFloatingWindow();
        }

        // Set up the toolbar.
        final Toolbar toolbar = getActionBarToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(shouldBeFloatingWindow ? R.drawable.ic_ab_close :
                    R.drawable.ic_up);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Clear the title once the toolbar has been initialized:
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setTitle("");


                }
            });
        }
        // The title runnable posted just above stays queued on the main looper even though the
        // handler field is replaced here.
        mHandler = new Handler();
        mProgramItem = (ProgramItem) getIntent().getSerializableExtra(EXTRA_PROGRAM_ITEM);
        // Read under EXTRA_FROM_PAGE, the same key launch writes with putExtra.
        fromPage = getIntent().getStringExtra(EXTRA_FROM_PAGE);
        mTitle = (TextView) findViewById(R.id.movie_title);
        mSubtitle = (TextView) findViewById(R.id.movie_language);
        mCertificate = (TextView) findViewById(R.id.movie_certificate);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        mPhotoView = (NetworkImageView) findViewById(R.id.movieImage);
        mPhotoSmall = (NetworkImageView) findViewById(R.id.movie_small_image);
        mbSynopsis = (Button) findViewById(R.id.bsynopsis);
        mbTrailer = (Button) findViewById(R.id.btrailer);
        mDialog = AppDialog.getInstance(this);
        // Each tab is inflated from date_item_layout, with three text views identified by the
        // given ids.
        mSlidingTabLayout.setCustomTabView(R.layout.date_item_layout, R.id.pageTitle1, R.id.pageTitle2, R.id.pageTitle3);
        // The error image is set before the URL, so a failed load falls back to it.
        mPhotoView.setErrorImageResId(R.drawable.mayo_no_image);
        try {
            // The preference pattern is formatted with a size folder and the program id:
            // "473_207/" for the banner here and "80_110/" for the small poster below. A bad
            // pattern or a null item throws, and the exception is only printed, so that image
            // stays unset.
            mPhotoView.setImageUrl(String.format(PrefUtil.getImageURL(MayoMovieWorldApplication.getInstance()), "473_207/", String.valueOf(mProgramItem.PID)), imageLoader);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPhotoSmall.setErrorImageResId(R.drawable.small);
        try {
            mPhotoSmall.setImageUrl(String.format(PrefUtil.getImageURL(MayoMovieWorldApplication.getInstance()), "80_110/", String.valueOf(mProgramItem.PID)), imageLoader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTitle.setText(WordUtils.capitalize(mProgramItem.Description.toLowerCase(), null));
        mSubtitle.setText(mProgramItem.Language);
        mCertificate.setText(mProgramItem.Rating_Description);

        mPager = (ViewPager) findViewById(R.id.viewpager);

        mbSynopsis.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                // Opens the detail screen for the same program, passing the banner view and the
                // value 1.
                MovieDetailActivity.launch(MovieShowDatetimeActivity.this, findViewById(R.id.movieImage), mProgramItem, 1);

            }

        });

        /**
         * Handle the video player
         *
         */
        if (mProgramItem.Trailer_Url != null && mProgramItem.Trailer_Url.trim().length() > 0) {
            // The trailer button is shown and wired only when Trailer_Url is non-null and not
            // blank. Otherwise the else branch hides it with GONE, so the player can never be
            // reached.
            mbTrailer.setVisibility(View.VISIBLE);
            mbTrailer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trailer_Url is passed as the video id, with playback starting at 0 ms,
                    // autoplay on and lightbox mode off.
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                            MovieShowDatetimeActivity.this, "YOUR_YOUTUBE_API_KEY", mProgramItem.Trailer_Url, 0, true, false);
                    if (intent != null) {
                        if (canResolveIntent(intent)) {
                            // Request code 1 is the code onActivityResult checks to detect a
                            // player that failed to start.
                            startActivityForResult(intent, 1);
                        } else {
                            // Could not resolve the intent - must need to install or update the YouTube API service.
                            YouTubeInitializationResult.SERVICE_MISSING
                                    .getErrorDialog(MovieShowDatetimeActivity.this, 2).show();
                        }

                    }
                }
            });

        } else {

            mbTrailer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pager stays hidden until loadScheduleDetails shows it, so pages from an earlier
        // visit are not visible while the schedule reloads.
        mPager.setVisibility(View.GONE);

        showProgress();
        // Called on every resume, so returning from TicketActivity or the player fetches the
        // schedule again.
        makeShowDateHttpRequest();

    }

    private void makeShowDateHttpRequest() {
        // The schedule URL is built from the program's PID, Program_Type and RateCardID.
        Uri.Builder builder = Uri.parse(URLs.getSchedule(this, mProgramItem.PID, mProgramItem.Program_Type, mProgramItem.RateCardID)).buildUpon();
        LogUtils.LOGD(TAG, builder.toString());
        gsonObjRequest = new GsonRequest<ScheduleResponse>(Request.Method.GET, builder.toString(), ScheduleResponse.class, null,
                new Response.Listener<ScheduleResponse>() {
                    @Override
                    public void onResponse(ScheduleResponse response) {
                        try {

                            Log.e("Movie",String.valueOf(response));
                            // A null ScheduleDateItems throws at this line and falls into the
                            // catch, which shows the generic connection error.
                            LogUtils.LOGD(TAG, String.valueOf(response.ScheduleDateItems.size()));
                            mScheduleDateItems = response.ScheduleDateItems;
                            if (mScheduleDateItems.size() > 0) {
                                loadScheduleDetails();
                            } else {
                                mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage("No movies scheduled. Please try again later.").withTag("50").isButton2Visible(View.INVISIBLE).show();

                            }
                        } catch (Exception ex) {
                            mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.common_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();

                        }
                        // Runs after both branches and after the catch, so progress stops once any
                        // response has been handled.
                        stopProgress();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError shows no_connection_error, TimeoutError shows
                        // connection_timeout, and any other error shows common_connection_error.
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
        gsonObjRequest.setTag("SHOW_DATE_REQUEST");
        MayoMovieWorldApplication.getInstance().addToRequestQueue(gsonObjRequest);


    }

    private void loadScheduleDetails(){
        try {
               List<String> tmpTitles = new ArrayList<String>();
               // Builds the tab titles in the same order as the dates: three dates give three
               // titles, with title i taken from date i's DisplayDate.
               for (int i = 0; i < mScheduleDateItems.size(); i++) {

                   ScheduleShowDate tmpDate = mScheduleDateItems.get(i);
                   tmpTitles.add(tmpDate.DisplayDate);

               }
               mPager.setVisibility(View.VISIBLE);
               ViewPagerAdapter adapter = new ViewPagerAdapter(this, this, mScheduleDateItems, tmpTitles,fromPage,mProgramItem.RateCardID);
               mPager.setAdapter(adapter);
               // The first date is selected each time the schedule loads.
               mPager.setCurrentItem(0);

               mSlidingTabLayout
                       .setSelectedIndicatorColors(
                               getResources().getColor(R.color.theme_primary_light));

               mSlidingTabLayout.setDistributeEvenly(false);

               // Builds the tabs from the pager that was just given its adapter. Any exception in
               // this method is only logged, so the pager may stay visible without tabs.
               mSlidingTabLayout.setViewPager(mPager);
       }catch(Exception ex){
           LogUtils.LOGE(TAG,ex.getMessage());
       }
    }

    /**
     * Finds the date from the pager's current page, so a tap is matched with whichever date is on
     * screen. For example, on page 2 it sends mScheduleDateItems.get(2).MobDisplayDate to
     * TicketActivity together with the time and the program. An index out of range or a null item
     * is only logged.
     */
    public void onShowTimeItemClicked(View v, ScheduleShowTime item) {
        try {
            ScheduleShowDate currentShowDate = mScheduleDateItems.get(mPager.getCurrentItem());
            AnalyticsManager.sendEvent(SCREEN_LABEL, "onitemclick", "Schedule Id - " + item.Schedule_ID);
            TicketActivity.launch(this, item, mProgramItem, currentShowDate.MobDisplayDate);
        }catch(Exception ex){
            LogUtils.LOGE(TAG,ex.getMessage());
        }

    }


    /**
     * The caller's activity starts this screen with the item and origin string as extras. The
     * translate-in / scale-out pair used here is the reverse of the one onBackPressed applies.
     */
    public static void launch(BaseActivity activity, ProgramItem item, String fromPage) {

        Intent i = new Intent(activity, MovieShowDatetimeActivity.class);
        i.putExtra(EXTRA_PROGRAM_ITEM, item);
        i.putExtra(EXTRA_FROM_PAGE, fromPage);
        activity.startActivity(i);

        activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Sizes the window from the floating_width and floating_height dimensions, keeps it fully
     * opaque, and dims what lies behind it to 40%.
     */
    private void setupFloatingWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getResources().getDimensionPixelSize(R.dimen.floating_width);
        params.height = getResources().getDimensionPixelSize(R.dimen.floating_height);
        params.alpha = 1.0f;
        params.dimAmount = 0.4f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(params);
    }

    /**
     * Returns true only when the theme resolves isFloatingWindow to a non-zero value. A null theme
     * or a missing attribute gives false.
     */
    private boolean shouldBeFloatingWindow() {
        Resources.Theme theme = getTheme();
        boolean shouldBeFloatingWindow = false;
        TypedValue typedValue = new TypedValue();
        if (theme != null &&
                theme.resolveAttribute(R.attr.isFloatingWindow, typedValue, true)) {
            shouldBeFloatingWindow = (typedValue.data == 0 ? false : true);
        }
        return shouldBeFloatingWindow;
    }


    @Override
    public void onStop() {
        // onResume always assigns gsonObjRequest before onStop can run, so the cancel below has a
        // request to act on.
        super.onStop();

        dismissProgress();
        // onResume asks again for the schedule.
        gsonObjRequest.cancel();

    }

    @Override
    public void onDialogPositiveClick(Dialog dialog, int tagid) {
        // Every dialog in this class carries tag "50". When the callback reports tagid 50, either
        // button closes both the dialog and the screen.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result other than OK from the trailer player means it failed to initialize
        if (requestCode == 1 && resultCode != RESULT_OK) {
            // The player's result intent gives the reason it failed. A user-recoverable reason
            // shows the YouTube error dialog; any other reason is formatted into the error_player
            // string and shown as a long toast.
            YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(intent);
            if (errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(this, 0).show();
            } else {
                String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has finished the activity, so this pair replaces the
        // default closing animation.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}
