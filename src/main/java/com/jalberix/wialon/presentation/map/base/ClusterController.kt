/*
 * Shows the members of a tapped cluster as a list of rows, one per unit, and reports the choice
 * back through ClusterListener. The members travel in the args Bundle and the caller is set as the
 * target controller. Each way out goes through close, which pops this controller and then notifies
 * the target, with the unit id and name for a row, or null and an empty name otherwise.
 */
package com.jalberix.wialon.presentation.map.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bluelinelabs.conductor.Controller
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.model.SimpleUnitModel

/**
 * The units of a tapped cluster, in the given order, over the map. Tapping one reports it to the
 * target controller; tapping outside the list or back reports null.
 */
class ClusterController(args: Bundle) : Controller(args) {

    interface ClusterListener {
        fun unitSelected(unitId: Long?, unitName: String)
    }

    constructor(members: Array<SimpleUnitModel>, target: Controller) : this(Bundle().apply {
        // Stored as an ArrayList so the list can be read back from the Bundle when the controller
        // is recreated.
        putSerializable(MEMBERS, ArrayList(members.asList()))
    }) {
        targetController = target
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val members = args.getSerializable(MEMBERS) as ArrayList<SimpleUnitModel>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.controller_cluster, container, false)
        val list = view.findViewById<LinearLayout>(R.id.clusterList)!!
        members.forEach { unit ->
            val row = inflater.inflate(android.R.layout.simple_list_item_1, list, false) as TextView
            row.text = unit.name
            row.setOnClickListener { close(unit.id, unit.name) }
            list.addView(row)
        }
        // Taps on a row are handled by the row, so this catches only taps on the rest of the view.
        view.setOnClickListener { close(null, "") }
        return view
    }

    override fun handleBack(): Boolean {
        close(null, "")
        return true
    }

    private fun close(unitId: Long?, unitName: String) {
        // Pops first, so the target is notified after this controller leaves the router. A target
        // that is not a ClusterListener is not notified.
        router.popController(this)
        (targetController as? ClusterListener)?.unitSelected(unitId, unitName)
    }

    companion object {
        private const val MEMBERS = "members"
    }
}
