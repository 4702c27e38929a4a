/*
 * Merges header rows into a wrapped adapter's list. setSections records each header under its
 * final position. Every lookup then checks that map: header positions get the section layout, and
 * the rest become the wrapped adapter's positions by subtracting the headers above them. View
 * types are shifted by one so the wrapped adapter's types never collide with the header type 0.
 */
package ticketnew.mayomovieworld.com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps a list adapter and puts a header row before the first item of each section. Every other
 * row is handed to the wrapped adapter at that adapter's own position.
 */
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SECTION_TYPE = 0;

    private final Context mContext;
    private final int mSectionResourceId;
    private final int mTextResourceId;
    private final RecyclerView.Adapter mBaseAdapter;
    /** The sections, keyed by the header's position in this adapter. */
    private final SparseArray<Section> mSections = new SparseArray<Section>();

    public SimpleSectionedRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,
                                              RecyclerView.Adapter baseAdapter) {
        mContext = context;
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mBaseAdapter = baseAdapter;
    }

    public static class Section {
        int firstPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    private static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = (TextView) view.findViewById(textResourceId);
        }
    }

    /**
     * The sections come in order of their first position in the wrapped adapter.
     */
    public void setSections(Section[] sections) {
        mSections.clear();
        for (int i = 0; i < sections.length; i++) {
            // Each earlier header pushes this one a row further down.
            mSections.append(sections[i].firstPosition + i, sections[i]);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts the headers keyed above the given position and subtracts them. Example: sections
     * starting at wrapped positions 0 and 3 are keyed 0 and 4. Position 5 has both headers above
     * it and maps to wrapped position 3, while position 1 maps to 0. SparseArray keeps its keys
     * ascending, so the loop can stop at the first key that is not below.
     */
    private int sectionedPositionToPosition(int sectionedPosition) {
        int headersBefore = 0;
        while (headersBefore < mSections.size() && mSections.keyAt(headersBefore) < sectionedPosition) {
            headersBefore++;
        }
        return sectionedPosition - headersBefore;
    }

    @Override
    public int getItemViewType(int position) {
        // Adding one keeps wrapped type 0 apart from SECTION_TYPE; onCreateViewHolder subtracts it
        // again.
        return mSections.get(position) != null ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(view, mTextResourceId);
        }
        return mBaseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header positions got a SectionViewHolder from onCreateViewHolder, which is what makes
        // the cast below hold.
        Section section = mSections.get(position);
        if (section != null) {
            ((SectionViewHolder) holder).title.setText(section.title);
        } else {
            mBaseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemCount() {
        // Each section adds one row, so ten items in two sections give twelve rows.
        return mBaseAdapter.getItemCount() + mSections.size();
    }
}
