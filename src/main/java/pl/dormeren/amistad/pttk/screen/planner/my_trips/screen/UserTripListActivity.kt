/*
 * Hosts UserTripListFragment under a title relay that starts with the planned-trips string, and
 * delivers barcode scan results to that fragment's import dialog. Scanned text is reduced to a
 * trip id. The dialog is then looked up by its tag in the fragment's child fragment manager and
 * handed that id, so the dialog must be showing when the scan returns.
 */
package pl.dormeren.amistad.pttk.screen.planner.my_trips.screen

import android.content.Intent
import com.google.zxing.integration.android.IntentIntegrator
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity

class UserTripListActivity : BaseDormerenActivity() {

    override var dataFragment: AbstractPostFragment = UserTripListFragment()

    override val titleProvider by lazy {
        RxRelay<String> { subject -> subject.startWith(getString(R.string.planned_trips)) }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // parseActivityResult gives null for results that are not from the scanner, and those go
        // on to super; a cancelled scan gives a result with null contents, which is ignored.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)

        if (result != null) {
            if (result.contents == null) {
                //ignore
            } else {
                // Trip id is the text after the last "code=" in the last non-empty path segment;
                // for example "a/b/code=42/" gives segments [a, b, code=42], and splitting the
                // last one gives "42". Text with no "code=" in its last segment is used whole.
                val pathSegments = result.contents.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                val codeParts = pathSegments[pathSegments.size - 1].split("code=".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                val tripId = codeParts[codeParts.size - 1]


                ((dataFragment as UserTripListFragment)
                    .childFragmentManager
                    .findFragmentByTag(UserTripListFragment.importDialogTag) as ImportDialog?)
                    ?.loadUserTrip(tripId)


            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }
}
