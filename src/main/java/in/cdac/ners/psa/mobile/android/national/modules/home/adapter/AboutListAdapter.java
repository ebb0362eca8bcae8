/*
 * Feeds an ExpandableListView from a list of AboutData. Each entry is one group whose header shows
 * its title, and whose single child shows its description plus an optional pair of images. Group
 * and child rows inflate their layouts only when no recycled view is passed in, then rebind every
 * field on each call. Ids are plain positions and are declared unstable, so the list keeps no
 * identity for entries across data changes.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.model.AboutData;

import java.util.List;

public class AboutListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Backs both levels: group index N maps to data.get(N) for the group and for its child. The
     * list is kept by reference, so later changes to it are what the adapter reads.
     */
    private final List<AboutData> data;

    public AboutListAdapter(Context context, List<AboutData> data) {
        this._context =context;
        this.data = data;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each group has exactly one child, so the child is the group's own AboutData and
        // childPosition is ignored.
        return this.data.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only childPosition 0 exists, so every child id is 0, and children are told apart by
        // groupPosition alone.
        return childPosition;
    }



    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final AboutData child = (AboutData) getChild(groupPosition,childPosition);



        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_about_expanded,
                    null);
        }


        TextView txtAnswer = convertView
                .findViewById(R.id.txtAnswer);
        ImageView image1 = convertView
                .findViewById(R.id.image1);
        ImageView image2 = convertView
                .findViewById(R.id.image2);
        View images =convertView.findViewById(R.id.images);

        txtAnswer.setText(child.getDescription());
        // An image1 of -1 marks an entry without pictures, and the whole images container is
        // hidden. image2 is shown only together with image1. Both branches set visibility because
        // a recycled view may carry the other state.
        if(child.getImage1() != -1) {
            images.setVisibility(View.VISIBLE);
            image1.setImageResource(child.getImage1());
            image2.setImageResource(child.getImage2());
        }else {
            images.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one, which is what lets getChild ignore childPosition.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.data.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.data.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        AboutData aboutGroup = (AboutData) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_about_collapsed,
                    null);
        }

        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeader);
        // A null typeface with Typeface.BOLD applies bold to the default typeface.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(aboutGroup.getTitle());
        // Marks the header selected while its group is expanded, so state-dependent drawables or
        // colors in the layout can follow expansion.
        lblListHeader.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
