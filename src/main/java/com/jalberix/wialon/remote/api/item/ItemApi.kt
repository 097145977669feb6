/*
 * Declares the item calls that the remote layer makes to the server. Most take the server
 * endpoint, serialized params and a session id, and return a RemoteResponse holding either the
 * parsed data or an error. loadItems returns the raw OkHttp Response instead, and loadAvlEvent
 * takes no params. updateUserCustomProperty and changeDataFlags take a BatchBuilder and return
 * one, so they fit into a batch chain rather than returning a response.
 */
package com.jalberix.wialon.remote.api.item

import com.google.gson.Gson
import com.jalberix.wialon.data.wialon.ItemType
import com.jalberix.wialon.remote.api.RemoteResponse
import com.jalberix.wialon.remote.api.batch.BatchBuilder
import com.jalberix.wialon.remote.item.File
import com.jalberix.wialon.remote.item.ItemEventsResponse
import com.jalberix.wialon.remote.item.ProfileType
import com.jalberix.wialon.remote.item.UnitsStateResponse
import com.jalberix.wialon.remote.model.Item
import com.jalberix.wialon.remote.model.NotificationTemplate
import com.jalberix.wialon.remote.model.Position
import com.jalberix.wialon.remote.model.Sensor
import com.jalberix.wialon.remote.model.reports.ReportTemplateModel
import okhttp3.Response

/**
 * Item calls. endpoint is the server base URL, paramsJson the serialized params, sid the session.
 */
interface ItemApi {
    fun loadHardwareType(endpoint: String, paramsJson: String, sid: String): RemoteResponse<String>
    fun loadAllUnits(endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<Item>>
    fun getTotalUnitsCount(endpoint: String, paramsJson: String, sid: String): RemoteResponse<Int>
    fun loadAllGroups(endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<Item>>
    fun getResources(endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<Item>>
    fun getReportTemplates(resourceId: Long, endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<ReportTemplateModel>>
    fun getNotificationTemplates(resourceId: Long, endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<NotificationTemplate>>
    fun updateVideoSettings(apiUrl: String, paramsJson: String, sid: String): RemoteResponse<Unit>
    fun loadTypeLibrary(endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<ProfileType>>
    fun loadFileLibrary(endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<File>>
    /**
     * As with any OkHttp Response, the caller must read and close it.
     */
    fun loadItems(endpoint: String, paramsJson: String, sid: String): Response
    /**
     * The result is grouped by ItemType.
     */
    fun updateSessionItems(endpoint: String, paramsJson: String, sid: String): RemoteResponse<Map<ItemType, List<Item>>>
    /**
     * Takes only the endpoint and the session, with no params.
     */
    fun loadAvlEvent(endpoint: String, sid: String): RemoteResponse<ItemEventsResponse>
    fun loadCheckUpdates(endpoint: String, paramsJson: String, sid: String): RemoteResponse<UnitsStateResponse>
    fun updateCustomProperty(endpoint: String, paramsJson: String, sid: String): RemoteResponse<Unit>
    /**
     * The property is set by user id and key, with gson passed in for building the call's params.
     */
    fun updateUserCustomProperty(builder: BatchBuilder, userId: Long, key: String, value: String, gson: Gson): BatchBuilder
    /**
     * Unit ids to add and remove are required lists, while the group lists may be null.
     */
    fun changeDataFlags(
        builder: BatchBuilder,
        addUnits: List<Long>,
        removeUnits: List<Long>,
        addGroups: List<Long>?,
        removeGroups: List<Long>?,
        hostUrl: String,
        gson: Gson
    ): BatchBuilder
    fun loadIntervalMessages(endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<Position>>
    fun updateName(endpoint: String, paramsJson: String, sid: String): RemoteResponse<Unit>
    fun updateIcon(endpoint: String, paramsJson: String, sid: String): RemoteResponse<Unit>
    fun loadAllSensors(resourceId: Long, endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<Sensor>>
}
