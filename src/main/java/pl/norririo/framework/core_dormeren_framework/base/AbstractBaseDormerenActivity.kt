package pl.norririo.framework.core_dormeren_framework.base

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_dormeren_framework.R
import pl.norririo.framework.core_dormeren_framework.view.ViewStateStrategy

/**
 * A screen made of one data fragment in fragment_container; the fragment gets the activity's
 * extras as arguments, and the toolbar shows the titles of titleProvider.
 */
abstract class AbstractBaseDormerenActivity : AbstractBaseActivity() {

    abstract var dataFragment: AbstractPostFragment
    abstract val titleProvider: RxRelay<String>

    override val layoutId: Int = R.layout.activity_list

    open val viewStateStrategy: ViewStateStrategy? = null

    /**
     * Whether the device's menu key opens and closes the navigation drawer.
     */
    open val doDispatchResidingMenuEvent: Boolean = true

    /**
     * The data fragment may consume Back first (e.g. the map deselecting its trail).
     */
    override fun onBackPressed() {
        if ((dataFragment as? OnBackPressedListener)?.onBackPressed() != true) super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onDestroyCompositeDisposable.add(
            titleProvider.observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setActivityTitle(it, supportActionBar) }
        )
        val restored = supportFragmentManager.findFragmentById(R.id.fragment_container) as? AbstractPostFragment
        if (savedInstanceState != null && restored != null) {
            dataFragment = restored
        } else {
            dataFragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, dataFragment)
                .commit()
        }
    }

    override fun initMenu(view: View) {
        super.initMenu(view)
        viewStateStrategy?.apply(view)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        dataFragment.onNewIntentArrived(intent?.extras)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU && doDispatchResidingMenuEvent) {
            onMenuPressed()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }
}
