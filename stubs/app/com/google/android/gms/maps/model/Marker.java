// Stand-in for Google Play services' Marker: stays on its map until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final String mId;
    private final MarkerOptions mOptions;
    private final List<Marker> mMapMarkers;

    public Marker(String id, MarkerOptions options, List<Marker> mapMarkers) {
        if (options.position == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        mId = id;
        mOptions = options;
        mMapMarkers = mapMarkers;
    }

    public String getId() {
        return mId;
    }

    public void remove() {
        mMapMarkers.remove(this);
    }
}
