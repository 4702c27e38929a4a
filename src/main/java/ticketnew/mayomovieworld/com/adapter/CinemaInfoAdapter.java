/*
 * Shows a list of cinema info entries, one text row per entry, and reports taps to the listener
 * given to setOnItemClickListener. The list is held by reference, so the caller's later changes
 * appear once the adapter is notified.
 */
package ticketnew.mayomovieworld.com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ticketnew.mayomovieworld.com.model.CinemaInfoItem;

/**
 * The cinema info list: one row per entry showing its header; a tap is reported with the entry.
 */
public class CinemaInfoAdapter extends RecyclerView.Adapter<CinemaInfoAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<CinemaInfoItem> mItems;
    /**
     * Null until set; taps are ignored while it is null.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int pos, CinemaInfoItem model);
    }

    public CinemaInfoAdapter(Context context, ArrayList<CinemaInfoItem> items) {
        mContext = context;
        mItems = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CinemaInfoItem item = mItems.get(position);
        holder.header.setText(item.getContentHeader());
        // A new listener is set on each bind so that a tap reports the entry now bound to this
        // recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at tap time because rows may have moved since binding.
                    // It is -1 (RecyclerView.NO_POSITION) if the row is being removed.
                    mListener.onItemClick(holder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView header;

        ViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
