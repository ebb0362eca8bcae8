/*
 * Shows the inbox rows in a RecyclerView fed by a cursor loader. onCreateView builds the list and
 * its adapter, then restarts loader 105 with this fragment as its callbacks. onCreateLoader
 * queries AppProvider.URI_INBOX, and onLoadFinished hands each delivered cursor to the adapter, so
 * the list follows what the loader delivers.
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
import in.cdac.ners.psa.mobile.android.national.modules.home.adapter.VolunteerInBoxAdapter;

/**
 * Lists rescue inbox rows (alerts received as a volunteer) through a cursor loader.
 */
public class VolunteerInBoxFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Must exist before the first onLoadFinished; onCreateView assigns it before starting the
     * loader.
     */
    private VolunteerInBoxAdapter adVolunteerInbox;

    public static VolunteerInBoxFragment newInstance() {
        return new VolunteerInBoxFragment();
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.nav_rescue_inbox);
    }

    @Override
    public int getMenuId() {
        return R.id.nav_rescue_inbox;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emergency_inbox, container, false);

        TextView txtDescription = rootView.findViewById(R.id.txtDescription);
        txtDescription.setText(getResources().getString(R.string.txt_description_volunteer));

        RecyclerView rvInbox = rootView.findViewById(R.id.listviewInbox);
        rvInbox.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rvInbox.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The field is assigned inside this call, before the loader starts below. restartLoader,
        // unlike initLoader, drops any earlier loader 105 and queries anew each time the view is
        // created.
        rvInbox.setAdapter(adVolunteerInbox = new VolunteerInBoxAdapter(getActivity()));
        // 105 is not used by the other loaders of the activity.
        getActivity().getSupportLoaderManager().restartLoader(105, null, this);

        return rootView;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null projection, selection, arguments and sort order: all columns and rows, in the
        // provider's default order.
        return new CursorLoader(getActivity(), AppProvider.URI_INBOX, null, null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // The old cursor that swapCursor returns is dropped here; CursorLoader closes the cursors
        // it delivered once they are replaced.
        adVolunteerInbox.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }
}
