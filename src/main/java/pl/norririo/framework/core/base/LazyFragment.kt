package pl.norririo.framework.core.base

/**
 * A value made on first read while the fragment's view exists and dropped with that view.
 */
fun <T> lazyFragment(producer: () -> T): LazyFragmentDelegate<T> = LazyFragmentDelegate(producer)
