/*
 * Adapts an ArrayList of ProgramItem films to list rows with the classic convertView pattern: a
 * row is inflated only when no view is offered for reuse, and a ViewHolder of its looked-up child
 * views lives in the view's tag. Each call to getView sets the capitalised title, the language, a
 * rating badge chosen from six known codes, and a poster requested by PID through the
 * application's shared Volley ImageLoader.
 */
package ticketnew.mayomovieworld.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import ticketnew.mayomovieworld.com.MayoMovieWorldApplication;
import ticketnew.mayomovieworld.com.R;
import ticketnew.mayomovieworld.com.model.ProgramItem;
import ticketnew.mayomovieworld.com.utils.WordUtils;

public class MovieArrayAdapter extends ArrayAdapter<ProgramItem> {
    private Context context;
    private ArrayList<ProgramItem> mProgramItems;
    /**
     * Static and reassigned by each constructor call, so every instance inflates with the Context
     * of the most recently constructed adapter.
     */
    private static LayoutInflater inflater = null;
    ImageLoader imageLoader = MayoMovieWorldApplication.getInstance().getImageLoader();

    public MovieArrayAdapter(Context context, int textViewResourceId, ArrayList<ProgramItem> programItems) {
        super(context, textViewResourceId, programItems);
        this.context = context;
        this.mProgramItems = programItems;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Count and item lookups read the list passed to the constructor directly.
     */
    public int getCount() {
        return mProgramItems.size();
    }

    public ProgramItem getItem(int position) {
        return mProgramItems.get(position);
    }

    /**
     * The row position doubles as the id, so an id follows the position rather than the item.
     */
    public long getItemId(int position) {
        return position;
    }

    public void remove(ProgramItem item) {
        super.remove(item);
    }

    public static class ViewHolder {
        public TextView movieName;
        public TextView movieLanguage;
        public NetworkImageView movieImage;
        public ImageView imgRating;

        public ViewHolder(View v) {
            movieName = (TextView) v.findViewById(R.id.movieName);
            movieLanguage = (TextView) v.findViewById(R.id.movieLanguage);
            movieImage = (NetworkImageView) v.findViewById(R.id.movieImage);
            imgRating=(ImageView)v.findViewById(R.id.imgRating);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ProgramItem program = mProgramItems.get(position);
        ViewHolder viewHolder;

        // A null convertView means nothing can be reused, so a new row and holder are made and the
        // holder is stored with setTag; otherwise the tag returns the holder made when that view
        // was first inflated.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_item_movie, null);
            viewHolder = new ViewHolder(vi);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }
        // Lower-cased first so capitalize starts from one casing; a null Description throws here.
        viewHolder.movieName.setText(WordUtils.capitalize(program.Description.toLowerCase(), null));
        viewHolder.movieLanguage.setText(program.Language);
        // An unknown rating clears the badge, so a recycled row does not keep the previous row's.
        if(program.Rating_Description.toLowerCase().equals("12a")){
            viewHolder.imgRating.setImageResource(R.drawable.fgc_12a);
        }else if(program.Rating_Description.toLowerCase().equals("15a")){
            viewHolder.imgRating.setImageResource(R.drawable.fgc_15a);
        }else if(program.Rating_Description.toLowerCase().equals("16")){
            viewHolder.imgRating.setImageResource(R.drawable.fgc_16);
        }else if(program.Rating_Description.toLowerCase().equals("18")){
            viewHolder.imgRating.setImageResource(R.drawable.fgc_18);
        }
        else if(program.Rating_Description.toLowerCase().equalsIgnoreCase("g")){
            viewHolder.imgRating.setImageResource(R.drawable.fgc_g);
        }
        else if(program.Rating_Description.toLowerCase().equals("pg")){
            viewHolder.imgRating.setImageResource(R.drawable.fgc_pg);
        }
        else{
            viewHolder.imgRating.setImageDrawable(null);
        }
        // The poster URL is built from the PID alone; giving NetworkImageView the new URL repoints
        // a recycled row to this film's poster.
        viewHolder.movieImage.setImageUrl("http://cinema.example/movieimages/" + program.PID + ".jpg", imageLoader);
        return vi;
    }
}
