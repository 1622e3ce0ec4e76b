/*
 * Base fragment that lets callers attach work to specific lifecycle points: each
 * FragmentTransmitter is bound to one callback, and the matching override calls its runAndClear
 * after super. On destroy, the destroy transmitter runs first and then five transmitters are
 * destroyed; startTransmitter is left as is. The class also offers helpers to check a Task in an
 * arguments bundle, finish the hosting activity and await one user location from a suspending
 * call.
 */
package pl.norririo.framework.core.base.postableFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

import pl.norririo.framework.core.base.AbstractViewMeasureFragment
import pl.norririo.framework.core.extensions.taskExists
import pl.norririo.framework.core.taskSystem.Task
import pl.norririo.library.location_provider_library.location.LocationState

abstract class AbstractPostFragment : AbstractViewMeasureFragment() {

    val startTransmitter: FragmentTransmitter by lazy {
        FragmentTransmitter(this)
    }

    val onCreateViewTransmitter: FragmentTransmitter by lazy {
        FragmentTransmitter(this)
    }

    val onViewCreatedTransmitter: FragmentTransmitter by lazy {
        FragmentTransmitter(this)
    }

    val onViewMeasuredTransmitter: FragmentTransmitter by lazy {
        FragmentTransmitter(this)
    }

    val onDestroyTransmitter: FragmentTransmitter by lazy {
        FragmentTransmitter(this)
    }

    val onStopTransmitter: FragmentTransmitter by lazy {
        FragmentTransmitter(this)
    }


    override fun onStart() {
        super.onStart()
        startTransmitter.runAndClear()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = super.onCreateView(inflater, container, savedInstanceState).also {
        onCreateViewTransmitter.runAndClear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreatedTransmitter.runAndClear()
    }

    override fun onViewMeasured(view: View, savedInstanceState: Bundle?) {
        super.onViewMeasured(view, savedInstanceState)
        onViewMeasuredTransmitter.runAndClear()
    }

    override fun onStop() {
        super.onStop()
        onStopTransmitter.runAndClear()
    }

    override fun onDestroy() {
        super.onDestroy()
        onDestroyTransmitter.runAndClear()
        // Runs only after onDestroyTransmitter has executed, since that transmitter is destroyed
        // last.
        onCreateViewTransmitter.clearAndDestroy()
        onViewCreatedTransmitter.clearAndDestroy()
        onStopTransmitter.clearAndDestroy()
        onViewMeasuredTransmitter.clearAndDestroy()
        onDestroyTransmitter.clearAndDestroy()
    }

    /**
     * By default checks the fragment's own arguments; a null bundle yields false without
     * consulting taskExists.
     */
    fun taskExists(taskConstant: Task, bundle: Bundle? = arguments): Boolean {
        return if (bundle != null) {
            bundle.taskExists(taskConstant)
        } else {
            false
        }
    }

    /**
     * Empty hook that subclasses may override to receive new arguments.
     */
    open fun onNewIntentArrived(arguments: Bundle?) {
    }

    /**
     * Does nothing when the context is not an AppCompatActivity, including when the fragment has
     * no context.
     */
    protected fun finishActivity() {
        (context as? AppCompatActivity)?.finish()
    }

    /**
     * Turns the getLastUserLocation stream into a suspend call: take(1) keeps only the first
     * emission, which resumes the coroutine, and an error resumes it with that exception.
     */
    suspend fun loadLastUserLocation(): LocationState =
            suspendCancellableCoroutine { coroutine ->

                val loadDisposable = getLastUserLocation()
                        .take(1)
                        .subscribe({ locationState ->
                            coroutine.resume(locationState)
                        }, { error -> coroutine.resumeWithException(error) })

                // Cancelling the coroutine disposes the subscription, so no later emission or
                // error tries to resume it.
                coroutine.invokeOnCancellation { loadDisposable.dispose() }
            }


}
