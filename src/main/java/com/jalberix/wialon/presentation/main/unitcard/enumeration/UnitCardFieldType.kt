/*
 * Lists what a unit card text slot can show. valueOf decodes a stored ordinal and falls back to
 * NONE when it is out of range.
 */
package com.jalberix.wialon.presentation.main.unitcard.enumeration

enum class UnitCardFieldType {
  NONE,
  UNIT_NAME,
  DRIVER_NAMES,
  ADDRESS,
  GEO_FENCES;

  companion object {
    fun valueOf(ordinal: Int): UnitCardFieldType {
      return values().firstOrNull { it.ordinal == ordinal } ?: NONE
    }
  }
}
