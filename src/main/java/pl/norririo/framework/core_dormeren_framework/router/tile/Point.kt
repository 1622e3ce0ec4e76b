package pl.norririo.framework.core_dormeren_framework.router.tile

/**
 * A pixel position inside a tile; it may lie outside the tile for lines that cross its border.
 */
class Point(var x: Double = 0.0, var y: Double = 0.0)
