/*
 * Stores and reads the dialog's point and optional name in a Bundle; each put function returns the
 * same Bundle for chaining.
 */
@file:JvmName("ChooseNavigationDialogKt")

package pl.dormeren.amistad.pttk.v2.navigation

import android.os.Bundle
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

private const val pointNameString = "pointName"
private const val latlngaltKeyName = "latlngalt"

fun Bundle.getPointName() = getString(pointNameString)
/**
 * A null name writes nothing, so the title falls back to coordinates.
 */
fun Bundle.putPointName(name: String?) = apply { name?.let { putString(pointNameString, it) } }

fun Bundle.getLatLngAlt() = getSerializable(latlngaltKeyName) as? LatLngAlt
fun Bundle.putLatLngAlt(latLngAlt: LatLngAlt) = apply { putSerializable(latlngaltKeyName, latLngAlt) }
