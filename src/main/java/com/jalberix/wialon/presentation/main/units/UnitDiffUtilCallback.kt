/*
 * Tells RecyclerView's DiffUtil how an old and a new list of units differ, so that only changed
 * rows are rebound. Rows are matched by unit id. Matched rows are then compared on the values a
 * row displays, several of them as formatted strings built with the given context.
 */
package com.jalberix.wialon.presentation.main.units

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import com.jalberix.wialon.presentation.main.unitcard.formatDriverNames
import com.jalberix.wialon.presentation.main.unitcard.formatFuelLevelWithMeasure
import com.jalberix.wialon.presentation.main.unitcard.formatMileageInCurrentTripWithMeasure
import com.jalberix.wialon.presentation.main.unitcard.formatSpeedWithMeasure
import com.jalberix.wialon.presentation.main.unitcard.isIgnitionEnabled
import com.jalberix.wialon.presentation.main.unitcard.isNoData
import com.jalberix.wialon.presentation.model.UnitModel

class UnitDiffUtilCallback constructor(
  private val context: Context,
  private val oldUnitList: List<UnitModel>,
  private val newUnitList: List<UnitModel>
) : DiffUtil.Callback() {
  override fun getOldListSize(): Int {
    return oldUnitList.size
  }

  override fun getNewListSize(): Int {
    return newUnitList.size
  }

  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val oldItem = oldUnitList[oldItemPosition]
    val newItem = newUnitList[newItemPosition]
    // Identity is the id alone, so a renamed unit keeps its row and is only rebound.
    return oldItem.id == newItem.id
  }

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val oldItem = oldUnitList[oldItemPosition]
    val newItem = newUnitList[newItemPosition]
    return when {
      // Two units that both have no data show only their name and icon, so only these are compared.
      oldItem.isNoData() && newItem.isNoData() -> oldItem.name == newItem.name && oldItem.iconUrl == newItem.iconUrl
      else -> {
        // This branch is also reached when only one side has no data, so a unit that gains or
        // loses data always gets the full comparison. Formatted values are compared as text, so a
        // raw change that formats to the same string counts as unchanged. Positions are compared
        // through safe calls, so two units that both lack a position are equal on both
        // coordinates. Sensor states are compared with equals on the whole value.
        oldItem.name == newItem.name
          && oldItem.iconUrl == newItem.iconUrl
          && oldItem.serverTimeInMs == newItem.serverTimeInMs
          && oldItem.lastMessageTime == newItem.lastMessageTime
          && oldItem.position?.latitude == newItem.position?.latitude
          && oldItem.position?.longitude == newItem.position?.longitude
          && oldItem.formatDriverNames() == newItem.formatDriverNames()
          && oldItem.formatSpeedWithMeasure(context) == newItem.formatSpeedWithMeasure(context)
          && oldItem.isIgnitionEnabled() == newItem.isIgnitionEnabled()
          && oldItem.formatMileageInCurrentTripWithMeasure(context) == newItem.formatMileageInCurrentTripWithMeasure(
          context
        )
          && oldItem.formatFuelLevelWithMeasure(context) == newItem.formatFuelLevelWithMeasure(context)
          && oldItem.state?.sensorStates == newItem.state?.sensorStates
      }
    }
  }
}
