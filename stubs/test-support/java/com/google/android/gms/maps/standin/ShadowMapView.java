// Robolectric shadow of com.google.android.gms.maps.MapView, which needs Google Play services to
// load its renderer. Own code: the view's lifecycle calls do nothing and getMapAsync hands the
// callback, on the main looper, a GoogleMap played by FakeGoogleMap (one per view), whose layers a
// view inside the MapView draws.
// Register with @Config(shadows = ShadowMapView.class) or robolectric.properties `shadows=`.
package com.google.android.gms.maps.standin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(MapView.class)
public class ShadowMapView extends ShadowViewGroup {

    static {
        // Code may build camera updates and marker icons before any map exists.
        FakeGoogleMap.initFactories();
    }

    @RealObject
    private MapView mapView;

    private FakeGoogleMap fakeMap;

    /** The stand-in map of this view (made on first use). */
    public FakeGoogleMap getFakeMap() {
        if (fakeMap == null) {
            fakeMap = new FakeGoogleMap(mapView);
            mapView.addView(fakeMap.surface(mapView.getContext()),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return fakeMap;
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        FakeGoogleMap map = getFakeMap();
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map.map));
    }

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        getFakeMap();
    }

    @Implementation
    protected void onStart() {
    }

    @Implementation
    protected void onResume() {
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onStop() {
    }

    @Implementation
    protected void onDestroy() {
    }

    @Implementation
    protected void onLowMemory() {
    }

    @Implementation
    protected void onSaveInstanceState(Bundle outState) {
    }
}
