/*
 * Holds a speed in whole meters per minute for duration estimates.
 */
package pl.dormeren.amistad.pttk.v2.route.attributes

class Velocity(val meterPerMinute: Int)
