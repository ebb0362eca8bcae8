/*
 * Binds rows of a cursor holding victim-inbox records to a RecyclerView, one card per rescuer
 * showing name with age, signal id, mobile number, received time and a photo thumbnail. Each bind
 * copies the current cursor row into a VictimInbox, fills the text views through format string
 * resources, and stores the object on the holder. Tapping the view-more button opens an
 * EmergencyInboxItemDialog for the entry stored by the most recent bind. The photo is always
 * fetched from the server by mobile number.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.cdac.ners.psa.mobile.android.national.GlobalConfig;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.home.fragment.EmergencyInboxItemDialog;
import in.cdac.ners.psa.mobile.android.national.modules.model.VictimInbox;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Constants;
import in.cdac.ners.psa.mobile.android.national.widgets.CursorRecyclerViewAdapter;

import java.util.Date;

public class EmergencyInboxAdapter extends CursorRecyclerViewAdapter<EmergencyInboxAdapter.ViewHolder> {
    private final LayoutInflater mInflater;
    private RequestOptions requestOptions;

    public EmergencyInboxAdapter(Context context) {
        super(context, null);
        this.mInflater = LayoutInflater.from(context);


        // Shared options for every thumbnail load: center-crop into the view, with the
        // upload-photo drawable as placeholder while loading.
        requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.im_upload_photo);

    }

    private static final String PROFILE_IMAGE_URL = "image/rescuer_photo_thumb?mobileNo=";

    /**
     * Reads the cursor's current row by column name, so the query feeding this adapter must
     * project every victim_inbox_* column used here. A null cursor yields an empty VictimInbox
     * rather than null.
     */
    private VictimInbox cursorToVictim(Cursor cursor) {
        VictimInbox victimInbox = new VictimInbox();

        if (cursor != null) {
            victimInbox.setId(cursor.getLong(cursor.getColumnIndex("victim_inbox_id")));
            victimInbox.setSignalId(cursor.getLong(cursor.getColumnIndex("victim_inbox_signal_id")));
            victimInbox.setRescuerName(cursor.getString(cursor.getColumnIndex("victim_inbox_rescuer_name")));
            victimInbox.setRescuerAge(cursor.getInt(cursor.getColumnIndex("victim_inbox_rescuer_age")));
            victimInbox.setRescuerMobileNumber(cursor.getString(cursor.getColumnIndex("victim_inbox_rescuer_mobile_number")));
            // The photo is never read from the cursor, so onBindViewHolder relies on the network
            // thumbnail alone.
            victimInbox.setRescuerPhoto(null);
            victimInbox.setRescuerLatitude(cursor.getDouble(cursor.getColumnIndex("victim_inbox_rescuer_latitude")));
            victimInbox.setRescuerLongitude(cursor.getDouble(cursor.getColumnIndex("victim_inbox_rescuer_longitude")));
            victimInbox.setRescuerLocationUrl(cursor.getString(cursor.getColumnIndex("victim_inbox_rescuer_location_url")));
            victimInbox.setReceivedTime(cursor.getLong(cursor.getColumnIndex("victim_inbox_received_time")));
        }

        return victimInbox;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Cursor cursor) {
        VictimInbox victimInbox = cursorToVictim(cursor);
        viewHolder.setData(victimInbox);
        viewHolder.imgView.setVisibility(View.VISIBLE);

        // rescuer_name is filled with the name, then the age; volunteer_signal_id and
        // volunteer_mobile_value each take one argument.
        viewHolder.txtName.setText(String.format(mContext.getResources().getString(R.string.rescuer_name), victimInbox.getRescuerName(), victimInbox.getRescuerAge()));
        viewHolder.txtSignalId.setText(String.format(mContext.getResources().getString(R.string.volunteer_signal_id), victimInbox.getSignalId()));
        viewHolder.txtMobile.setText(String.format(mContext.getResources().getString(R.string.volunteer_mobile_value), victimInbox.getRescuerMobileNumber()));

        // Date(long) interprets the stored received time as milliseconds since the epoch.
        Date receivedDate = new Date(victimInbox.getReceivedTime());
        String formattedTime = Constants.DATE_FORMATTER_GENERAL.format(receivedDate);
        viewHolder.txtTime.setText(String.format(mContext.getResources().getString(R.string.volunteer_received_time), formattedTime));

        // The URL ends in the rescuer's mobile number. Glide cancels the holder's earlier request
        // and shows the placeholder first, so a recycled holder does not keep the previous
        // rescuer's photo while loading.
        Glide.with(mContext)
                .load(getHostUrl() + PROFILE_IMAGE_URL + victimInbox.getRescuerMobileNumber())
                .apply(requestOptions)
                .into(viewHolder.imgView);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_emergency_inbox, null));
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtName;
        TextView txtMobile;
        TextView txtTime;
        TextView txtSignalId;
        Button btnViewMore;
        ImageView imgView;
        /**
         * Set on every bind, so a click always opens the dialog for the record the holder
         * currently shows.
         */
        VictimInbox victimInbox;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtMobile = itemView.findViewById(R.id.txtMobile);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtSignalId = itemView.findViewById(R.id.txtSignalId);
            btnViewMore = itemView.findViewById(R.id.btn_view_more);
            imgView = itemView.findViewById(R.id.imgView);

            btnViewMore.setOnClickListener(this);
        }

        public void setData(VictimInbox victimInbox) {
            this.victimInbox = victimInbox;
        }

        @Override
        public void onClick(View v) {
            // mContext must be a FragmentActivity, since the dialog is shown through its support
            // fragment manager under the tag "Id".
            FragmentActivity activity = (FragmentActivity) mContext;
            EmergencyInboxItemDialog emergencyInboxItemDialog = EmergencyInboxItemDialog.getInstance(victimInbox);
            emergencyInboxItemDialog.show(activity.getSupportFragmentManager(), "Id");
        }
    }

    /**
     * Returns the https base URL from STATE_DOMAIN and STATE_PORT with a trailing slash, built the
     * same way as in the current emergency inbox list adapter.
     */
    public String getHostUrl() {

        String hostUrl =  String.format("https://%s.emergency-service.example:%s",
                GlobalConfig.STATE_DOMAIN, String.valueOf(GlobalConfig.STATE_PORT));
        hostUrl = hostUrl + "/";


        return hostUrl;
    }
}
