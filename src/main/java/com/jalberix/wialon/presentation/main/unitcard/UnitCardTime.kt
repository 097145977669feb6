/*
 * Millisecond lengths of time units, each built from the one before: a day is 24 × 60 × 60 × 1000
 * = 86,400,000.
 */
package com.jalberix.wialon.presentation.main.unitcard

const val SECOND_MS = 1000L
const val MINUTE_MS = 60 * SECOND_MS
const val HOUR_MS = 60 * MINUTE_MS
const val DAY_IN_MS = 24 * HOUR_MS
