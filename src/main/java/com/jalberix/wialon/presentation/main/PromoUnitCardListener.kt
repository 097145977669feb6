/*
 * Callbacks for the three buttons on the promo unit card.
 */
package com.jalberix.wialon.presentation.main

interface PromoUnitCardListener {
    fun onGoToSettings()
    fun onClose()
    fun onGotIt()
}
