/*
 * Supplies one ViewPager page per title, each a RecyclerView of that date's show times grouped
 * under screen headings. instantiateItem reorders the date's show times so that each screen's
 * times sit together and records where each screen's group starts. It then wraps a
 * ShowTimeRecyclerAdapter in a SimpleSectionedRecyclerViewAdapter, which inserts the headings.
 * Taps on open times go straight to the owning MovieShowDatetimeActivity. The pager saves and
 * restores a per-page scroll position array through ScrollState.
 */
package ticketnew.mayomovieworld.com.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ticketnew.mayomovieworld.com.R;
import ticketnew.mayomovieworld.com.model.ScheduleShowDate;
import ticketnew.mayomovieworld.com.model.ScheduleShowTime;
import ticketnew.mayomovieworld.com.ui.MovieShowDatetimeActivity;
import ticketnew.mayomovieworld.com.ui.widget.ScrollState;

public class ViewPagerAdapter extends PagerAdapter {
    private String fromPage = "";
    private int[] scrollPosition = new int[0];
    private List<String> titles = new ArrayList<String>();
    private ShowTimeArrayAdapter adapter = null;
    private OnShowTimeClickListener mListener;
    private final Context context;
    private ArrayList<ScheduleShowDate> _list;
    private final MovieShowDatetimeActivity _activity;
    private int rateCardID;

    /**
     * Leaves fromPage and rateCardID at their field defaults; with rateCardID 0,
     * ShowTimeRecyclerAdapter chooses none of its label texts.
     */
    public ViewPagerAdapter(Context context, MovieShowDatetimeActivity activity, ArrayList<ScheduleShowDate> items,
                            List<String> itemtitles,String fromPage) {
        this.context = context;
        _activity = activity;
        titles = itemtitles;
        this._list = items;
        // One slot per title; getCount uses titles while instantiateItem indexes items, so the two
        // lists must line up by index.
        scrollPosition = new int[itemtitles.size()];

        for (int i = 0; i < titles.size(); i++) {
            scrollPosition[i] = 0;
        }
    }

    public ViewPagerAdapter(Context context, MovieShowDatetimeActivity activity, ArrayList<ScheduleShowDate> mScheduleDateItems
            , List<String> tmpTitles, String fromPage,int rateCardID) {
        this.context = context;
        this.fromPage=fromPage;
        this.rateCardID = rateCardID;
        _activity = activity;
        titles = tmpTitles;
        this._list = mScheduleDateItems;
        scrollPosition = new int[tmpTitles.size()];

        for (int i = 0; i < titles.size(); i++) {
            scrollPosition[i] = 0;
        }
    }

    @Override
    public String getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's RecyclerView itself as the key, so equality
        // identifies the page.
        return view.equals(object);
    }

    @Override
    public void finishUpdate(View view) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Only a ScrollState replaces the array; any other saved state is ignored and the current
        // positions stay.
        if (state instanceof ScrollState) {
            ScrollState myState = (ScrollState) state;
            scrollPosition = myState.getScrollPos();
        }
    }

    @Override
    public Parcelable saveState() {
        return new ScrollState(scrollPosition);
    }

    @Override
    public void startUpdate(View view) {
    }

    @Override
    public Object instantiateItem(View pager, int position) {
        // position indexes _list, so it needs at least as many dates as there are titles;
        // ShowTimes and every Screen_Name must be non-null for the loops below.
        ArrayList<ScheduleShowTime> showTimeItems = _list.get(position).ShowTimes;
        ArrayList<String> screens = new ArrayList<>();
        List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();
        ArrayList<ScheduleShowTime> temp = new ArrayList<>();
        screens.clear();
        // Collects the distinct screen names in first-seen order.
        for (int i = 0; i < showTimeItems.size(); i++) {
            String screen = showTimeItems.get(i).Screen_Name;
            if (!screens.contains(screen))
                screens.add(screen);
        }
        temp.clear();
        for (int j = 0; j < screens.size(); j++) {
            String sc = screens.get(j);
            // A section starts at temp's size before that screen's times are appended: times [A1,
            // B1, A2] on screens A and B give temp [A1, A2, B1] with sections (0, A) and (2, B).
            sections.add(new SimpleSectionedRecyclerViewAdapter.Section(temp.size(), sc));
            for (ScheduleShowTime showTime : showTimeItems) {
                if (showTime.Screen_Name.equals(sc))
                    temp.add(showTime);
            }
        }

        // Built on the regrouped temp list, so row positions match the section offsets.
        final ShowTimeRecyclerAdapter showTimeRecyclerAdapter = new ShowTimeRecyclerAdapter(context, temp,fromPage,rateCardID);
        final RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setAdapter(showTimeRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        recyclerView.setPadding(5, 0, 5, 0);
        // Only gives toArray its element type; its length equals the section count, so toArray
        // fills it in place.
        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
        SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new
                SimpleSectionedRecyclerViewAdapter(context, R.layout.section, R.id.txtLocation,
                showTimeRecyclerAdapter);
        mSectionedAdapter.setSections(sections.toArray(dummy));
        // Replaces the plain adapter set above, so the list shows headings while the wrapped
        // adapter still supplies the rows.
        recyclerView.setAdapter(mSectionedAdapter);
        showTimeRecyclerAdapter.setOnItemSelectedListener(new ShowTimeRecyclerAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ScheduleShowTime showtimeItem) {
                // Show-time taps go to the activity that was passed to the constructor.
                _activity.onShowTimeItemClicked(view, showtimeItem);
            }
        });
        ((ViewPager) pager).addView(recyclerView, 0);
        // Returned as its own key, which isViewFromObject and destroyItem rely on.
        return recyclerView;
    }

    @Override
    public void destroyItem(View pager, int position, Object view) {
        ((ViewPager) pager).removeView((RecyclerView) view);
    }

    public interface OnShowTimeClickListener {
        void onClick(View itemView, ScheduleShowTime showtimeItem);
    }

    public void setOnShowTimeClickListener(OnShowTimeClickListener listener) {
        this.mListener = listener;
    }
}
