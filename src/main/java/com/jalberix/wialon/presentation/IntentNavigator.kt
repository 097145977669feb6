package com.jalberix.wialon.presentation

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.jalberix.wialon.R

/**
 * Actions handed to the system rather than to the app's own screens.
 */
class IntentNavigator(private val context: Context) {

    fun copyCoordinates(coordinates: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The coordinates are both the clip label and its text.
        clipboard.setPrimaryClip(ClipData.newPlainText(coordinates, coordinates))
        // Confirms the copy.
        Toast.makeText(context, R.string.coordinates_copied, Toast.LENGTH_SHORT).show()
    }
}
