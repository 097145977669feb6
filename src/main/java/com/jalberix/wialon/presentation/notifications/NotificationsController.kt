/*
 * Shows the stored notification messages in a Compose list hosted by a Conductor controller. The
 * list reads the messages state, so assigning it recomposes the screen. Each attach starts a fresh
 * main-thread scope that, on the IO dispatcher, first tries the server load and ignores its
 * failure, then reads the stored messages. Detach cancels that scope, so a load still running is
 * dropped and its result is never assigned.
 */
package com.jalberix.wialon.presentation.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import com.bluelinelabs.conductor.Controller
import com.jalberix.wialon.R
import com.jalberix.wialon.data.repository.notification.NotificationMessageData
import com.jalberix.wialon.di.component.notificationRepository
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.compose.component.divider.AppDivider
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingLarge
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingNormal
import com.jalberix.wialon.presentation.compose.ui.WialonTheme
import com.jalberix.wialon.presentation.compose.ui.WialonTypography
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.DateFormat
import java.util.Date

/**
 * The stored notification messages, newest first. On attach the server's new messages are stored
 * first; without a connection the stored ones are shown.
 */
class NotificationsController : Controller() {

    /**
     * Compose snapshot state: assigning it in onAttach redraws the LazyColumn with no other
     * wiring.
     */
    private var messages by mutableStateOf(emptyList<NotificationMessageData>())
    /**
     * Replaced on every attach, because a scope cancelled in onDetach cannot launch again.
     */
    private var scope = CoroutineScope(Dispatchers.Main)
    /**
     * Resolved on first use in onAttach, when the controller has an activity; the cast expects
     * MainActivity as host.
     */
    private val repository by lazy { (activity as MainActivity).component.notificationRepository() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View =
        ComposeView(container.context).apply {
            // The composition is disposed when the view tree's lifecycle owner is destroyed, not
            // on every detach of the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                WialonTheme {
                    Column(Modifier.fillMaxSize().background(AppTheme.colors.backgroundRow)) {
                        Text(
                            text = stringResource(R.string.notifications),
                            modifier = Modifier.padding(DimenPaddingLarge),
                            style = WialonTypography.subheading1,
                            color = AppTheme.colors.textDefault
                        )
                        LazyColumn {
                            items(messages) { message ->
                                Column(Modifier.padding(horizontal = DimenPaddingLarge, vertical = DimenPaddingNormal)) {
                                    Text(message.name, style = WialonTypography.subheading1, color = AppTheme.colors.textDefault)
                                    Text(message.text, style = WialonTypography.caption2, color = AppTheme.colors.textDefault)
                                    Text(
                                        DateFormat.getDateTimeInstance().format(Date(message.time * 1000)),
                                        style = WialonTypography.caption2,
                                        color = AppTheme.colors.textSecondary
                                    )
                                }
                                AppDivider()
                            }
                        }
                    }
                }
            }
        }

    override fun onAttach(view: View) {
        // A new scope, because onDetach cancelled the previous one.
        scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            messages = withContext(Dispatchers.IO) {
                // A failed server load, for example without a connection, is swallowed so the
                // stored messages still show.
                runCatching { repository.loadMessages() }
                // Read after the load, so any messages it just stored are included.
                repository.getMessages()
            }
        }
    }

    override fun onDetach(view: View) {
        // Stops a load in flight; its result is not assigned to messages.
        scope.cancel()
    }
}
