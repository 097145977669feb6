/*
 * Builds one events/load request covering a whole local day, posts it through ApiClient, and turns
 * the answer's selector into UnitEvent items. Trip, parking and ignition intervals come from the
 * server's detectors. Notification events come from NotificationLocal for the same user and
 * server. All events are merged into one list, then filtered to the day window and sorted before
 * returning.
 */
package com.jalberix.wialon.data.repository.history

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalberix.wialon.data.EnterpriseException
import com.jalberix.wialon.data.UrlSource
import com.jalberix.wialon.data.model.Event
import com.jalberix.wialon.data.repository.notification.NotificationLocal
import com.jalberix.wialon.data.repository.session.SessionLocal
import com.jalberix.wialon.domain.entities.TimePoint
import com.jalberix.wialon.domain.entities.UnitEvent
import com.jalberix.wialon.remote.api.ApiClient
import com.jalberix.wialon.remote.api.parseError
import java.io.IOException

/**
 * A unit's history of the current day (server time in the user's zone) from the server's
 * events/load: trips and parkings, and the ignition-on intervals; with notifications, also the
 * unit's stored notification messages; events out of the day are dropped and the rest ordered by
 * start time.
 */
class HistoryDataRepository(
    private val sessionLocal: SessionLocal,
    private val apiClient: ApiClient,
    private val notificationLocal: NotificationLocal
) {

    fun getTodayEvents(unitId: Long, withNotifications: Boolean): List<UnitEvent> {
        val now = sessionLocal.serverTimeWithZone
        // rawOffset is in milliseconds and excludes daylight saving; dividing by 1000 gives
        // seconds, and with no zone the offset is 0.
        val offset = (now.timeZone?.rawOffset ?: 0) / 1000
        // Shifts to local time, cuts down to a whole number of days, then shifts back. For
        // example, with offset 10800 and time 1000000: (1010800 / 86400) * 86400 = 950400, and
        // 950400 - 10800 = 939600.
        val dayStart = (now.time + offset) / DAY * DAY - offset
        // Inclusive end, the last second of the day.
        val dayEnd = dayStart + DAY - 1
        val params = JsonObject().apply {
            addProperty("itemId", unitId)
            addProperty("ivalType", 1)
            addProperty("timeFrom", dayStart)
            addProperty("timeTo", dayEnd)
            // The trips detector also reports parkings, which are told apart by their state below.
            add("detectors", JsonParser.parseString("""[{"type":"trips","filter1":0},{"type":"ignition","filter1":0}]"""))
            add("selector", JsonObject().apply {
                addProperty("type", "*")
                addProperty("timeFrom", dayStart)
                addProperty("timeTo", dayEnd)
                addProperty("detalization", 1)
            })
        }
        val request = ApiClient.Params().put("svc", "events/load").put("params", params.toString())
            .put("sid", sessionLocal.sid)
        // use closes the response even when parsing throws. A non-success HTTP code becomes an
        // IOException before the body is read.
        val json = apiClient.callPost(UrlSource.getApiUrl() + "/wialon/ajax.html", request).use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for events/load")
            JsonParser.parseString(response.body!!.string())
        }
        // An error object in the answer becomes an EnterpriseException carrying the server's code
        // and reason.
        parseError(json)?.let { throw EnterpriseException(it.code, it.reason) }
        val selector = json.asJsonObject.getAsJsonObject("selector")
        // A trips interval with state 1 is a trip, with 0 a parking
        val trips = selector.getAsJsonArray("trips")?.map {
            // Any state other than 1 counts as a parking; a missing state field makes asInt throw.
            it.asJsonObject.toEvent(if (it.asJsonObject.get("state").asInt == 1) Event.STATE_TRIP else Event.STATE_PARKING)
        }.orEmpty()
        // Ignition intervals arrive grouped under keys that are not used here; all groups are
        // flattened into one list.
        val ignitions = selector.getAsJsonObject("ignition")?.entrySet()?.flatMap { (_, intervals) ->
            (intervals as JsonArray).map { it.asJsonObject.toEvent(Event.STATE_IGNITION) }
        }.orEmpty()
        // A stored message has no place (NaN), and its time in timeDiff keeps it to its day
        val notifications = if (!withNotifications) emptyList() else
            notificationLocal.getAllNotificationMessages(sessionLocal.getUserId(), sessionLocal.getServerUrlHash())
                .filter { it.unitId == unitId }
                .map { UnitEvent(Event.NOTIFICATION, TimePoint(it.time, Double.NaN, Double.NaN), null, it.time) }
        // filterNot removes the events that OutOfDayEventPredicate marks as outside
        // dayStart..dayEnd. The comparator then orders by start, so trips, ignitions and
        // notifications interleave by time.
        return (trips + ignitions + notifications).filterNot(OutOfDayEventPredicate(dayStart, dayEnd))
            .sortedWith(UnitEventFromTimeComparator())
    }

    /**
     * Duration is the end time minus the start time in seconds; for example, from 1000 to 1600
     * gives 600.
     */
    private fun JsonObject.toEvent(type: Int): UnitEvent {
        val from = getAsJsonObject("from").toTimePoint()
        val to = getAsJsonObject("to").toTimePoint()
        return UnitEvent(type, from, to, to.timeSec - from.timeSec)
    }

    /**
     * In the server's points, t is the time, y the latitude and x the longitude.
     */
    private fun JsonObject.toTimePoint() =
        TimePoint(get("t").asLong, get("y").asDouble, get("x").asDouble)

    private companion object {
        // Seconds in a day, matching the seconds-based server times used above.
        const val DAY = 86_400L
    }
}
