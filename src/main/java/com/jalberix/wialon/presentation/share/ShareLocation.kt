package com.jalberix.wialon.presentation.share

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** How long a shared link shows the units, in seconds. */
private const val LOCATOR_LINK_DURATION = 3600L

/**
 * Shares a locator link of the units, issued by the server, through the app chooser.
 */
fun MainActivity.shareLocation(unitIds: LongArray) {
    // Runs in the activity's lifecycle, so leaving the activity cancels the request and no chooser
    // opens.
    lifecycleScope.launch {
        runCatching {
            // A network call off the main thread. Any exception, cancellation included, ends in
            // the toast below.
            withContext(Dispatchers.IO) { component.app.sessionRepository.createLocatorUrl(LOCATOR_LINK_DURATION, unitIds) }
        }.onSuccess { url ->
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
            startActivity(Intent.createChooser(send, getString(R.string.unit_action_share_location)))
        }.onFailure {
            Toast.makeText(this@shareLocation, R.string.share_location_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
