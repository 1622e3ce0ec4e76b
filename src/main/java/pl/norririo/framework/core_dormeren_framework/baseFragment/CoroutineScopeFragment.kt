package pl.norririo.framework.core_dormeren_framework.baseFragment

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_database.language.LanguageManager
import kotlin.coroutines.CoroutineContext

abstract class CoroutineScopeFragment : AbstractPostFragment() , CoroutineScope {

    protected val languageManager by lazy { LanguageManager(context as AppCompatActivity) }

    private val job = Job()

    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun onDestroyView() {
        super.onDestroyView()
        // Coroutines launched in this scope end with the view; the job itself stays active, so a
        // rebuilt view can launch again.
        job.cancelChildren()
    }
}
