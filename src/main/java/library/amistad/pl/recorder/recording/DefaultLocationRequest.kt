/*
 * High-accuracy location request: updates about every 3 s, no faster than every 1.5 s, and only
 * after 4 m of movement.
 */
package library.amistad.pl.recorder.recording

import com.google.android.gms.location.LocationRequest

val defaultLocationRequest = LocationRequest()
    .setFastestInterval(1500)
    .setInterval(3000)
    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
    .setSmallestDisplacement(4f)
