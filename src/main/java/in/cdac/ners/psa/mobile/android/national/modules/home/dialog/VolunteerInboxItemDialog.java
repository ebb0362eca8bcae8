/*
 * Shows one rescue inbox message as a full-screen dialog with no title: the victim's name and age,
 * place, received time, rescuer status and a map marker at the victim's position. The signal id
 * travels in the fragment arguments, is read in onCreateView and becomes the loader's row filter,
 * and the loaded cursor fills the text views and the inbox record. The map loads asynchronously,
 * so the map callback and the loader callback can finish in either order. Both call setLocation,
 * which draws only once the map and the record are both present.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.dialog;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.AppProvider;
import in.cdac.ners.psa.mobile.android.national.modules.model.RescueInbox;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Constants;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;

/**
 * To get the selected message in full screen
 */
public class VolunteerInboxItemDialog extends DialogFragment implements OnMapReadyCallback, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Argument key under which getInstance stores the signal id and onCreateView reads it back.
     */
    private static final String SIGNAL_ID = "signal_id";
    /**
     * Stays -1 when no arguments are set, and the query then filters on signal id -1.
     */
    private long mSignalId = -1;
    /**
     * Set by populateData from the first loaded row; until then it is null, which setLocation
     * treats as not ready.
     */
    private RescueInbox mRescueInbox;
    private TextView txtName, txtTime, txtStatus;
    private TextView txtPlace;
    // Map
    private GoogleMap mMap;
    private MapView mapView;

    // Add the objects to the arguments
    public static VolunteerInboxItemDialog getInstance(long signalId) {
        // Call the constructor
        VolunteerInboxItemDialog dialogFragment = new VolunteerInboxItemDialog();
        // STYLE_NO_TITLE together with the platform's full Theme removes the dialog title bar and
        // fills the screen.
        dialogFragment.setStyle(STYLE_NO_TITLE, android.R.style.Theme);
        // Send the signal id
        Bundle bundle = new Bundle();
        bundle.putLong(SIGNAL_ID, signalId);
        dialogFragment.setArguments(bundle);
        // return the dialog fragment
        return dialogFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the fragment
        View view = inflater.inflate(R.layout.view_inbox_listview_item, container, false);
        // The views must be bound before any loader result arrives, because populateData writes to
        // them.
        initView(savedInstanceState, view);
        // Receive the signal Id
        if (getArguments() != null) {
            mSignalId = getArguments().getLong(SIGNAL_ID);
        }
        // Trigger the Loader
        getActivity().getSupportLoaderManager().restartLoader(101, null, this);
        return view;
    }

    private void initView(Bundle savedInstanceState, View view) {
        txtName = view.findViewById(R.id.txtName);
        txtStatus = view.findViewById(R.id.txtMobile);
        txtTime = view.findViewById(R.id.txtTime);
        ImageView imgUser = view.findViewById(R.id.imgView);
        txtPlace = view.findViewById(R.id.txtPlace);
        ImageView imgClose = view.findViewById(R.id.imgViewClose);
        View divider = view.findViewById(R.id.view);
        imgUser.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);
        txtPlace.setVisibility(View.VISIBLE);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // configuring the Map
        mapView = view.findViewById(R.id.mapview);
        // The MapView's lifecycle has to be forwarded by hand: onCreate receives the saved state
        // here, and onResume, onDestroy and onLowMemory below pass the rest on.
        mapView.onCreate(savedInstanceState);
        // The map is delivered later, in onMapReady.
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A map callback that arrives after the fragment is detached is ignored.
        if (getActivity() == null) return;
        // Map
        mMap = googleMap;
        // Any exception in this block is printed and swallowed, so the remaining UI settings and
        // the marker are skipped for that call.
        try {
            // Only the my-location layer needs a location permission; the victim's marker does not.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setAllGesturesEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(true);
            // If the loader has already delivered the record, the camera and marker are placed
            // now; otherwise populateData places them later.
            setLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLocation() {
        // Both checks are needed because this runs from onMapReady and from populateData, and only
        // whichever finishes second actually draws.
        if (mMap != null && mRescueInbox != null) {
            double latitude = mRescueInbox.getVictimLatitude();
            double longitude = mRescueInbox.getVictimLongitude();
            // Zoom level 16 centres the camera closely on the victim's coordinates.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(16).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(mRescueInbox.getVictimName()));
        }
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    // Update the views
    private void populateData(Cursor cursor) {
        if (getActivity() != null) {
            // Only the first row is used; a null or empty cursor leaves the views unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                mRescueInbox = Utils.convertMessage(cursor);
                if (mRescueInbox != null) {
                    txtName.setText(mRescueInbox.getVictimName() + " (" + mRescueInbox.getVictimAge() + ")");
                    // A place that is null, or the text null in any letter case, counts as missing
                    // and the raw coordinates show instead; for example, latitude 12.5 and
                    // longitude 77.25 display as 12.5, 77.25.
                    if (mRescueInbox.getVictimPlace() != null && !"null".equals(mRescueInbox.getVictimPlace().toLowerCase()))
                        txtPlace.setText(mRescueInbox.getVictimPlace());
                    else txtPlace.setText(mRescueInbox.getVictimLatitude() + ", " + mRescueInbox.getVictimLongitude());

                    // The received time is formatted with the shared general date formatter and
                    // inserted into the localized received-time template.
                    String strDate = Constants.DATE_FORMATTER_GENERAL.format(mRescueInbox.getReceivedTime());
                    txtTime.setText(String.format(getContext().getResources().getString(R.string.emergency_inbox_received_time), strDate));
                    txtStatus.setText(Utils.getRescuerStatus(mRescueInbox.getRescuerStatus()));
                    // Location
                    setLocation();
                }
            }
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d("UT_LOG", "mSignalId: " + mSignalId);
        // With mSignalId 42 the selection is rescue_inbox_signal_id=42. No projection or sort
        // order is given, so all columns come back in the provider's default order.
        return new CursorLoader(getActivity(), AppProvider.URI_INBOX, null,
                "rescue_inbox_signal_id=" + mSignalId, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        populateData(cursor);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
