/*
 * Screen that hosts DownloadNewAreaFragment and receives the map cutter's callbacks, passing the
 * selected rectangle's corners on to that fragment.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.new_area

import android.os.Bundle

import com.google.android.gms.maps.model.LatLng

import library.admistad.pl.map_library.MapCutter.CutterFragment

import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseActivity

class DownloadNewAreaActivity : BaseActivity(), CutterFragment.CallBack {

    override val layoutId: Int = R.layout.activity_download_new_area

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityTitle(getString(R.string.offline_maps), supportActionBar)
        // The fragment is added only on first creation. After the activity is recreated, the
        // fragment manager restores it under the same tag.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.data_frame, DownloadNewAreaFragment.newInstance(),
                    DownloadNewAreaFragment.TAG).commit()
        }
    }

    /**
     * Zoom changes are ignored here.
     */
    override fun onCameraZoomChanged(zoom: Float) {
    }

    /**
     * The corners reach setDataLatLng in the order se, sw, ne, nw, not the order they arrive in.
     * The cast throws if no fragment carries the tag.
     */
    override fun onCoordinatesChanged(nw: LatLng, se: LatLng, ne: LatLng, sw: LatLng) {
        val frag = supportFragmentManager.findFragmentByTag(DownloadNewAreaFragment.TAG)
        (frag as DownloadNewAreaFragment).setDataLatLng(se, sw, ne, nw)
    }
}
