/*
 * Holds three fused-location request setups, all at high accuracy, which differ in update rate,
 * batching and movement threshold.
 */
package pl.dormeren.amistad.pttk.observeLocation

import com.google.android.gms.location.LocationRequest

import kotlin.time.seconds

object LocationRequests {
    val recordingInterval = 10.seconds
    /**
     * Updates every 10 s and no sooner than 4 s apart; they may be batched for up to 20 s (two
     * intervals) before delivery.
     */
    val recordingRequest: LocationRequest =
        LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(recordingInterval.toLongMilliseconds())
            .setFastestInterval(4000)
            .setMaxWaitTime(recordingInterval.plus(recordingInterval).toLongMilliseconds())

    val fastLocationRequest: LocationRequest =
        LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(2000)
            .setFastestInterval(2000)

    /**
     * Every 10 s, at most every 2 s, and only after moving at least 20 metres.
     */
    val slowLocationRequest: LocationRequest =
        LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(10000)
            .setFastestInterval(2000)
            .setSmallestDisplacement(20f)
}
