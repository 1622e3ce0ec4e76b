/*
 * Holds a value that may be null. get returns it or throws NoSuchElementException, so check
 * isEmpty first.
 */
package pl.dormeren.amistad.pttk.general

import java.util.NoSuchElementException

class Optional<M : Any>
constructor(private val optional: M?) {

    fun isEmpty(): Boolean {
        return optional == null
    }

    fun get(): M {
        return optional ?: throw NoSuchElementException("No value present")
    }


}
