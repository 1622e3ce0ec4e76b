package pl.norririo.framework.core.base.postableFragment

import androidx.fragment.app.Fragment

/**
 * Runs code on a fragment once one of its lifecycle methods has executed: code handed over before
 * that is queued in fragmentRunnables and run by runAndClear, code handed over after it runs at
 * once.
 */
open class BaseFragmentTransmitter<F : Fragment>(val fragment: F) {

    var methodExecuted = false
        private set

    val fragmentRunnables: MutableList<F.() -> Unit> = mutableListOf()

    fun runAndClear() {
        methodExecuted = true
        val runnables = fragmentRunnables.toList()
        fragmentRunnables.clear()
        runnables.forEach { it(fragment) }
    }

    fun clearAndDestroy() {
        fragmentRunnables.clear()
        methodExecuted = false
    }

    fun execute(block: F.() -> Unit) {
        if (methodExecuted) fragment.block() else fragmentRunnables.add(block)
    }

    inline fun <reified T : F> post(noinline block: (T) -> Unit) {
        execute { block(this as T) }
    }

    inline fun <reified T : F> with(noinline block: T.() -> Unit) {
        execute { (this as T).block() }
    }

    inline fun <reified T : F> registerExecutionForFragmentInstance(noinline block: (T) -> Unit) {
        execute { block(this as T) }
    }

    inline fun <reified T : F> onFragmentMethodExecutable(noinline block: T.() -> Unit) {
        execute { (this as T).block() }
    }

    infix fun received(block: F.() -> Unit) {
        execute(block)
    }
}
