/*
 * Makes Google Maps marker icons from drawable resource ids, either as a plain function or as an
 * extension on the id.
 */
package pl.dormeren.amistad.pttk.extension

import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * A map marker icon from a bitmap drawable resource.
 */
fun getBitmapDescriptor(@DrawableRes resourceId: Int): BitmapDescriptor = BitmapDescriptorFactory.fromResource(resourceId)

/**
 * Gives the extension its own JVM name, since it would otherwise clash with the top-level
 * getBitmapDescriptor(int).
 */
@JvmName("bitmapDescriptorOf")
fun @receiver:DrawableRes Int.getBitmapDescriptor(): BitmapDescriptor = getBitmapDescriptor(this)
