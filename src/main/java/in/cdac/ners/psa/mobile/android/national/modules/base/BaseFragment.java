/*
 * Base for fragments hosted in a BaseActivity. Once its activity is created, it puts its title in
 * the toolbar and, inside HomeActivity, marks its menu item as selected. When destroyed, it
 * restores the app name and the home menu item. Progress display and network checks are forwarded
 * to the host activity. The permission callbacks and setCurrentLocation do nothing here, so
 * subclasses override only what they need.
 */
package in.cdac.ners.psa.mobile.android.national.modules.base;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;

public abstract class BaseFragment extends Fragment implements PermissionResponseHandler {

    public abstract int getMenuId();

    public abstract String getTitle();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The host must be a BaseActivity, because the cast that follows is unchecked; the menu
        // selection applies only when the host is a HomeActivity.
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).setToolBarTitle(getTitle());

        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setSelectedMenuId(getMenuId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("OnResume", "onResume: " + getTitle());
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("OnResume", "onStart: " + getTitle());
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Log.d("OnResume", "onAttachFragment: " + getTitle());
    }

    @Override
    public void onDestroy() {
        // The null check skips the toolbar and menu reset when the fragment is no longer attached
        // to an activity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setToolBarTitle(getString(R.string.app_name));

            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).setSelectedMenuId(R.id.nav_home);
            }
        }
        super.onDestroy();

    }

    /**
     * Does nothing when the fragment is detached or when the host is not a BaseActivity;
     * hideProgress below follows the same rule.
     */
    public void showProgress() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        }
    }

    public void hideProgress() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }

    /**
     * Returns false when the fragment is detached. Otherwise it delegates to the activity, which
     * also shows a no-network snackbar when it returns false.
     */
    public boolean isNetworkAvailable() {
        if (getActivity() != null) {
            return ((BaseActivity) getActivity()).isNetworkAvailable();
        }
        return false;
    }

    @Override
    public void permissionGranted(int requestCode) {

    }

    @Override
    public void permissionDeclined(int requestCode) {

    }

    public void setCurrentLocation(LatLng latLng) {

    }
}
