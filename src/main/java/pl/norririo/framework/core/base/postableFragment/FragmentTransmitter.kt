package pl.norririo.framework.core.base.postableFragment

/**
 * The transmitter of one lifecycle method of an AbstractPostFragment.
 */
class FragmentTransmitter(fragment: AbstractPostFragment) : BaseFragmentTransmitter<AbstractPostFragment>(fragment)
