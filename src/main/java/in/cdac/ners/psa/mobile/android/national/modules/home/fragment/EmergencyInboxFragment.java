/*
 * Lists every row of the victim inbox content URI in a vertically scrolling RecyclerView with
 * dividers between items. A cursor loader with id 106 on the activity's LoaderManager queries the
 * provider, and each finished load swaps the new cursor into the adapter.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.AppProvider;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseFragment;
import in.cdac.ners.psa.mobile.android.national.modules.home.adapter.EmergencyInboxAdapter;

public class EmergencyInboxFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onCreateView before the loader starts, because onLoadFinished writes into it.
     */
    private EmergencyInboxAdapter adEmergencyInbox;

    @Override
    public String getTitle() {
        return getResources().getString(R.string.nav_emer_inbox);
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emergency_inbox, container, false);

        TextView txtDescription = rootView.findViewById(R.id.txtDescription);
        txtDescription.setText(getResources().getString(R.string.txt_description_victim));

        RecyclerView rvEmergencyInbox = rootView.findViewById(R.id.listviewInbox);
        rvEmergencyInbox.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvEmergencyInbox.setLayoutManager(llm);
        // The adapter is assigned inline before restartLoader on the next line, so it already
        // exists when the first load result arrives.
        rvEmergencyInbox.setAdapter(adEmergencyInbox = new EmergencyInboxAdapter(getActivity()));
        // restartLoader replaces any existing loader with id 106 on the activity's LoaderManager,
        // so each new view runs a fresh query.
        getActivity().getSupportLoaderManager().restartLoader(106, null, this);

        return rootView;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No projection, selection or sort order is given, so the query returns all columns of all
        // rows in the provider's default order.
        return new CursorLoader(getActivity(), AppProvider.URI_VICTIM_INBOX, null, null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adEmergencyInbox.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }
}
