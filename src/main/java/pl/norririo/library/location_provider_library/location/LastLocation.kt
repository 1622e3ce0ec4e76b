package pl.norririo.library.location_provider_library.location

/**
 * The newest fix any LocationProvider has found in this process, null before the first one.
 */
object LastLocation {
    @Volatile
    var lastSuccessLocation: LocationState.Success? = null
        internal set
}
