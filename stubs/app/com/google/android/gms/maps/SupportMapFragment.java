// Stand-in for Google Play services' SupportMapFragment: a fragment showing a stand-in MapView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> mPending = new ArrayList<>();
    private MapView mMapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MapView(inflater.getContext());
        mMapView.onCreate(savedInstanceState);
        for (OnMapReadyCallback callback : mPending) {
            mMapView.getMapAsync(callback);
        }
        mPending.clear();
        return mMapView;
    }

    @Override
    public void onDestroyView() {
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroyView();
    }

    /**
     * Skips the Maps SDK's check that getMapAsync runs on the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMapView == null) {
            mPending.add(callback);
        } else {
            mMapView.getMapAsync(callback);
        }
    }
}
