package pl.norririo.framework.core_dormeren_framework.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.core.view.GravityCompat
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.framework.core.base.AbstractPermissionActivity
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.library.location_provider_library.location.LocationProvider
import pl.norririo.library.state.ResponseState

/**
 * An activity whose view is built by its CoreInflater around layoutId; the app's navigator wires
 * the menu entries (drawer or intro buttons) found in that view.
 */
abstract class AbstractBaseActivity : AbstractPermissionActivity() {

    abstract val inflater: CoreInflater
    abstract val layoutId: Int

    val onDestroyCompositeDisposable = CompositeDisposable()
    val onStopCompositeDisposable = CompositeDisposable()

    /**
     * The user's location, asking for the permission from this activity when needed.
     */
    val locationProvider: LocationProvider by lazy { LocationProvider(this) }

    private var progressView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The picked language (also after a restart) before the view is inflated.
        LanguageManager(this)
        val view = inflater.inflate(layoutId)
        setContentView(view)
        inflater.toolbarView?.let { setSupportActionBar(it) }
        initMenu(view)
    }

    protected open fun initMenu(view: View) {
        BaseDormerenApplication.projectNavigator.initDormerenViews(this, view, false)
    }

    /**
     * Shows the title in [actionBar], or in this activity's action bar when it is null.
     */
    fun setActivityTitle(title: String, actionBar: ActionBar?) {
        this.title = title
        (actionBar ?: supportActionBar)?.title = title
    }

    /**
     * Shows a progress indicator over the screen while LOADING, and the message of a FAILURE.
     */
    fun onStateChange(state: ResponseState) {
        val progress = progressView ?: ProgressBar(this).also {
            progressView = it
            addContentView(it, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER
            ))
        }
        progress.visibility = if (state == ResponseState.LOADING) View.VISIBLE else View.GONE
        if (state is ResponseState.FAILURE) Toast.makeText(this, state.message, Toast.LENGTH_LONG).show()
    }

    fun hideDrawer() {
        inflater.closeDrawer()
    }

    /**
     * Opens the navigation drawer, or closes it when it is open.
     */
    fun onMenuPressed() {
        val drawer = inflater.drawerView ?: return
        if (drawer.isDrawerOpen(GravityCompat.START)) inflater.closeDrawer() else inflater.openDrawer()
    }

    override fun onBackPressed() {
        val drawer = inflater.drawerView
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            inflater.closeDrawer()
        } else {
            super.onBackPressed()
        }
    }

    override fun onStop() {
        onStopCompositeDisposable.clear()
        super.onStop()
    }

    override fun onDestroy() {
        onDestroyCompositeDisposable.clear()
        super.onDestroy()
    }
}
