/*
 * Holds a promo card view and forwards its settings, got-it and close button clicks to the
 * listener it was built with.
 */
package com.jalberix.wialon.presentation.main

import androidx.recyclerview.widget.RecyclerView
import com.jalberix.wialon.databinding.PromoCustomizableUnitCardBinding

class PromoViewHolder(
        val binding: PromoCustomizableUnitCardBinding,
        val listener: PromoUnitCardListener
): RecyclerView.ViewHolder(binding.root) {

    companion object {
        const val TYPE_PROMO = 42
    }

    /**
     * Click listeners are set once per holder, so rebinding it adds no duplicates.
     */
    init {
        binding.goToSettings.setOnClickListener { listener.onGoToSettings() }
        binding.gotIt.setOnClickListener { listener.onGotIt() }
        binding.close.setOnClickListener { listener.onClose() }
    }
}
