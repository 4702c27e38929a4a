/*
 * Draws a tab strip inside a horizontal scroll view and keeps it in step with a ViewPager both
 * ways. Tapping a tab sets the pager's page, and the pager's page-change listener selects the tab,
 * scrolls it into view and redraws the indicator. setCustomTabView, and setDistributeEvenly if
 * wanted, must come before setViewPager, the only place they are read. Indicator colours can
 * change at any time.
 */
package ticketnew.mayomovieworld.com.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable strip of tabs for a ViewPager, one tab per page. Each tab is inflated from the
 * custom tab layout, the words of the page title going one to each of its text views; the selected
 * tab is marked with a bar in the indicator colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip mTabStrip;
    private int mTabViewLayoutId;
    private int[] mTabViewTextViewIds;
    private int[] mIndicatorColors = new int[0];
    private boolean mDistributeEvenly;
    /**
     * Shared with TabStrip.onDraw, which draws the indicator under this child.
     */
    private int mSelectedPosition;
    private ViewPager mViewPager;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, giving evenly weighted tabs room to
        // share.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabView(int layoutResId, int... textViewIds) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewIds = textViewIds;
    }

    public void setSelectedIndicatorColors(int... colors) {
        mIndicatorColors = colors;
        mTabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooks the old pager so it no longer moves the tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageChangeListener);
        mTabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Rebuilds every tab from the adapter; pages added later need another setViewPager.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = inflater.inflate(mTabViewLayoutId, mTabStrip, false);
            // The last text view takes whatever words are left over.
            String[] words = String.valueOf(adapter.getPageTitle(i)).split(" ", mTabViewTextViewIds.length);
            // With two text view ids, the title "Now Showing" fills both. A one-word title fills
            // only the first, leaving the second with its layout text.
            for (int w = 0; w < words.length; w++) {
                ((TextView) tab.findViewById(mTabViewTextViewIds[w])).setText(words[w]);
            }
            if (mDistributeEvenly) {
                // Zero width with weight one splits the strip's width equally. The cast holds
                // because inflating with the strip as parent gives LinearLayout params.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab);
        }
        // Marks the pager's current page so the strip starts in step.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        mSelectedPosition = position;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
        View selected = mTabStrip.getChildAt(position);
        if (selected != null) {
            // Brings the tab's left edge to the start of the view, as far as the scroll range
            // allows.
            smoothScrollTo(selected.getLeft(), 0);
        }
        mTabStrip.invalidate();
    }

    private class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint();
        /**
         * Three dp in pixels, which is six on a density-2 screen.
         */
        private final int mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw unless this is cleared, so the indicator would never
            // appear.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(mSelectedPosition);
            if (selected != null && mIndicatorColors.length > 0) {
                // Colours cycle by position: with three colours, tab 4 uses the second.
                mPaint.setColor(mIndicatorColors[mSelectedPosition % mIndicatorColors.length]);
                canvas.drawRect(selected.getLeft(), getHeight() - mIndicatorHeight, selected.getRight(), getHeight(), mPaint);
            }
        }
    }
}
