package pl.norririo.framework.core_dormeren_framework.router.tile

import kotlin.math.sqrt

object MathUtils {

    /**
     * Shifts a polyline sideways by offset pixels (positive to the right of the direction of
     * travel). Each point moves along the mean of the normals of its two neighbouring sections.
     */
    fun createOffsetPoints(points: List<Point>, offset: Double): List<Point> {
        if (offset == 0.0 || points.size < 2) return points
        return points.mapIndexed { i, p ->
            val (n1x, n1y) = if (i > 0) normal(points[i - 1], p) else 0.0 to 0.0
            val (n2x, n2y) = if (i < points.size - 1) normal(p, points[i + 1]) else 0.0 to 0.0
            var nx = n1x + n2x
            var ny = n1y + n2y
            val length = sqrt(nx * nx + ny * ny)
            if (length > 0) {
                nx /= length
                ny /= length
            }
            Point(p.x + nx * offset, p.y + ny * offset)
        }
    }

    private fun normal(from: Point, to: Point): Pair<Double, Double> {
        val dx = to.x - from.x
        val dy = to.y - from.y
        val length = sqrt(dx * dx + dy * dy)
        // Screen y grows downwards, so (-dy, dx) points to the right of travel.
        return if (length == 0.0) 0.0 to 0.0 else -dy / length to dx / length
    }
}
