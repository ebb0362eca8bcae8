/*
 * Hosts the main navigation-drawer screen, swapping content fragments on drawer selection and
 * relaying location from a bound EmergencyAppService to whichever fragment is current. onStart
 * binds the service and onStop unbinds it; the connection callback registers this activity as the
 * location listener, onPause removes it and onResume re-registers it only while bound. Location
 * permission is checked at creation: a granted fine permission starts the location service,
 * otherwise a consent dialog leads to a runtime request, and background location is asked for
 * separately on Android Q and later. Logout wipes the database, cache and files directories and
 * preferences, then starts the login screen.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;

import in.cdac.ners.psa.mobile.android.national.AppApplication;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.DeRegisterUserInteractor;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.UserConfiguration;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseFragment;
import in.cdac.ners.psa.mobile.android.national.modules.base.BasePermissionActivity;
import in.cdac.ners.psa.mobile.android.national.modules.home.fragment.AboutFragment;
import in.cdac.ners.psa.mobile.android.national.modules.home.fragment.EmergencyInboxFragment;
import in.cdac.ners.psa.mobile.android.national.modules.home.fragment.HomeFragment;
import in.cdac.ners.psa.mobile.android.national.modules.home.fragment.VolunteerInBoxFragment;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.activity.LoginActivity;
import in.cdac.ners.psa.mobile.android.national.modules.profile.fragment.ProfileFragment;
import in.cdac.ners.psa.mobile.android.national.modules.service.EmergencyAppService;
import in.cdac.ners.psa.mobile.android.national.modules.service.fcm.FCMService;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Constants;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the drawer's item listener and as the service's location listener, both registered on
 * this instance.
 */
public class HomeActivity extends BasePermissionActivity implements NavigationView.OnNavigationItemSelectedListener, EmergencyAppService.LocationUpdateListener {

    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Intent extra key; getIntent writes it only when true, and onCreate reads it with a false
     * default, so a missing extra means SOS is off.
     */
    private static final String SOS_ENABLED = "sos_enabled";

    /**
     * Last location forwarded to a fragment; stays null until the first update arrives while a
     * BaseFragment is showing, so getCurrentLocation can return null.
     */
    private LatLng mCurrentLatLng;
    /**
     * Time of the previous back press in milliseconds, starting at 0, so the first press after
     * launch only shows the exit hint.
     */
    private long pressedTime;

    private NavigationView navigationView;
    private UserConfiguration mUserConfiguration;

    /**
     * Keeps its last value after unbinding or disconnecting, so mBound, not a null check, tells
     * whether the binding is live.
     */
    private EmergencyAppService mService;
    private boolean mBound = false;

    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        checkLocationPermission();
        initToolBar(false);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Intent intent = getIntent();
        boolean isSosEnabled = intent.getBooleanExtra(SOS_ENABLED, false);
        // Only a fresh start adds HomeFragment; after recreation the fragment manager restores the
        // existing fragments, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            addFragment(HomeFragment.newInstance(isSosEnabled), "tag_home", false);

        }
        CitizenInfo citizenInfo = DBUtils.getCitizen(this);
        // The drawer header shows the stored person's name only when a citizen record exists;
        // otherwise it keeps the layout's text.
        if (citizenInfo != null) {
            setNavigationTitle(citizenInfo.getPersonName());
        }
        // Cached here and tested at logout, where a null value skips clearing data.
        this.mUserConfiguration = ((AppApplication) getApplication()).getUserConfiguration();
        FCMService.checkSoftwareVersion(getBaseContext());

    }

    public void checkLocationPermission() {


        // Logs true when both fine and coarse location are denied, the same test that opens the
        // consent dialog below.
        Log.e("$$$$$", String.valueOf(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED));
        // Fine location already granted starts the location service via permissionGranted, and
        // execution still continues to the background check below.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            permissionGranted(Constants.PermissionReq.PERMISSION_REQ);
        }

        // The consent dialog appears only when neither fine nor coarse location is held; Accept
        // requests fine location alone, Reject just closes the dialog. With only coarse granted,
        // control goes to the background branch instead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog locationDialog = new AlertDialog.Builder(HomeActivity.this, R.style.AlertDialogStyle).create();
            locationDialog.setTitle("Using your location");
            locationDialog.setMessage("The App collects your Location data to verify your location, this information will be retained by us.");
            locationDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getResources().getString(R.string.txt_accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkRunTimePermission(Constants.PermissionReq.PERMISSION_REQ, Manifest.permission.ACCESS_FINE_LOCATION);
                    dialog.dismiss();
                }
            });
            locationDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getResources().getString(R.string.txt_reject), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            locationDialog.show();

        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ArrayList<String> permissions = new ArrayList<>();
            // Below Android Q the list stays empty and no request is made, so this branch has
            // effect only on Q and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                showRationalPermission(permissions, true, Constants.PermissionReq.PERMISSION_REQ, true);

            }
        }
    }


    public void setNavigationTitle(String title) {
        // Header 0 is the first drawer header; a missing header is skipped, but the tvName view
        // inside it is assumed to exist.
        View headerView = navigationView.getHeaderView(0);
        if (headerView != null) {
            TextView tvName = headerView.findViewById(R.id.tvName);
            tvName.setText(title);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops receiving location updates while paused.
        if (mService != null) {
            // The listener is removed while paused, but the binding itself lasts until onStop.
            mService.removeLocationUpdateListener();
        }
    }

    @Override
    public void onResume() {
        // Starts getting location updates
        super.onResume();
        // On first launch the bind started in onStart has normally not completed by now, so mBound
        // is false and onServiceConnected registers the listener instead; this branch re-registers
        // after a pause while still bound.
        if (mService != null && mBound) {
            mService.setLocationUpdateListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.isLocationAvailable(this, true);
        Intent intent = new Intent(this, EmergencyAppService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, and each bind here is paired
        // with the unbind in onStop.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        unbindService(mConnection);
        // Cleared by hand because an explicit unbind does not trigger onServiceDisconnected.
        mBound = false;
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to EmergencyAppService: cast the IBinder and get the service instance
            EmergencyAppService.LocalBinder binder = (EmergencyAppService.LocalBinder) service;
            mService = binder.getService();
            mService.setLocationUpdateListener(HomeActivity.this);
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Called only when the service's process is lost unexpectedly; mService is left as it
            // was.
            mBound = false;

        }
    };


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Two presses within 2000 ms exit: a press at 10000 then one at 11500 passes (12000 >
            // 11500), while one at 12500 only shows the hint.
            if (pressedTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
                finish();
            } else {
                Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT).show();
            }
        }
        // Updated on every press, including one that just closed the drawer, so a back press
        // within two seconds of closing it exits.
        pressedTime = System.currentTimeMillis();
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home always clears the stack and re-adds a fresh HomeFragment; the other screens do so
        // only when a fragment of that type is not already current, so reselecting them keeps the
        // existing instance.
        switch (id) {
            case R.id.nav_home:
                clearFragmentStack();
                addFragment(HomeFragment.newInstance(false), "tag_home", true);
                break;
            case R.id.nav_rescue_inbox:
                if (!(getCurrentFragment() instanceof VolunteerInBoxFragment)) {
                    clearFragmentStack();
                    addFragment(VolunteerInBoxFragment.newInstance(), "tag_volunteer_inbox", true);
                }
                break;
            case R.id.nav_emer_inbox:
                if (!(getCurrentFragment() instanceof EmergencyInboxFragment)) {
                    clearFragmentStack();
                    addFragment(new EmergencyInboxFragment(), "tag_emergency_inbox", true);
                }
                break;
            case R.id.nav_profile:
                if (!(getCurrentFragment() instanceof ProfileFragment)) {
                    clearFragmentStack();
                    addFragment(ProfileFragment.newInstance(false), "tag_profile", true);
                }
                break;
            case R.id.nav_about:
                if (!(getCurrentFragment() instanceof AboutFragment)) {
                    clearFragmentStack();
                    addFragment(AboutFragment.newInstance(), "tag_about", true);
                }
                break;
            case R.id.nav_appinfo:
                // Opens the system settings page for this package; any failure to start it is
                // printed and otherwise ignored.
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);}catch (Exception ex)
                { ex.printStackTrace();}
                break;
            case R.id.nav_logout:
                // Logout is confirmed first; the dialog cannot be cancelled by tapping outside or
                // pressing back, so a button must be chosen.
                AlertDialog logoutDialog = new AlertDialog.Builder(HomeActivity.this, R.style.AlertDialogStyleNormal).create();
                logoutDialog.setTitle(getResources().getString(R.string.nav_logout));
                logoutDialog.setMessage(getResources().getString(R.string.msg_logout));
                logoutDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.proceed), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is cleared when the network check fails.
                        if (Utils.isNetworkAvailable(HomeActivity.this, true)) {
                            Toast.makeText(getApplicationContext(), "Log Out", Toast.LENGTH_LONG).show();
                            DeRegisterUserInteractor deRegisterUserInteractor = new DeRegisterUserInteractor() {
                                @Override
                                public void deRegisterUser(String userName, InteractorCallback<String> callback) {

                                }

                                @Override
                                public int getRequestId() {
                                    return 0;
                                }
                            };
                            // Clearing proceeds only with a user configuration loaded: database,
                            // cache and files directories, then preferences, after which the login
                            // screen starts and this activity finishes so back cannot return here.
                            if (mUserConfiguration != null) {
                                DBUtils.clearData(getApplicationContext());
                                deleteDir(getCacheDir());
                                deleteDir(getFilesDir());
                                PreferencesManager.clearPreferences(HomeActivity.this);
                                HomeActivity.this.startActivity(LoginActivity.getIntent(HomeActivity.this));
                                HomeActivity.this.finish();
                                Toast.makeText(getApplicationContext(), "Logout!!!", Toast.LENGTH_LONG).show();

                            } else {
                                Toast.makeText(getApplicationContext(), "Web base url is null", Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        }
                    }
                });
                logoutDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.go_back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Because selecting Logout checked that drawer item, going back re-checks
                        // Home.
                        navigationView.setCheckedItem(R.id.nav_home);
                        clearFragmentStack();
                        dialog.dismiss();
                    }
                });
                logoutDialog.setCancelable(false);
                logoutDialog.show();
                break;
        }
        // Every branch, including Logout while its dialog is open, closes the drawer, and
        // returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /** A folder is deleted only once it is empty, so its files go first. */
    private static boolean deleteDir(File dir) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion; e.g. cache/a/b.txt deletes b.txt, then a, then cache itself. Results of child
        // deletions are ignored, so the return value reports only dir.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /**
     * NEW_TASK with CLEAR_TASK clears the existing task so this activity becomes its root,
     * dropping any screen behind it.
     */
    public static Intent getIntent(Context context, boolean isSosEnabled) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (isSosEnabled) {
            intent.putExtra(SOS_ENABLED, true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void permissionGranted(int requestCode) {
        // Every grant, whatever the request code, starts the location service before the current
        // fragment, if it is a BaseFragment, hears of the grant.
        EmergencyAppService.startLocationService(this);
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).permissionGranted(requestCode);

        }
    }

    @Override
    protected void permissionDeclined(int requestCode) {
        // Declines only go to the current fragment; no service is started or stopped here.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).permissionDeclined(requestCode);

        }
    }

    public void setSelectedMenuId(int id) {
        navigationView.setCheckedItem(id);
    }

    @Override
    public void onLocationUpdated(final Location newLocation) {
        // Posting to the UI thread keeps fragment access on the main thread whatever thread the
        // service calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof BaseFragment) {
                    // Stored only while a BaseFragment is current; otherwise the previous value
                    // stays.
                    mCurrentLatLng = new LatLng(newLocation.getLatitude(), newLocation.getLongitude());
                    ((BaseFragment) fragment).setCurrentLocation(mCurrentLatLng);
                }
            }
        });
    }

    public LatLng getCurrentLocation() {
        return mCurrentLatLng;
    }

    @Override
    protected void onDestroy() {

        // The service is stopped only when the preference is_volunteer_on is 0 or absent (default
        // 0); any other value leaves it running after this activity is destroyed.
        int flag = PreferencesManager.getInt(this, "is_volunteer_on",0);
        if (flag==0) {
            EmergencyAppService.stopLocationService(this);}
        super.onDestroy();
    }


    private void refreshActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_menu, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item opens an info dialog.
        if (item.getItemId() == R.id.menu_help) {
            // The help dialog is not cancelable, so only its OK button closes it; the item still
            // passes to the superclass afterwards.
            final Dialog dialog = new Dialog(HomeActivity.this, R.style.AlertDialogStyleNormal);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.view_info);
            dialog.show();
            Button btnOk = dialog.findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        return super.onOptionsItemSelected(item);
    }


}
