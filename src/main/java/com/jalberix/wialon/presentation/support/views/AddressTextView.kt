package com.jalberix.wialon.presentation.support.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The address line over the map; hidden while there is no address.
 */
class AddressTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun setAddress(address: String?) {
        text = address
        // Null and "" both hide the line.
        visibility = if (address.isNullOrEmpty()) GONE else VISIBLE
    }
}
