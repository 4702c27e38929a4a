/*
 * Shows one date's show times as RecyclerView rows, each with an optional rate-card label, and
 * reports taps on open times to one OnItemSelectedListener. The constructor copies the given list,
 * so the rows do not follow later changes to the caller's list. Each bind resets the typeface and
 * background and fills the label when IsMovieType is non-zero. It then either disables a closed
 * time or attaches a click listener. That listener reads mListener only when tapped, so
 * setOnItemSelectedListener also works after rows are bound.
 */
package ticketnew.mayomovieworld.com.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ticketnew.mayomovieworld.com.R;
import ticketnew.mayomovieworld.com.model.ScheduleShowTime;

public class ShowTimeRecyclerAdapter extends RecyclerView.Adapter<ShowTimeRecyclerAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ScheduleShowTime> mShowTimeItems;
    private OnItemSelectedListener mListener;
    private String fromPage;
    private int rateCardID;


    public ShowTimeRecyclerAdapter(Context ctx, ArrayList<ScheduleShowTime> list, String fromPage, int rateCardID) {
        context = ctx;
        this.fromPage = fromPage;
        this.rateCardID = rateCardID;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        if (list != null)
            mShowTimeItems = new ArrayList<ScheduleShowTime>(list);
        else
            mShowTimeItems = new ArrayList<>();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed but not attached, so the row takes the parent's layout params and
        // RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.time_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        final ScheduleShowTime showtime = mShowTimeItems.get(position);

        viewHolder.showtime.setText(showtime.Show_Time.toUpperCase());
        viewHolder.showtime.setTypeface(Typeface.DEFAULT);
        // Any non-zero IsMovieType shows the label, and its text comes from the adapter-wide
        // rateCardID, e.g. 12 gives "(Sensory Thursday Show)"; other IDs set no text, so the label
        // keeps whatever it already held.
        if (showtime.IsMovieType != 0) {
            viewHolder.kidsDesc.setVisibility(View.VISIBLE);
            if (rateCardID == 2) {
                viewHolder.kidsDesc.setText("(KIDS CLUB)");
            } else if (rateCardID == 12) {
                viewHolder.kidsDesc.setText("(Sensory Thursday Show)");
            } else if (rateCardID == 14) {
                viewHolder.kidsDesc.setText("(Thursday Seniors)");
            }
        } else {
            viewHolder.kidsDesc.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.timeItemLayout.setBackground(getSelectedItemDrawable());
        }
        // Closed times are disabled and coloured; the else branch is needed so a recycled row gets
        // its text colour and a click listener again.
        if (showtime.isClosed) {
            viewHolder.showtime.setTextColor(ContextCompat.getColor(context, R.color.error_color_light));
            viewHolder.kidsDesc.setTextColor(ContextCompat.getColor(context, R.color.error_color_light));
            viewHolder.itemView.setClickable(false);
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.itemView.setOnLongClickListener(null);
            viewHolder.itemView.setLongClickable(false);
            viewHolder.itemView.setFocusable(false);
            viewHolder.showtime.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            viewHolder.showtime.setTextColor(viewHolder.defaultColors);
            viewHolder.kidsDesc.setTextColor(viewHolder.defaultColors);
            // A new listener is attached on each bind and captures this position's showtime; if
            // mListener is null at tap time the tap does nothing.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemSelected(viewHolder.itemView, showtime);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mShowTimeItems.size();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View itemView, ScheduleShowTime showtimeItem);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView showtime,kidsDesc;
        public LinearLayout timeItemLayout;
        public ColorStateList defaultColors;

        public ViewHolder(View v) {
            super(v);
            showtime = (TextView) v.findViewById(R.id.tcShowTime);
            kidsDesc = (TextView) v.findViewById(R.id.txtKids);
            timeItemLayout = (LinearLayout) v.findViewById(R.id.lay_timeItem);
            // Read before any closed styling and used to restore both the time and the label text
            // of open rows.
            defaultColors = showtime.getTextColors();
        }
    }

    /**
     * Resolves selectableItemBackground from the constructor's Context theme and recycles the
     * TypedArray once the drawable has been read.
     */
    public Drawable getSelectedItemDrawable() {
        int[] attrs = new int[]{R.attr.selectableItemBackground};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        Drawable selectedItemDrawable = ta.getDrawable(0);
        ta.recycle();
        return selectedItemDrawable;
    }

    /**
     * Can be set after rows are bound, since each row's click listener looks up mListener when
     * tapped.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }
}
