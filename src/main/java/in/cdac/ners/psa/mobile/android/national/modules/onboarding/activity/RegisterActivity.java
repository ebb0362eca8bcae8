/*
 * Hosts the registration screen: it shows a ProfileFragment in registration mode, binds to
 * EmergencyAppService from onStart to onStop, and passes each location fix from the service to the
 * BaseFragment in the container. The service listener is attached when the connection completes
 * and again in onResume while bound, and removed in onPause. On each resume, if neither fine nor
 * coarse location is granted, a dialog explains the location use and, on accept, asks for fine
 * location. Permission results start the location service and are forwarded to the current
 * fragment.
 */
package in.cdac.ners.psa.mobile.android.national.modules.onboarding.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseFragment;
import in.cdac.ners.psa.mobile.android.national.modules.base.BasePermissionActivity;
import in.cdac.ners.psa.mobile.android.national.modules.profile.fragment.ProfileFragment;
import in.cdac.ners.psa.mobile.android.national.modules.service.EmergencyAppService;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Constants;

public class RegisterActivity extends BasePermissionActivity implements EmergencyAppService.LocationUpdateListener
{
    /**
     * Assigned only in onServiceConnected and never reset, so after the first connection it stays
     * non-null even once unbound; mBound is the flag that tells whether the binding is live.
     */
    private EmergencyAppService mService;
    private boolean mBound;

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The cast works only for the in-process LocalBinder the service returns; any other
            // binder type would throw ClassCastException here.
            EmergencyAppService.LocalBinder binder = (EmergencyAppService.LocalBinder) service;
            mService = binder.getService();
            // The listener is registered here as well as in onResume, because the connection
            // completes asynchronously and can arrive after onResume has already run with a null
            // mService.
            mService.setLocationUpdateListener(RegisterActivity.this);
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this only when the service connection is lost unexpectedly, not on a
            // normal unbindService, so onStop clears the flag itself.
            mBound = false;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        initToolBar(false);
        // The registration form is a ProfileFragment created with true and added under the
        // registration tag; location and permission callbacks below are routed to it as a
        // BaseFragment.
        addFragment(ProfileFragment.newInstance(true),Constants.FragmentTags.TAG_REGISTRATION,false);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops fixes from reaching the fragment while paused; the null check covers a pause
        // before the service has ever connected.
        if(mService != null) {
            mService.removeLocationUpdateListener();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(mService != null) {
            // mService can still point at the service after onStop, so the listener is re-attached
            // only while the binding is live.
            if (mBound)
                mService.setLocationUpdateListener(RegisterActivity.this);
        }
        // The dialog appears only when both fine and coarse location are denied, and the check
        // repeats on every resume, so it comes back each time the screen returns without a grant.
        if (ActivityCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog builder = new AlertDialog.Builder(this,R.style.AlertDialogStyle).create();
            builder.setTitle("Using your location");
            builder.setMessage("The App collects your Location data to verify your location for app registration, when app is background, this information will be retained by us.");
            // Accepting asks the base class for fine location under PERMISSION_REQ; the answer
            // returns through permissionGranted or permissionDeclined below.
            builder.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.txt_accept), (dialog, which) -> {                checkRunTimePermission(Constants.PermissionReq.PERMISSION_REQ, Manifest.permission.ACCESS_FINE_LOCATION);
                dialog.dismiss();
            });
            // Rejecting only closes the dialog, so no permission request is made until the next
            // resume.
            builder.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.txt_reject), (dialog, which) -> {
                dialog.dismiss();
            });
            builder.show();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Bind to the location service
        Intent intent = new Intent(this, EmergencyAppService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected is called
        // later on the main thread, not during this call.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the bindService call in onStart; mBound is reset by hand because
        // onServiceDisconnected is not called for a normal unbind.
        unbindService(mConnection);
        mBound = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void permissionGranted(int requestCode)
    {
        // The location service is started before the fragment is told, so fixes can begin as soon
        // as the grant is known.
        EmergencyAppService.startLocationService(this);
        Fragment currentFragment=getCurrentFragment();
        // instanceof is false for null, so no fragment or a fragment that is not a BaseFragment
        // simply gets no forwarded result.
        if(currentFragment instanceof BaseFragment)
        {
            ((BaseFragment)currentFragment).permissionGranted(requestCode);
        }

    }

    @Override
    protected void permissionDeclined(int requestCode)
    {
        Fragment currentFragment=getCurrentFragment();
        if(currentFragment instanceof BaseFragment)
        {
            ((BaseFragment)currentFragment).permissionDeclined(requestCode);
        }

    }

    /**
     * Builds the explicit launch intent that SplashActivity uses for the registration onboarding
     * state.
     */
    public static Intent getIntent(Context context)
    {
      return new Intent(context,RegisterActivity.class);
    }

    @Override
    public void onLocationUpdated(Location newLocation)
    {
        // The fragment update is posted to the UI thread so fragment code runs on the main thread
        // whatever thread the service reports from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment currentFragment= getSupportFragmentManager().findFragmentById(R.id.container);
                if(currentFragment!=null && currentFragment instanceof BaseFragment)
                {
                    // Only latitude and longitude are carried over; accuracy, altitude and time
                    // from the Location are dropped.
                    LatLng latLng=new LatLng(newLocation.getLatitude(),newLocation.getLongitude());
                    ((BaseFragment)currentFragment).setCurrentLocation(latLng);
                }
            }
        });

    }
}
