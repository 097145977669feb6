/*
 * Builds a new notification repository per call from the app component's session and notification
 * stores and a notification service.
 */
package com.jalberix.wialon.di.component

import com.jalberix.wialon.data.UrlSource
import com.jalberix.wialon.data.repository.notification.NotificationDataRepository
import com.jalberix.wialon.remote.api.batch.BatchApi
import com.jalberix.wialon.remote.api.notifications.NotificationApiImpl
import com.jalberix.wialon.remote.api.notifications.NotificationService

/**
 * The notifications screen's repository: the stored messages (Room) and the notification service.
 */
fun ActivityComponent.notificationRepository() = with(app) {
    // The service gets two API wrappers over the same apiClient, plus UrlSource.
    NotificationDataRepository(
        sessionLocal, notificationLocal, NotificationService(NotificationApiImpl(apiClient), BatchApi(apiClient), UrlSource)
    )
}
