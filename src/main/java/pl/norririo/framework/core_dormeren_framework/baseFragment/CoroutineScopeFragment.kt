package pl.norririo.framework.core_dormeren_framework.baseFragment

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_database.language.LanguageManager
import kotlin.coroutines.CoroutineContext

abstract class CoroutineScopeFragment : AbstractPostFragment() , CoroutineScope {

    protected val languageManager by lazy { LanguageManager(context as AppCompatActivity) }

    private val job = Job()

    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun onDestroyView() {
        super.onDestroyView()
        // The job is never recreated, so once the view is rebuilt, coroutines launched in this
        // scope are cancelled at once.
        job.cancel()
    }
}
