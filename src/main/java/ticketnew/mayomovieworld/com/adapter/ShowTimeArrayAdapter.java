/*
 * Adapts an ArrayList of ScheduleShowTime entries to list rows that show each time in upper case,
 * recycling rows through a ViewHolder kept in the view's tag. Every bind resets the typeface and,
 * on Lollipop and later, gives the row the theme's selectable background. Closed shows are then
 * set in bold in the theme's light primary colour, and the row's click, long-click and focus
 * handling is stripped.
 */
package ticketnew.mayomovieworld.com.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ticketnew.mayomovieworld.com.R;
import ticketnew.mayomovieworld.com.model.ScheduleShowTime;

public class ShowTimeArrayAdapter extends ArrayAdapter<ScheduleShowTime> {
    private Context context;
    private ArrayList<ScheduleShowTime> mShowTimeItems;
    /**
     * Static and reassigned by each constructor call, so every instance inflates with the Context
     * of the most recently constructed adapter.
     */
    private static LayoutInflater inflater = null;

    public ShowTimeArrayAdapter(Context context, int textViewResourceId, ArrayList<ScheduleShowTime> showtimeItems) {
        super(context, textViewResourceId, showtimeItems);
        this.context = context;
        this.mShowTimeItems = showtimeItems;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mShowTimeItems.size();
    }

    public ScheduleShowTime getItem(int position) {
        return mShowTimeItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void remove(ScheduleShowTime item) {
        super.remove(item);
    }

    public static class ViewHolder {
        public TextView showtime;
        public LinearLayout timeItemLayout;
        /**
         * Read from the freshly inflated TextView before any closed styling, so it holds the
         * layout's own colours for restoring open rows.
         */
        public ColorStateList defaultColors;

        public ViewHolder(View v) {
            showtime = (TextView) v.findViewById(R.id.tcShowTime);
            timeItemLayout = (LinearLayout) v.findViewById(R.id.lay_timeItem);
            defaultColors = showtime.getTextColors();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ScheduleShowTime showtime = mShowTimeItems.get(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            vi = inflater.inflate(R.layout.time_item_layout, null);
            viewHolder = new ViewHolder(vi);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }
        viewHolder.showtime.setText(showtime.Show_Time.toUpperCase());
        // Reset on every bind so a recycled row that showed a closed time in bold goes back to
        // normal weight.
        viewHolder.showtime.setTypeface(Typeface.DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each bind resolves a new selectable background from the theme of the constructor's
            // Context.
            viewHolder.timeItemLayout.setBackground(getSelectedItemDrawable());
        }
        // Only the closed case sets clickability, which a fresh row's defaults match; an open show
        // placed in a recycled closed row gets the row's own text colour back.
        if(showtime.isClosed){
            viewHolder.showtime.setTextColor(ContextCompat.getColor(context, R.color.theme_primary_light));
            vi.setClickable(false);
            vi.setOnClickListener(null);
            vi.setOnLongClickListener(null);
            vi.setLongClickable(false);
            vi.setFocusable(false);
            viewHolder.showtime.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            viewHolder.showtime.setTextColor(viewHolder.defaultColors);
        }
        return vi;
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
}
