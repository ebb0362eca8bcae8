// Stand-in for Google Play services' MapView: a blank view whose GoogleMap exists from onCreate on.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPending = new ArrayList<>();
    private GoogleMap mMap;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        mMap = new GoogleMap(this);
        deliver();
    }

    /**
     * These lifecycle calls do nothing here, whereas Play services' MapView forwards them to the
     * map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mPending.clear();
        mMap = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mPending.add(callback);
        deliver();
    }

    private void deliver() {
        if (mMap == null) {
            return;
        }
        for (OnMapReadyCallback callback : mPending) {
            GoogleMap map = mMap;
            mHandler.post(() -> callback.onMapReady(map));
        }
        mPending.clear();
    }
}
