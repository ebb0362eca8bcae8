/*
 * Binds a list of GuardianInfo contacts to rows showing each contact's name and primary number,
 * with an optional checkbox per row. The list passed to the constructor is the only data source:
 * getCount, getItem and getView read it directly, so changes to that list object appear after
 * notifyDataSetChanged. Callers turn checkbox mode on with showSelectCheckBox and then refresh.
 * Ticking a box writes the state straight back into the matching GuardianInfo, which is how
 * selections reach whoever owns the list.
 */
package in.cdac.ners.psa.mobile.android.national.modules.profile.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.model.GuardianInfo;

import java.util.ArrayList;

public class EmergencyContactArrayAdapter extends ArrayAdapter {
    private static final String TAG = EmergencyContactArrayAdapter.class.getSimpleName();
    /**
     * Selection mode flag read on every getView; a change only affects the rows once the list is
     * redrawn.
     */
    private boolean showCheckBox = false;
    private int layoutResourceId;
    private Context mContext;
    private ArrayList<GuardianInfo> contactList;

    /**
     * The context must be an Activity, since getView casts it to obtain a LayoutInflater.
     */
    public EmergencyContactArrayAdapter(Context context, int layoutResourceId, ArrayList<GuardianInfo> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.contactList = data;
    }

    public void showSelectCheckBox(boolean isShown) {
        this.showCheckBox = isShown;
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
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.textName = (TextView) row.findViewById(R.id.txt_name);
            holder.textNum = (TextView) row.findViewById(R.id.txt_num);
            holder.checkBox = (CheckBox) row.findViewById(R.id.checkBox);
            // New rows start with the checkbox hidden; the showCheckBox branch below sets the
            // final visibility for every row, new or recycled.
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setChecked(eInfo.isChecked());

            holder.textName.setText(contactList.get(position).getName());
            holder.textNum.setText("" + contactList.get(position).getPrimaryContactNo());

            row.setTag(holder);

        } else {
            // Recycled row: reuse its cached views and rebind every field, since it may have shown
            // another contact before.
            holder = (ViewHolder) row.getTag();
            holder.checkBox.setChecked(contactList.get(position).isChecked());

            holder.textName.setText(contactList.get(position).getName());
            holder.textNum.setText("" + contactList.get(position).getPrimaryContactNo());
        }
        Log.i(TAG, "lv" +eInfo);

        if (showCheckBox) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setEnabled(true);
            holder.checkBox.setChecked(eInfo.isChecked());
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        final ViewHolder finalHolder = holder;
        // A fresh listener is attached on each bind so it writes to the GuardianInfo of the
        // current position, not the one the recycled row showed earlier.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eInfo.setChecked(finalHolder.checkBox.isChecked());
            }
        });
        return row;
    }


    public class ViewHolder {
        CheckBox checkBox;
        TextView textName;
        TextView textNum;
    }


}
