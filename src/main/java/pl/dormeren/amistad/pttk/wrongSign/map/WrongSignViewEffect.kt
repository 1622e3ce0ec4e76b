/*
 * Declares an empty sealed class, WrongSignViewEffect, with no members.
 */
package pl.dormeren.amistad.pttk.wrongSign.map

sealed class WrongSignViewEffect
