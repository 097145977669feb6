/*
 * Turns a server response array into one ResourceData per element. If parseError finds an error in
 * the raw element, parse returns that error as the response. Otherwise each array element is read
 * as an object whose "d" object supplies id, mu and uacl and is handed to helper parsers for
 * notification templates, report templates, geofences, geofence groups and drivers. The element's
 * "i" value goes to the two geofence parsers, while the constructor's resId goes to the
 * notification template parser.
 */
package com.jalberix.wialon.remote.parser

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalberix.wialon.data.model.ResourceData
import com.jalberix.wialon.remote.api.RemoteResponse
import com.jalberix.wialon.remote.api.ResponseParser
import com.jalberix.wialon.remote.api.notifications.parseNotificationTemplate
import com.jalberix.wialon.remote.api.parseError
import com.jalberix.wialon.remote.drivers.DriverRemoteData
import com.jalberix.wialon.remote.drivers.toDataModels
import com.jalberix.wialon.remote.geofence.toData
import com.jalberix.wialon.remote.geofence.toGeoFencesGroupData
import com.jalberix.wialon.remote.item.parseDrivers
import com.jalberix.wialon.remote.item.parseGeoFence
import com.jalberix.wialon.remote.item.parseGeoFencesGroups
import com.jalberix.wialon.remote.item.parseReportTemplate
import com.jalberix.wialon.remote.item.toNotificationTemplatesDataList
import com.jalberix.wialon.remote.item.toReportTemplatesDataList
import com.jalberix.wialon.remote.model.GeoFence
import com.jalberix.wialon.remote.model.GeoFencesGroup
import com.jalberix.wialon.remote.model.NotificationTemplate
import com.jalberix.wialon.remote.model.reports.ReportTemplateModel

/**
 * resId is the same for every element of the response; it is not read from the JSON.
 */
class ResourceParser(gson: Gson,
                     val resId: Long) : ResponseParser<List<ResourceData>>(gson) {
    override fun parse(je: JsonElement?): RemoteResponse<List<ResourceData>> {
        val parseError = parseError(je)

        parseError?.run {
            return RemoteResponse(this)
        }
        // The helper parsers below receive this locally built Gson, not the instance passed to the
        // constructor.
        val gson = Gson()
        // je is asserted non-null here; after the error check it must be an array, and an empty
        // array yields an empty list.
        with(je!!.asJsonArray) {
            val list = mutableListOf<ResourceData>()
            forEach {
                val notificationTemplates = mutableListOf<NotificationTemplate>()
                val reportTemplateModels = mutableListOf<ReportTemplateModel>()
                val geoFences = mutableListOf<GeoFence>()
                val geoFencesGroups = mutableListOf<GeoFencesGroup>()
                val drivers = mutableListOf<DriverRemoteData>()

                // missing fields default to zero
                val parseJdata = { item: JsonObject? ->
                    listOf(
                            item?.check("id") { it.asLong } ?: 0L,
                            item?.check("mu") { it.asInt } ?: 0,
                            item?.check("uacl") { it.asLong } ?: 0L)
                }


                val reqObject = it.asJsonObject


                val data = reqObject.check("d") { it.asJsonObject }

                // Each element gets its own maps, so each ResourceData carries exactly one entry
                // in each, keyed by its own id; for d = {id: 7, mu: 1, uacl: 3} the maps are {7:
                // 1} and {7: 3}.
                val resMap = mutableMapOf<Long, Int>()
                val aclMap = mutableMapOf<Long, Long>()

                // parseJdata returns a List<Any>, so the destructured values are typed Any and
                // need the casts below.
                val (rid, mu, uacl) = parseJdata(data)

                resMap[rid as Long] = mu as Int
                aclMap[rid] = uacl as Long

                // Each helper may return null, which is replaced with an empty list so the element
                // still produces a ResourceData.
                notificationTemplates.addAll(parseNotificationTemplate(gson, data, resId) ?: listOf())

                reportTemplateModels.addAll(parseReportTemplate(gson, data) ?: listOf())

                geoFences.addAll(parseGeoFence(data,
                        reqObject.check("i") { it.asLong }) ?: listOf())

                geoFencesGroups.addAll(parseGeoFencesGroups(data,
                        reqObject.check("i") { it.asLong })
                        ?: listOf())

                drivers.addAll(parseDrivers(gson, data) ?: listOf())


                // Elements are added in array order, so the result lines up index for index with
                // the input array.
                list.add(
                        ResourceData(
                                id = rid,
                                measureUnits = resMap,
                                userAcl = aclMap,
                                notificationTemplateDataList =
                                notificationTemplates.toNotificationTemplatesDataList().toMutableList(),
                                reportTemplateDataList =
                                reportTemplateModels.toReportTemplatesDataList().toMutableList(),
                                geoFenceList = toData(geoFences).toMutableList(),
                                geoFencesGroupList =
                                toGeoFencesGroupData(geoFencesGroups).toMutableList(),
                                drivers = drivers.toDataModels().toMutableList()
                        )
                )


            }
            return RemoteResponse(list)
        }
    }


}
