/*
 * Implements TripDurationCalculator by returning 0 for every distance, category and id.
 */
package pl.dormeren.amistad.pttk.userSpecificData

class PttkTripDurationCalculator : TripDurationCalculator {
    override fun calculateDuration(distance: Double, categoryId: Int, id: Int): Int {
        return 0
    }
}
