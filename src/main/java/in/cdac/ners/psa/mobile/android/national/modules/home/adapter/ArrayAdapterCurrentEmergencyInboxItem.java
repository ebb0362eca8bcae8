/*
 * Binds a list of VictimInbox entries to ListView rows showing a rescuer's name, age, mobile
 * number and photo, with a call button and a background color that cycles by row. On first use,
 * getView inflates a row, caches its child views in a ViewHolder stored as the row tag, and
 * rebinds every field. Later calls reuse that holder. The photo comes from stored bytes when
 * present, and otherwise from a thumbnail URL built by getHostUrl plus the mobile number. The call
 * button hands the number to callVolunteer, which opens the dialer.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.cdac.ners.psa.mobile.android.national.GlobalConfig;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.model.VictimInbox;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Constants;

import java.util.ArrayList;
import java.util.Date;

public class ArrayAdapterCurrentEmergencyInboxItem<G> extends ArrayAdapter {


    //Layout and context
    private int layoutResourceId;
    private Context mContext;

    //ArrayList to store the parent elements
    private ArrayList<VictimInbox> victimList;

    private static final String PROFILE_IMAGE_URL = "image/rescuer_photo_thumb?mobileNo=";


    /**
     * Shared by every Glide load here: crops the thumbnail to fill the view and shows the
     * upload-photo drawable until the image arrives.
     */
    private RequestOptions requestOptions;

    public ArrayAdapterCurrentEmergencyInboxItem(Context context, int layoutResourceId, ArrayList<VictimInbox> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        // The same list is handed to the ArrayAdapter superclass, and getCount and getItem read
        // this field, so changes to it appear once the adapter is notified.
        this.victimList = data;
        requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.im_upload_photo);
    }

    @Override
    public int getCount() {
        return victimList.size();
    }

    @Override
    public VictimInbox getItem(int position) {
        return victimList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        notifyDataSetChanged();
        View row = convertView;
        ViewHolder holder = null;

        try {
            if (convertView == null) {
                // mContext must be an Activity for this cast to succeed.
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ViewHolder();
                holder.txtName = row.findViewById(R.id.txtVolunteerName1);
                holder.txtAge = row.findViewById(R.id.txtVolunteerAge1);
                holder.txtMobile = row.findViewById(R.id.txtVolunteerMobile1);
                holder.imgBtnCall = row.findViewById(R.id.imgBtnCall1);
                holder.imgBtnLocation = row.findViewById(R.id.imgBtnLocation1);
                holder.imgView = row.findViewById(R.id.imgVolunteer1);
                holder.frameLayout = row.findViewById(R.id.frame1);
                // The location button is hidden once, when the row is created; nothing later makes
                // it visible, so recycled rows keep it hidden.
                holder.imgBtnLocation.setVisibility(View.INVISIBLE);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each label is a resource prefix concatenated directly with the value, so any
            // separator has to be part of the string resource.
            holder.imgView.setVisibility(View.VISIBLE);
            holder.txtName.setText(mContext.getResources().getString(R.string.emergency_inbox_name) + victimList.get(position).getRescuerName());
            holder.txtMobile.setText(mContext.getResources().getString(R.string.emergency_inbox_mobile) + victimList.get(position).getRescuerMobileNumber());
            Date date = new Date(victimList.get(position).getReceivedTime());
            String formattedTime = Constants.DATE_FORMATTER_GENERAL.format(date);
            holder.txtAge.setText(mContext.getResources().getString(R.string.emergency_inbox_age) + victimList.get(position).getRescuerAge());

            // Stored photo bytes take priority over the network. A non-null array is decoded in
            // place, while null falls through to Glide loading the thumbnail by mobile number.
            if(victimList.get(position).getRescuerPhoto() != null){
                Bitmap bitmap = BitmapFactory.decodeByteArray(victimList.get(position).getRescuerPhoto(), 0, victimList.get(position).getRescuerPhoto().length);
                // A thumbnail still loading for the item this row showed before must not replace it.
                Glide.with(mContext).clear(holder.imgView);
                holder.imgView.setImageBitmap(bitmap);
            }else{
                Glide.with(mContext)
                        .load(getHostUrl() + PROFILE_IMAGE_URL + victimList.get(position).getRescuerMobileNumber())
                        .apply(requestOptions)
                        .into(holder.imgView);
            }

            // The listener is replaced on every bind, so a recycled row dials the number for the
            // position it now shows, not the one it was created for.
            holder.imgBtnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        callVolunteer(victimList.get(position).getRescuerMobileNumber());
                }

            });

            // Colors cycle every three rows: position 0 is red, 1 blue, 2 green, 3 red again, 4
            // blue, and so on.
            if(position % 3 == 0){
                holder.frameLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed));
            }else if(position % 3 == 1){
                holder.frameLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorBlue));
            }else if(position % 3 == 2){
                holder.frameLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen));
            }else{
                holder.frameLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed));

            }

        } catch (Exception e) {
            // Binding errors are printed rather than thrown, and the row is returned as far as
            // binding got.
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Holds the row's child views so they are looked up once per inflated row rather than on every
     * getView call.
     */
    public class ViewHolder {
        TextView txtName;
        TextView txtMobile;
        TextView txtAge;
        ImageButton imgBtnCall;
        ImageButton imgBtnLocation;
        ImageView imgView;
        FrameLayout frameLayout;
    }

    /**
     * Opens the dialer with the number filled in as given; ACTION_DIAL does not place the call.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context.
     */
    public void callVolunteer(String mobileNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mobileNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (SecurityException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds the server base URL with STATE_DOMAIN as the subdomain and STATE_PORT after the
     * colon. It ends in a slash so a relative path such as PROFILE_IMAGE_URL can be appended
     * directly.
     */
    public String getHostUrl() {

        String hostUrl =  String.format("https://%s.emergency-service.example:%s",
                GlobalConfig.STATE_DOMAIN, String.valueOf(GlobalConfig.STATE_PORT));
        hostUrl = hostUrl + "/";
        return hostUrl;
    }
}
