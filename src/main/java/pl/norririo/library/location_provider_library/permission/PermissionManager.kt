/*
 * Asks on the main thread. When any of the asked permissions is already granted, the stream emits
 * true at once; otherwise a viewless fragment, one per activity and found by tag, makes the system
 * request and relays the answer. Answers pass through the fragment's subject and reach the stream
 * that asked for exactly the same permission array, in the same order.
 */
package pl.norririo.library.location_provider_library.permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * Asks the user for runtime permissions from the given activity. Each stream emits once: true when
 * the permission is (or becomes) granted.
 */
class PermissionManager(private val activity: FragmentActivity) {

    val cameraPermission: Observable<Boolean>
        get() = request(Manifest.permission.CAMERA)

    /** Fine location; coarse alone is accepted too. */
    val locationPermission: Observable<Boolean>
        get() = request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    private fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    private fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        // Any one granted permission counts; take(1) ends the stream after the first answer.
        if (permissions.any { isGranted(it) }) Observable.just(true)
        else requestFragment().ask(permissions)
    }.subscribeOn(AndroidSchedulers.mainThread()).take(1)

    private fun requestFragment(): PermissionRequestFragment {
        val manager = activity.supportFragmentManager
        // Reuses the fragment already added under TAG; commitNow adds a new one at once, so it can
        // make the request right away.
        return manager.findFragmentByTag(TAG) as? PermissionRequestFragment
            ?: PermissionRequestFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
    }

    /**
     * A fragment without a view, kept only to receive the answers to permission requests.
     */
    class PermissionRequestFragment : Fragment() {
        /**
         * Each answer pairs the permissions asked with whether any was granted; being a
         * PublishSubject, it reaches only current subscribers.
         */
        private val answers = PublishSubject.create<Pair<Array<out String>, Boolean>>()

        @Suppress("DEPRECATION")
        fun ask(permissions: Array<out String>): Observable<Boolean> = answers
            .filter { it.first.contentEquals(permissions) }
            .map { it.second }
            .doOnSubscribe { requestPermissions(arrayOf(*permissions), REQUEST_CODE) }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode == REQUEST_CODE)
                // Other request codes are ignored; an empty grantResults gives false.
                answers.onNext(permissions to grantResults.any { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    private companion object {
        const val TAG = "permission_manager"
        const val REQUEST_CODE = 4242
    }
}
