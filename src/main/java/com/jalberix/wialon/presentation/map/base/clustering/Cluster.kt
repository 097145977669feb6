package com.jalberix.wialon.presentation.map.base.clustering

import android.graphics.Point

/**
 * Markers drawn as one circle because they lie within a few pixels of each other on screen.
 */
class Cluster<T>(val items: List<T>, val point: Point)

/**
 * Greedy clustering in screen pixels: each item joins the first cluster whose first item is
 * closer than distance on both axes, otherwise it starts a new one.
 */
fun <T> clusterItems(items: List<T>, distance: Int, toPixels: (T) -> Point): List<Cluster<T>> {
    val clusters = mutableListOf<Pair<Point, MutableList<T>>>()
    items.forEach { item ->
        val p = toPixels(item)
        // Items are compared with a cluster's first point, so the result depends on item order. A
        // distance of 0 leaves every item alone.
        clusters.firstOrNull { (c, _) -> Math.abs(c.x - p.x) < distance && Math.abs(c.y - p.y) < distance }
            ?.second?.add(item) ?: clusters.add(p to mutableListOf(item))
    }
    /**
     * A cluster is drawn at its first item's pixel.
     */
    return clusters.map { (p, list) -> Cluster(list, p) }
}
