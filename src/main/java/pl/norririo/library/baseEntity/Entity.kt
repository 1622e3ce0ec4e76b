package pl.norririo.library.baseEntity

/**
 * An entity identified by an integer id.
 */
abstract class Entity(open val id: Int) : IdentifiableEntity {
    override fun equalsById(other: IdentifiableEntity): Boolean =
        other is Entity && other.javaClass == javaClass && other.id == id
}
