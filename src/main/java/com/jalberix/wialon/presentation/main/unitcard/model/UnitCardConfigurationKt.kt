/*
 * Converts between the domain configuration, which stores its enums as ordinals, and the
 * presentation model. Sensors are passed across as the same list in both directions.
 */
@file:JvmName("UnitCardConfigurationKt")

package com.jalberix.wialon.presentation.main.unitcard.model

import com.jalberix.wialon.domain.entities.UnitCardConfigurationDomain
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardFieldType
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardIndicatorType

fun UnitCardConfigurationDomain.toPresentationModel(): UnitCardConfiguration {
  // On the right-hand side, title still refers to the receiver's property, because the local val
  // is not yet in scope. An unknown ordinal gives NONE rather than an exception, so a title of 9
  // becomes NONE.
  val title = UnitCardFieldType.valueOf(title)
  val subtitle = UnitCardFieldType.valueOf(subtitle)
  val indicators = indicators.map { UnitCardIndicatorType.valueOf(it) }
  val bottomRow = UnitCardFieldType.valueOf(bottomRow)
  return UnitCardConfiguration(title, subtitle, indicators, sensors, bottomRow)
}

fun UnitCardConfiguration.toDomainModel(): UnitCardConfigurationDomain {
  // Ordinals follow declaration order, so inserting or reordering enum entries changes the meaning
  // of values already stored.
  val title = title.ordinal
  val subtitle = subtitle.ordinal
  val indicators = indicators.map { it.ordinal }
  val bottomRow = bottomRow.ordinal
  return UnitCardConfigurationDomain(title, subtitle, indicators, sensors, bottomRow)
}
