/*
 * Binds rows of a cursor holding rescue-inbox records to a RecyclerView, one card per signal,
 * showing the victim's name, age and gender, the rescuer status, the signal id and the received
 * time. Each bind reads the cursor's current row by column name and keeps only the signal id on
 * the holder. The update time is read and shown for accepted, rejected or completed signals, and
 * made invisible for assigned ones. Tapping view-more opens a VolunteerInboxItemDialog for the
 * stored signal id.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.home.dialog.VolunteerInboxItemDialog;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Constants;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;
import in.cdac.ners.psa.mobile.android.national.widgets.CursorRecyclerViewAdapter;

import java.util.Date;

public class VolunteerInBoxAdapter extends CursorRecyclerViewAdapter<VolunteerInBoxAdapter.ItemHolder> {

    private final LayoutInflater mInflater;


    public VolunteerInBoxAdapter(Context context) {
        super(context, null);
        // Above Q the inflater comes from the context's system service; on Q and older it comes
        // from LayoutInflater.from. Both branches log the SDK level at error priority under the
        // same tag.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Log.e("######", "V "+Build.VERSION.SDK_INT);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        } else {
            Log.e("######", "V* "+Build.VERSION.SDK_INT);

            mInflater = LayoutInflater.from(context);
        }
    }

    @Override
    public void onBindViewHolder(ItemHolder viewHolder, Cursor cursor) {
        String victimName = cursor.getString(cursor.getColumnIndex("rescue_inbox_victim_name"));
        // Age is read as a string and passed straight into the volunteer_name format together with
        // the name.
        String victimAge = cursor.getString(cursor.getColumnIndex("rescue_inbox_victim_age"));
        String victimGender = cursor.getString(cursor.getColumnIndex("rescue_inbox_victim_gender"));
        long signalId = cursor.getLong(cursor.getColumnIndex("rescue_inbox_signal_id"));
        // Only the signal id is kept on the holder, so a click can hand the dialog nothing but
        // that id.
        viewHolder.setData(signalId);
        int rescuerStatus = cursor.getInt(cursor.getColumnIndex("rescue_inbox_rescuer_status"));

        long receivedTime = cursor.getLong(cursor.getColumnIndex("rescue_inbox_received_time"));


        viewHolder.txtName.setText(String.format(mContext.getResources().getString(R.string.volunteer_name), victimName, victimAge));
        viewHolder.txtGender.setText(victimGender);
        viewHolder.txtSignalStatus.setText(Utils.getRescuerStatus(rescuerStatus));
        viewHolder.txtSignalId.setText(String.format(mContext.getResources().getString(R.string.volunteer_signal_id), signalId));

        Date receivedDate = new Date(receivedTime);
        String formattedTime = Constants.DATE_FORMATTER_GENERAL.format(receivedDate);
        viewHolder.txtTime.setText(String.format(mContext.getResources().getString(R.string.volunteer_received_time), formattedTime));

        // For ASSIGNED the update line is made invisible but keeps its space in the layout. The
        // update_time column is read only for ACCEPT, REJECT or COMPLETE, where the line is shown.
        if (rescuerStatus == Constants.RescuerStatus.ASSIGNED) {
            viewHolder.txtUpdateTime.setVisibility(View.INVISIBLE);
        } else if (rescuerStatus == Constants.RescuerStatus.ACCEPT || rescuerStatus == Constants.RescuerStatus.REJECT || rescuerStatus == Constants.RescuerStatus.COMPLETE) {

            long updateTime = cursor.getLong(cursor.getColumnIndex("rescue_inbox_update_time"));

            viewHolder.txtUpdateTime.setVisibility(View.VISIBLE);

            Date updateDate = new Date(updateTime);
            String formattedUpdateTime = Constants.DATE_FORMATTER_GENERAL.format(updateDate);
            viewHolder.txtUpdateTime.setText(String.format(mContext.getResources().getString(R.string.volunteer_update_time), formattedUpdateTime));
        }
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.item_rescue_inbox,null));
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtName;
        TextView txtTime;
        TextView txtSignalStatus;
        TextView txtGender;
        TextView txtSignalId;
        View btnViewMore;
        TextView txtUpdateTime;
        /**
         * Signal id of the row last bound to this holder; onClick reads it, which is why it is
         * refreshed on every bind.
         */
        private long signalId;

        ItemHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtSignalStatus = itemView.findViewById(R.id.txtSignalStatus);
            txtGender = itemView.findViewById(R.id.txtGender);
            txtSignalId = itemView.findViewById(R.id.txtSignalId);
            btnViewMore = itemView.findViewById(R.id.btn_view_more);
            txtUpdateTime = itemView.findViewById(R.id.txt_update_time);

            btnViewMore.setOnClickListener(this);
        }

        public void setData(long signalId) {
            this.signalId = signalId;
        }

        @Override
        public void onClick(View v) {
            // mContext must be a FragmentActivity to show the dialog through its support fragment
            // manager.
            FragmentActivity activity = (FragmentActivity) mContext;
            VolunteerInboxItemDialog dialog = VolunteerInboxItemDialog.getInstance(signalId);
            dialog.show(activity.getSupportFragmentManager(), "Id");
        }
    }
}
