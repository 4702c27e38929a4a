/*
 * Binds a list of ProgramItem films into RecyclerView cards that show a capitalised title, the
 * language, a rating badge and a poster loaded through the application's shared Volley
 * ImageLoader. onCreateViewHolder inflates each card and records the parent's Context, which
 * getSelectedItemDrawable needs to resolve the theme's selectable background, so that drawable can
 * only be built once a view holder has been created. Each ViewHolder keeps the ProgramItem it was
 * last bound to. It reports taps, with their position and item, to one listener held in a static
 * field that every MovieAdapter instance shares.
 */
package ticketnew.mayomovieworld.com.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import ticketnew.mayomovieworld.com.MayoMovieWorldApplication;
import ticketnew.mayomovieworld.com.R;
import ticketnew.mayomovieworld.com.model.ProgramItem;
import ticketnew.mayomovieworld.com.utils.PrefUtil;
import ticketnew.mayomovieworld.com.utils.WordUtils;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.ViewHolder> {

    private List<ProgramItem> programs;
    /**
     * Fetched once per adapter from the application singleton and handed to every poster view in
     * onBindViewHolder.
     */
    ImageLoader imageLoader =  MayoMovieWorldApplication.getInstance().getImageLoader();

    public MovieAdapter(List<ProgramItem> programs) {
        this.programs = programs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Stored for getSelectedItemDrawable, which runs during binding; RecyclerView always
        // creates a holder before binding it, so the field is set by then.
        context = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_movie, viewGroup, false);
        return new ViewHolder(v);
    }

    Context context;

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Any exception while binding, such as from a null Description or Rating_Description, is
        // printed and swallowed, and the row keeps whatever the earlier steps had already set.
        try{
            ProgramItem program = programs.get(i);
        // Lower-cased first so capitalize starts from one casing whatever the source data uses.
        viewHolder.movieName.setText(WordUtils.capitalize(program.Description.toLowerCase(), null));
        viewHolder.movieLanguage.setText(program.Language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            viewHolder.cardView.setForeground(getSelectedItemDrawable());
            viewHolder.cardView.setClickable(true);
        }
        // Both rating views are reset on every bind because cards are recycled: the badge is shown
        // by default and the text label only in the fallback branch.
        viewHolder.movieRating.setVisibility(View.GONE);
        viewHolder.imgRating.setVisibility(View.VISIBLE);
        // Matching is on the lower-cased code, so "12A" and "12a" both pick fgc_12a; a code
        // outside the six known ones, e.g. "15", makes the badge INVISIBLE (keeping its space) and
        // shows "15" upper-cased in the text label.
        if(program.Rating_Description.toLowerCase().equals("12a")){
            viewHolder.imgRating.setImageResource(R.drawable.fgc_12a);
        }else if(program.Rating_Description.toLowerCase().equals("15a")){
            viewHolder.imgRating.setImageResource(R.drawable.fgc_15a);
        }else if(program.Rating_Description.toLowerCase().equals("18")){
            viewHolder.imgRating.setImageResource(R.drawable.fgc_18);
        }
        else if(program.Rating_Description.toLowerCase().equals("pg")){
            viewHolder.imgRating.setImageResource(R.drawable.fgc_pg);
        }
        else if(program.Rating_Description.toLowerCase().equals("16")){
            viewHolder.imgRating.setImageResource(R.drawable.fgc_16);
        }
        else if(program.Rating_Description.toLowerCase().equalsIgnoreCase("g")){
            viewHolder.imgRating.setImageResource(R.drawable.fgc_g);
        }
        else{
            viewHolder.imgRating.setVisibility(View.INVISIBLE);
            viewHolder.movieRating.setVisibility(View.VISIBLE);
            viewHolder.movieRating.setText(program.Rating_Description.toUpperCase());
        }
        // Kept on the holder so onClick passes the item bound at the time of the tap.
        viewHolder.setItem(program);
            // Set before the URL so a failed load shows the no-image placeholder.
            viewHolder.movieImage.setErrorImageResId(R.drawable.mayo_no_image);
            // The URL pattern comes from preferences; String.format fills its placeholders with
            // the size segment "473_207/" and then the PID, in that order.
            String imageUrl = String.format(PrefUtil.getImageURL(MayoMovieWorldApplication.getInstance()), "473_207/", String.valueOf(program.PID));
            viewHolder.movieImage.setImageUrl(imageUrl, imageLoader);
            Log.e("movieImage", imageUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.cardView.setForeground(getSelectedItemDrawable());
            viewHolder.cardView.setClickable(true);
        }}catch (Exception e){
        e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of throwing.
        return (null == programs) ? 0 : programs.size();
    }

    /**
     * Static, so setting a listener on any MovieAdapter replaces the one used by every holder of
     * every instance.
     */
    static OnItemClickListener mItemClickListener;

    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        MovieAdapter.mItemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView movieName;
        public TextView movieLanguage;
        public TextView movieRating;
        public ProgramItem mProgram;
        public NetworkImageView movieImage;
        public ImageView imgRating;
        public CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            movieName = (TextView) itemView.findViewById(R.id.movieName);
            movieLanguage = (TextView) itemView.findViewById(R.id.movieLanguage);
            movieRating = (TextView) itemView.findViewById(R.id.tvRating);
            movieImage = (NetworkImageView) itemView.findViewById(R.id.movieImage);
            imgRating=(ImageView)itemView.findViewById(R.id.imgRating);
            cardView = (CardView) itemView.findViewById(R.id.movieCardView);
            // The whole item view receives taps, and the holder itself handles them.
            itemView.setOnClickListener(this);
        }

        public void setItem(ProgramItem program) {
            mProgram = program;
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getPosition gives the holder's position from its last layout; with no listener
                // set the tap is ignored.
                mItemClickListener.onItemClick(v, getPosition(), mProgram);
            }
        }
    }

    /**
     * Resolves selectableItemBackground from the theme of the Context saved in onCreateViewHolder,
     * and recycles the TypedArray once the drawable has been read, since the array must not be
     * used after recycle.
     */
    public Drawable getSelectedItemDrawable() {
        int[] attrs = new int[]{R.attr.selectableItemBackground};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        Drawable selectedItemDrawable = ta.getDrawable(0);
        ta.recycle();
        return selectedItemDrawable;
    }

    /**
     * Receives the tapped view, its position and the ProgramItem bound to it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ProgramItem program);
    }
}
