package pl.norririo.library.baseEntity

/**
 * An object that list adapters can match with its new version (same entity, maybe changed).
 */
interface IdentifiableEntity {
    fun equalsById(other: IdentifiableEntity): Boolean
}
