package pelrenex.client

/**
 * No leading slash, so Retrofit resolves it against the base URL's path.
 */
const val basePushUrl = "push/api"
