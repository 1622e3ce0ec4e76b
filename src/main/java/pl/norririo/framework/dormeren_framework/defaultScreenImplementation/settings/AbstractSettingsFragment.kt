/*
 * Builds a settings screen from which the user starts background updates. It inflates the layout,
 * links the about and privacy views to the project navigator, gives the three checkboxes a shared
 * drawable resource and shows the formatted last update time. The update button follows the
 * emitted background task service state. In the idle and error states, a click collects the
 * checked task keys and any map extras into one bundle, then starts the service class that the
 * subclass supplies. Views are looked up again on every access, so each getter returns null
 * whenever the fragment has no view.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dd.processbutton.iml.ActionProcessButton

import io.reactivex.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.Date

import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.extensions.toMilis
import pl.norririo.framework.core.staticFactories.IntentFactory
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.navigationDrawer.ApplicationTags
import pl.norririo.framework.core_dormeren_framework.tasks.DormerenTaskConstants
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.library.android_utils_library.toDefaultString
import pl.norririo.library.view_utils_library.onClick

abstract class AbstractSettingsFragment : ArgumentProcessorFragment() {

    /**
     * Formats the last update time as two-digit day, two-digit month and four-digit year,
     * separated by dots.
     */
    val dateFormatter = SimpleDateFormat("dd.MM.yyyy")

    override val layoutId = R.layout.base_settings_fragment

    /**
     * Subclasses can override these ids and this drawable to use their own layout elements; the
     * drawable resource is applied to all three checkboxes.
     */
    open val updateButtonId = R.id.update_button

    open val aboutAppViewId = R.id.about_app

    open val policyPrivacyId = R.id.policy_privacy

    open val buttonsDrawable = R.drawable.checkbox_selector_full_active

    /**
     * The safe cast yields null when the view is missing or is not an ActionProcessButton, and
     * every prepare step then does nothing.
     */
    val updateButton get() = view?.findViewById<View>(updateButtonId) as? ActionProcessButton

    val databaseCheckbox get() = view?.findViewById<View>(R.id.database_checkbox) as? CheckBox

    val photoCheckbox get() = view?.findViewById<View>(R.id.photo_checkbox) as? CheckBox

    val mapCheckbox get() = view?.findViewById<View>(R.id.maps_checkbox) as? CheckBox

    val aboutAppView get() = view?.findViewById<View>(aboutAppViewId)

    val policyPrivacyView get() = view?.findViewById<View>(policyPrivacyId)

    /**
     * The service class that is started with the bundle of selected tasks.
     */
    abstract val backgroundTaskServiceClass: Class<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These steps run after super, so the view already exists and the getters can resolve it.
        prepareUpdateButton(updateButton)
        prepareAboutAppView(aboutAppView)
        preparePolicyPrivacyView(policyPrivacyView)
        prepareButtons()
        // Unlike the other lookups this one is not null-safe, so the layout must contain
        // last_update; the stored update time goes through toMilis before it becomes a Date.
        view.findViewById<TextView>(R.id.last_update).text =
                Date(BaseDormerenApplication.manager.lastUpdateTime.toMilis()).toDefaultString(dateFormatter)
    }

    private fun prepareButtons() {
        // A checkbox missing from the layout is skipped silently.
        databaseCheckbox?.setButtonDrawable(ContextCompat.getDrawable(requireContext(), buttonsDrawable))
        photoCheckbox?.setButtonDrawable(ContextCompat.getDrawable(requireContext(), buttonsDrawable))
        mapCheckbox?.setButtonDrawable(ContextCompat.getDrawable(requireContext(), buttonsDrawable))
    }

    private fun preparePolicyPrivacyView(view: View?) {
        view?.onClick {
            BaseDormerenApplication.projectNavigator(requireContext(), ApplicationTags.policyPrivacyTag)
        }
    }

    private fun prepareAboutAppView(view: View?) {
        view?.onClick {
            BaseDormerenApplication.projectNavigator(requireContext(), ApplicationTags.aboutAppTag)
        }
    }

    // Reflects the background task service state on the update button
    private fun prepareUpdateButton(button: ActionProcessButton?) {
        // If there is no update button, no state subscription is made at all.
        button?.let {
            // Adding the subscription to compositeDisposable ties its disposal to the base
            // fragment.
            compositeDisposable.add(
                    TaskEmitter.BackgroundTaskEmitter.observeServiceState
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { state ->
                                when (state) {
                                    is TaskServiceState.WORKING -> {
                                        // While the service is working, the button shows endless
                                        // progress and ignores clicks, so a second run cannot be
                                        // queued from here.
                                        with(it) {
                                            setMode(ActionProcessButton.Mode.ENDLESS)
                                            progress = 1
                                            isClickable = false
                                        }
                                    }
                                    // Each idle emission installs the click handler again,
                                    // replacing the previous one.
                                    TaskServiceState.IDLE -> {
                                        with(it) {
                                            progress = 0
                                            isClickable = true
                                            onClick {
                                                // A new bundle is built for each click, because
                                                // gatherTaskKeys may write map extras into it before
                                                // the task keys are added.
                                                val bundle = Bundle()
                                                val tasks =
                                                        gatherTaskKeys(bundle, databaseCheckbox, photoCheckbox, mapCheckbox)
                                                // When no checkbox is checked, the service is not
                                                // started.
                                                if (tasks.isNotEmpty()) {
                                                    tasks.forEach {
                                                        bundle.putServiceTask(it)
                                                    }
                                                    requireContext().startService(IntentFactory.createWithBundle(requireContext(), backgroundTaskServiceClass, bundle))
                                                }
                                            }
                                        }
                                    }
                                    is TaskServiceState.ERROR -> {
                                        // The error state shows the error text and resets
                                        // progress, but keeps the same click behaviour as the idle
                                        // state so the user can retry.
                                        with(it) {
                                            error = getString(R.string.error_occurred)
                                            progress = 0
                                            onClick {
                                                val bundle = Bundle()
                                                val tasks =
                                                        gatherTaskKeys(bundle, databaseCheckbox, photoCheckbox, mapCheckbox)
                                                if (tasks.isNotEmpty()) {
                                                    tasks.forEach {
                                                        bundle.putServiceTask(it)
                                                    }
                                                    requireContext().startService(IntentFactory.createWithBundle(requireContext(), backgroundTaskServiceClass, bundle))
                                                }
                                            }
                                        }
                                    }
                                    else -> {}
                                }
                            }
            )
        }
    }

    /**
     * Returns the task keys in a fixed order: database, GPX, pictures, map. It also writes map
     * parameters into the bundle it is given. For example, if the database and map boxes are
     * checked and the router type is GPX, the result is UPDATE_DATABASE, DOWNLOAD_GPX,
     * DOWNLOAD_MAP, and the bundle gains bounds and both zoom limits.
     */
    protected open fun gatherTaskKeys(
            bundle: Bundle,
            databaseCheckbox: CheckBox?,
            photoCheckbox: CheckBox?,
            mapCheckbox: CheckBox?
    ): List<ServiceTask> {
        val tasks = mutableListOf<ServiceTask>()
        databaseCheckbox?.let {
            if (it.isChecked) {
                tasks.add(DormerenTaskConstants.UPDATE_DATABASE_TASK)
                // The GPX download is added only together with the database update, and only when
                // the configured router type is GPX.
                if (BaseDormerenApplication.settings.databaseSettings.routerSettings.routerType == RouterType.GPX) {
                    tasks.add(DormerenTaskConstants.DOWNLOAD_GPX_TASK)
                }
            }
        }
        photoCheckbox?.let {
            if (it.isChecked) {
                tasks.add(DormerenTaskConstants.DOWNLOAD_PICTURES_TASK)
            }
        }
        mapCheckbox?.let {
            if (it.isChecked) {
                val key = DormerenTaskConstants.DOWNLOAD_MAP_TASK
                // The map bounds and zoom range come from the application settings at click time,
                // so changes made after the screen opened are still picked up.
                bundle.putParcelable("offlineMapsBounds", BaseDormerenApplication.settings.offlineMapsBounds)
                bundle.putInt("minOfflineMapsZoom", BaseDormerenApplication.settings.minOfflineMapsZoom)
                bundle.putInt("maxOfflineMapsZoom", BaseDormerenApplication.settings.maxOfflineMapsZoom)
                tasks.add(key)
            }
        }
        return tasks
    }
}
