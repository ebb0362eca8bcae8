/*
 * Shows one rescuer's details from a VictimInbox entry as an untitled dialog: name with age,
 * mobile number, received time, a photo and a map. The factory stores the entry in the fragment
 * arguments, and onCreateView reads it back, fills the views and loads the photo either from
 * embedded bytes or from the server thumbnail endpoint. It then adds a child SupportMapFragment
 * whose async callback is this dialog, so onMapReady runs later to centre the map on the rescuer's
 * coordinates and drop a named marker. Tapping the underlined number places a call only when phone
 * permission is already held, since nothing here requests it.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.cdac.ners.psa.mobile.android.national.GlobalConfig;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.model.VictimInbox;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PermissionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;

/**
 * To display Inbox Message i.e each Volunteer Details
 */
public class EmergencyInboxItemDialog extends DialogFragment implements OnMapReadyCallback {

    /**
     * Relative path appended to getHostUrl(); the rescuer's mobile number follows as the mobileNo
     * query value.
     */
    private static final String PROFILE_IMAGE_URL = "image/rescuer_photo_thumb?mobileNo=";
    /**
     * Built in onCreateView and used only by the Glide thumbnail load.
     */
    private RequestOptions requestOptions;
    private static final String PARAM_VICTIM_INBOX = "param_victim_inbox";
    /**
     * Set from the arguments in onCreateView; if no arguments exist it stays null, the text views
     * keep their layout defaults and the map gets no marker.
     */
    private VictimInbox victimInbox;

    /**
     * Passing the entry through a Bundle lets it be restored when the fragment is recreated;
     * putSerializable requires VictimInbox to be Serializable.
     */
    public static EmergencyInboxItemDialog getInstance(VictimInbox victimInbox) {
        EmergencyInboxItemDialog fragment = new EmergencyInboxItemDialog();
        // STYLE_NO_TITLE combined with the platform Theme gives a dialog with no title bar.
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_VICTIM_INBOX, victimInbox);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getHostUrl() {
        // Builds an https origin from the state domain and port in GlobalConfig; the trailing
        // slash added next lets PROFILE_IMAGE_URL be appended without a separator of its own.
        String url = String.format("https://%s.state-service.example:%s", GlobalConfig.STATE_DOMAIN, String.valueOf(GlobalConfig.STATE_PORT));
        url = url + "/";
        return url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_inbox_listview_item, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            victimInbox = (VictimInbox) bundle.getSerializable(PARAM_VICTIM_INBOX);
        }
        requestOptions = new RequestOptions();
        // centerCrop fills the ImageView, and the placeholder drawable is shown until the
        // thumbnail arrives.
        requestOptions.centerCrop().placeholder(R.drawable.im_upload_photo);
        final TextView txtTitle = view.findViewById(R.id.txtTitle);
        final TextView txtName = view.findViewById(R.id.txtName);
        final TextView txtMobile = view.findViewById(R.id.txtMobile);
        TextView txtTime = view.findViewById(R.id.txtTime);
        final ImageView imgView = view.findViewById(R.id.imgView);
        ImageView imgViewClose = view.findViewById(R.id.imgViewClose);
        // OR-ing in the underline flag keeps the existing paint flags while marking the number as
        // tappable.
        txtMobile.setPaintFlags(txtMobile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        imgViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // The entry must be non-null here because its mobile number is part of the thumbnail
        // query.
        if (victimInbox != null && victimInbox.getRescuerPhoto() == null) {
            Glide.with(getActivity())
                    .load(getHostUrl() + PROFILE_IMAGE_URL + victimInbox.getRescuerMobileNumber())
                    .apply(requestOptions)
                    .into(imgView);
        }

        txtTitle.setText("Volunteer Details");
        if (victimInbox != null) {
            // For example, name A and age 30 are shown as "A (30)".
            txtName.setText(victimInbox.getRescuerName() + " (" + victimInbox.getRescuerAge() + ")");
            txtMobile.setText(victimInbox.getRescuerMobileNumber() + "");
            // The Date constructor reads receivedTime as epoch milliseconds, and the formatter
            // uses the device's default time zone with a 24-hour clock.
            Date date = new Date(victimInbox.getReceivedTime());
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            txtTime.setText(sdf.format(date) + "");
            // An embedded photo is decoded and shown directly; the server thumbnail is fetched
            // above only when there is none.
            if (victimInbox.getRescuerPhoto() != null) {

                Bitmap bitmap = BitmapFactory.decodeByteArray(victimInbox.getRescuerPhoto(), 0, victimInbox.getRescuerPhoto().length);
                // Scaled to 200 by 200 regardless of aspect ratio, and with filtering off.
                bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
                imgView.setImageBitmap(bitmap);
            }
        }

        txtMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is dialled as shown, leading zero included.
                String mobileno = txtMobile.getText().toString();
                // From API 23 on, PermissionUtils checks the whole phone permission group, while
                // older versions check only CALL_PHONE; if the check fails, the tap does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final ArrayList<String> allPermissions = PermissionUtils.getPhoneGrpPermissionList();
                    boolean isResult = PermissionUtils.checkPermissionResult(allPermissions, getActivity());
                    if (isResult) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + mobileno));
                        // NEW_TASK is set so the dialer can start as its own task.
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(callIntent);
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + mobileno));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(callIntent);
                    }
                }
            }
        });
        try {
            // Added as a child fragment into the mapview container so the map lives inside this
            // dialog; if this throws, the dialog is still returned, just without a map.
            fragment = new SupportMapFragment();
            getChildFragmentManager().beginTransaction().add(R.id.mapview, fragment).commit();
            fragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * The map fragment is created in onCreateView, and mMap is assigned only when onMapReady is
     * called.
     */
    private SupportMapFragment fragment;
    private GoogleMap mMap;

    //to show the current location using google map
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        try {
            // Only the my-location layer needs fine or coarse location permission; the camera move
            // and the rescuer marker do not.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }
            // The compass, zoom buttons, all gestures and the map toolbar are switched on before
            // the camera moves.
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(true);
            //To scroll the map
            mMap.getUiSettings().setAllGesturesEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(true);
            if (mMap != null && victimInbox != null) {
                // For zooming automatically to the location of the marker
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(victimInbox.getRescuerLatitude(), victimInbox.getRescuerLongitude())).zoom(16).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // The marker sits at the same coordinates as the camera target, and its title
                // shows the rescuer's name when tapped.
                mMap.addMarker(new MarkerOptions().position(new LatLng(victimInbox.getRescuerLatitude(), victimInbox.getRescuerLongitude())).title(victimInbox.getRescuerName()));
            } else {
                Log.d("###", "map is null");

            }
        } catch (Exception e) {
            // Any exception is only printed, so the map keeps its default view.
            e.printStackTrace();
        }

    }
}
