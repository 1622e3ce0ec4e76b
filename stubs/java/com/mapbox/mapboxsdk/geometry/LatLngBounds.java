// Stand-in for the Mapbox SDK's LatLngBounds (served only with a dependency Maven Central lacks): the app only names
// the type, as the parameter of GpxTripPoiLoader's databaseLoader, and never builds or reads one, so it has no members.
package com.mapbox.mapboxsdk.geometry;

public class LatLngBounds {
}
