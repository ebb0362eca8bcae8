/*
 * Base adapter that binds RecyclerView rows from a Cursor. The position-based bind moves the
 * cursor to the row and passes it to the subclass's Cursor bind, and swapCursor replaces the data
 * and refreshes every row.
 */
package in.cdac.ners.psa.mobile.android.national.widgets;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over the rows of a Cursor. Subclasses bind the cursor moved to the row's
 * position.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    private Cursor mCursor;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
    }

    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        // When the move fails, e.g. past the last row, the holder is left as it was.
        if (mCursor.moveToPosition(position)) {
            onBindViewHolder(viewHolder, mCursor);
        }
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as no rows.
        return mCursor == null ? 0 : mCursor.getCount();
    }

    /**
     * Shows the new cursor's rows and returns the old cursor, which the caller may close.
     */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor oldCursor = mCursor;
        mCursor = newCursor;
        notifyDataSetChanged();
        return oldCursor;
    }
}
