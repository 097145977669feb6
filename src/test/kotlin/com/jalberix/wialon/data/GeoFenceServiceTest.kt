/*
 * Runs GeoFenceDataRepository and GisDataRepository against the stub server with its sample data,
 * after a token login through SessionService. The steps share one session and one server, so their
 * order matters: the renaming is only visible to the listing that follows it.
 */
package com.jalberix.wialon.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.jalberix.wialon.data.repository.geofence.GeoFenceDataRepository
import com.jalberix.wialon.data.repository.gis.GisDataRepository
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.entities.geofences.GeoFenceDetails
import com.jalberix.wialon.local.session.SessionStorage
import com.jalberix.wialon.remote.api.ApiClient
import com.jalberix.wialon.remote.geofence.GeoFenceService
import com.jalberix.wialon.remote.gis.GisService
import com.jalberix.wialon.remote.session.SessionService
import com.jalberix.wialon.stubs.server.TrackingServerStub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Path

@RunWith(RobolectricTestRunner::class)
class GeoFenceServiceTest {

    @Test
    fun zonesAndAddressesComeFromTheServer() {
        val server = TrackingServerStub.start(0, Path.of("stubs/server/sample-data.json"))
        UrlSource.mainApiUrl = server.url()
        val client = ApiClient()
        val session = SessionStorage(ApplicationProvider.getApplicationContext<Context>())
        // The repositories are built on this SessionStorage, so it gets the login answer before
        // any of them is used.
        session.initSession(SessionService(client, UrlSource).login("sample-token"), emptyList())
        val geoFences = GeoFenceDataRepository(session, GeoFenceService(client, UrlSource))

        assertEquals(listOf("Depot", "Office"), geoFences.getGeoFences(null).map { it.name })
        assertEquals("Sites", geoFences.getGeoFencesGroups(301).single().name)
        val depot = Position(52.507, 13.46, 0.0, 0, 0, 0, 0, 0)
        // Its result is not checked; the next assert expects Depot from getGeoFenceNameByPoint
        // once this call has run.
        geoFences.getGeoFencesByPoint(depot, listOf("301"), null)
        assertEquals(listOf("Depot"), geoFences.getGeoFenceNameByPoint(depot)!!.map { it.name })
        assertEquals("Depot", geoFences.getGeoFenceDetails(301, 1, true).name)
        geoFences.updateGeoFence(GeoFenceDetails(301, 2, "Head office", null))
        // Zone 2 of resource 301 now carries the new name and keeps its place after Depot.
        assertEquals(listOf("Depot", "Head office"), geoFences.getGeoFences(301).map { it.name })
        assertEquals(1, GisDataRepository(session, GisService(client, UrlSource)).getAddress(depot).size)
        server.stop()
    }
}
