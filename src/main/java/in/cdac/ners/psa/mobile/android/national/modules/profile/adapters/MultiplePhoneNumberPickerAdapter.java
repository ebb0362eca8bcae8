/*
 * Lists the phone numbers of one contact, each held as its own GuardianInfo, in the fixed
 * item_multi_contact layout, and reports a tapped number to a registered
 * OnPhoneNumberClickedListener. It reads the list passed to its constructor for count, items and
 * rows, and its context must be an Activity for inflation.
 */
package in.cdac.ners.psa.mobile.android.national.modules.profile.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.model.GuardianInfo;

import java.util.ArrayList;

public class MultiplePhoneNumberPickerAdapter extends ArrayAdapter {
    private static final String TAG = MultiplePhoneNumberPickerAdapter.class.getSimpleName();
    private ArrayList<GuardianInfo> contactList;
    private Context mContext;
    private OnPhoneNumberClickedListener listener;

    public MultiplePhoneNumberPickerAdapter(Context mContext, ArrayList<GuardianInfo> contactList) {
        super(mContext, R.layout.item_multi_contact, contactList);
        this.mContext = mContext;
        this.contactList = contactList;
    }

    public void setOnPhoneNumberClickedListener(OnPhoneNumberClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public GuardianInfo getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        final GuardianInfo eInfo = contactList.get(position);

        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(R.layout.item_multi_contact, parent, false);
            holder = new ViewHolder();
            holder.tvNumber = (TextView) row.findViewById(R.id.tv_mobile_number);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }
        // Rebinding the click listener on each getView ties a recycled row to its current
        // position; taps while no listener is set are ignored.
        holder.tvNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    System.out.println("Ping");
                    listener.onPhoneNumberClicked(getItem(position));

                }
            }
        });
        holder.tvNumber.setText(String.valueOf(eInfo.getPrimaryContactNo()));
        return row;
    }

    /**
     * Callback for a tapped number; it receives the whole GuardianInfo for that row, not just the
     * number text.
     */
    public interface OnPhoneNumberClickedListener {
        void onPhoneNumberClicked(GuardianInfo guardianInfo);
    }

    /**
     * Cached in the row tag so recycled rows skip the findViewById lookup.
     */
    public class ViewHolder {
        TextView tvNumber;

    }


}
