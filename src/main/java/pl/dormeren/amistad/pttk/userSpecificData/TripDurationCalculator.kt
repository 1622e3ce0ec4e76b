/*
 * Declares one operation that maps a distance, a category id and an id to an Int duration.
 */
package pl.dormeren.amistad.pttk.userSpecificData

interface TripDurationCalculator {
    fun calculateDuration(distance:Double, categoryId:Int, id:Int):Int
}
