/*
 * Shows one film's details from the ProgramItem carried in its intent. The picture is fetched
 * through the shared image loader, and the text fields are filled straight from the item. launch
 * opens it with a shared-element transition from the tapped picture, and the up arrow reverses
 * that transition on the way back.
 */
package ticketnew.mayomovieworld.com.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import ticketnew.mayomovieworld.com.MayoMovieWorldApplication;
import ticketnew.mayomovieworld.com.R;
import ticketnew.mayomovieworld.com.model.ProgramItem;
import ticketnew.mayomovieworld.com.utils.AnalyticsManager;
import ticketnew.mayomovieworld.com.utils.PrefUtil;
import ticketnew.mayomovieworld.com.utils.WordUtils;

/**
 * A film's details: its picture, title, language, rating, genre, cast, release date and synopsis.
 */
public class MovieDetailActivity extends BaseActivity {

    /**
     * Prefix of the screen-view name, followed by a dash and the film's description.
     */
    private static final String SCREEN_LABEL = "Movie Detail";
    public static final String EXTRA_PROGRAM_ITEM = "MovieDetailActivity:ProgramItem";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        Toolbar toolbar = getActionBarToolbar();
        // The toolbar comes from the layout via BaseActivity; it must exist here or these calls
        // throw.
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the shared-element transition in reverse before closing, instead of a
                // plain finish.
                supportFinishAfterTransition();
            }
        });
        setTitle("Synopsis");

        // The intent must carry the item under EXTRA_PROGRAM_ITEM; without it the lines below
        // throw.
        ProgramItem item = (ProgramItem) getIntent().getSerializableExtra(EXTRA_PROGRAM_ITEM);
        AnalyticsManager.sendScreenView(SCREEN_LABEL + "-" + item.Description);
        NetworkImageView image = (NetworkImageView) findViewById(R.id.movieImage);
        image.setErrorImageResId(R.drawable.mayo_no_image);
        // Fills the stored image pattern with the 473_207 size folder and the PID. The error image
        // shows if the fetch fails. The title below is lowercased and then each word capitalised,
        // so "THE LION KING" shows as "The Lion King".
        image.setImageUrl(String.format(PrefUtil.getImageURL(MayoMovieWorldApplication.getInstance()), "473_207/", String.valueOf(item.PID)),
                MayoMovieWorldApplication.getInstance().getImageLoader());
        ((TextView) findViewById(R.id.movie_title)).setText(WordUtils.capitalize(item.Description.toLowerCase(), null));
        ((TextView) findViewById(R.id.movie_language)).setText(item.Language);
        ((TextView) findViewById(R.id.movie_certificate)).setText("Rating: " + item.Rating_Description);
        ((TextView) findViewById(R.id.movie_genre)).setText("Genre: " + item.Genre);
        ((TextView) findViewById(R.id.movie_cast)).setText("Cast: " + item.cast);
        ((TextView) findViewById(R.id.movie_release)).setText("Release date: " + item.Release_Date);
        ((TextView) findViewById(R.id.movie_synopsis)).setText(item.Synopsis1);
    }

    /**
     * Opens the film's details, the tapped picture moving into the details' picture. The caller
     * tells who it is: 1 the show-time screen, 2 Coming Soon.
     */
    public static void launch(BaseActivity activity, View sharedView, ProgramItem item, int fromPage) {
        Intent intent = new Intent(activity, MovieDetailActivity.class);
        intent.putExtra(EXTRA_PROGRAM_ITEM, item);
        // This transition name must match the one on the details picture for the picture to
        // animate across.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, "movie_image");
        activity.startActivity(intent, options.toBundle());
    }
}
