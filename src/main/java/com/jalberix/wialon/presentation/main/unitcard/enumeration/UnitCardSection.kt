/*
 * Names the unit card's title, subtitle and bottom-row sections.
 */
package com.jalberix.wialon.presentation.main.unitcard.enumeration

enum class UnitCardSection {
  TITLE,
  SUBTITLE,
  BOTTOM_ROW
}
