/*
 * Marks a route node as a route's start, finish or ordinary.
 */
package pl.norririo.framework.core_dormeren_framework.types

enum class RouteNodeType { START, NORMAL, FINISH }
