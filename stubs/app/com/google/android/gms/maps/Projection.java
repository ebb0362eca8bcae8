// Stand-in for Google Play services' Projection: the region a flat map of the view's size shows.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final VisibleRegion mVisibleRegion;

    /**
     * Latitude scales linearly here, unlike Play services' Mercator projection, so bounds differ
     * away from the equator.
     */
    Projection(CameraPosition camera, int widthPx, int heightPx, float density) {
        // At zoom z the world is 256 * 2^z dp wide (360 degrees).
        double degreesPerPx = 360 / (256 * density * Math.pow(2, camera.zoom));
        double halfLng = widthPx * degreesPerPx / 2, halfLat = heightPx * degreesPerPx / 2;
        LatLng target = camera.target;
        mVisibleRegion = new VisibleRegion(new LatLngBounds(
                new LatLng(target.latitude - halfLat, target.longitude - halfLng),
                new LatLng(target.latitude + halfLat, target.longitude + halfLng)));
    }

    public VisibleRegion getVisibleRegion() {
        return mVisibleRegion;
    }
}
