/*
 * Wraps the remote item API behind ItemRemote: each method builds a JSON params object, sends it
 * with the session id `sid` to urlHelper.getApiUrl(), and turns the checked result into app data.
 * Single calls go through ItemApi. Multi-step work such as session subscription, data-flag changes
 * and user property updates is queued on a BatchBuilder and sent as one BatchApi request. The
 * wanted sub-result is then picked out by its svc name. Every reply passes through checkError from
 * BaseService before use; a failure surfaces as an exception such as EnterpriseException. Batches
 * for data-flag changes also parse returned items with UpdateSessionItemsParser.
 */
package com.jalberix.wialon.remote.item

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalberix.wialon.data.EnterpriseException
import com.jalberix.wialon.data.UrlHelper
import com.jalberix.wialon.data.model.GroupData
import com.jalberix.wialon.data.model.MonitoringMode
import com.jalberix.wialon.data.model.PositionData
import com.jalberix.wialon.data.model.ProfileTypeLibraryItemData
import com.jalberix.wialon.data.model.ResourceData
import com.jalberix.wialon.data.model.SensorData
import com.jalberix.wialon.data.model.item.UnitData
import com.jalberix.wialon.data.repository.item.ItemRemote
import com.jalberix.wialon.data.repository.item.SortedItemEvents
import com.jalberix.wialon.data.repository.item.UnitsStateEvents
import com.jalberix.wialon.data.repository.notification.NotificationData
import com.jalberix.wialon.data.repository.reports.ReportTemplateData
import com.jalberix.wialon.data.wialon.ItemType
import com.jalberix.wialon.remote.api.BaseService
import com.jalberix.wialon.remote.api.ErrorParser
import com.jalberix.wialon.remote.api.batch.BatchApi
import com.jalberix.wialon.remote.api.batch.BatchBuilder
import com.jalberix.wialon.remote.api.events.EventsApi
import com.jalberix.wialon.remote.api.item.ItemApi
import com.jalberix.wialon.remote.api.item.dataflags.DataFlag
import com.jalberix.wialon.remote.api.item.dataflags.UNITS_POST_UPDATE_DATA_FLAGS
import com.jalberix.wialon.remote.api.item.dataflags.UNITS_UPDATE_DATA_FLAGS
import com.jalberix.wialon.remote.api.item.dataflags.getUpdateDataFlagsSpec
import com.jalberix.wialon.remote.api.item.dataflags.getUpdateInfoDataFlagsSpec
import com.jalberix.wialon.remote.api.item.dataflags.MessageFlag
import com.jalberix.wialon.remote.api.item.dataflags.ResourcesFlag
import com.jalberix.wialon.remote.api.item.dataflags.UnitDataFlag
import com.jalberix.wialon.remote.model.Item
import com.jalberix.wialon.remote.parser.UpdateSessionItemsParser

/**
 * The class holds no mutable state of its own: every method builds fresh params, and a Gson
 * instance is created per call where one is needed.
 */
internal class ItemService(
    private val itemApi: ItemApi,
    private val eventsApi: EventsApi,
    private val batchApi: BatchApi,
    private val urlHelper: UrlHelper
) : BaseService(), ItemRemote {

    override fun loadTypeLibrary(sid: String): List<ProfileTypeLibraryItemData> {
        val params = JsonObject().apply {
            // The language is sent as an empty string rather than taken from a caller argument.
            addProperty("lang", "")
        }
        val profileTypesLibrary = try {
            checkError(itemApi.loadTypeLibrary(urlHelper.getApiUrl(), params.toString(), sid))
        } catch (enterpriseException: EnterpriseException) {
            // Only code 2 is turned into an empty library; any other EnterpriseException code is
            // rethrown to the caller unchanged.
            if (enterpriseException.code == 2) {
                // Error code 2 results in an empty library
                listOf()
            } else {
                throw enterpriseException
            }
        }
        return profileTypesLibrary.toProfileTypesDataList()
    }

    override fun loadUnitImageDefaultLibrary(sid: String): List<String> {
        val params = JsonObject().apply {
            // Fixed type "unit" with flags 1; the caller cannot choose another library type.
            addProperty("type", "unit")
            addProperty("flags", 1)
        }
        val url = urlHelper.getApiUrl()
        val result = checkError(itemApi.loadFileLibrary(url, params.toString(), sid))
        // A library entry whose name is null becomes "", so the returned list has one entry per
        // server entry, in the same order.
        return result.map { it.name ?: "" }
    }

    override fun updateUnitIcon(unitId: Long, name: String, sid: String) {
        val params = JsonObject().apply {
            addProperty("itemId", unitId)
            // libId is always 0 here, so the icon path in `name` is applied with that fixed
            // library id.
            addProperty("libId", 0)
            addProperty("path", name)
        }
        val url = urlHelper.getApiUrl()
        val response = itemApi.updateIcon(url, params.toString(), sid)
        checkError(response)
    }

    override fun loadAllUnits(sid: String): List<UnitData> {
        // Uses the default search: force 1, flags BASE or IMAGE, range from 0 to 0.
        val params = getSearchItemsParams(ItemType.AVL_UNIT).toString()
        val result = checkError(itemApi.loadAllUnits(urlHelper.getApiUrl(), params, sid))
        return result.toAppUnitDataList()
    }

    override fun loadAllUnitsWithVideoParamsProperty(sid: String): List<UnitData> {
        // ALL_FIELDS is requested because this search filters on a property instead of the name
        // mask; the same loadAllUnits call parses the result.
        val flags = DataFlag.ALL_FIELDS
        val params = getSearchVideoBillingItemsParams(
            itemsType = ItemType.AVL_UNIT,
            forceRefresh = 1,
            flags = flags.value,
            from = 0,
            to = 0
        ).toString()
        val result = checkError(itemApi.loadAllUnits(urlHelper.getApiUrl(), params, sid))
        return result.toAppUnitDataList()
    }

    override fun loadAllGroups(sid: String): List<GroupData> {
        // Same default search as loadAllUnits, only the item type differs.
        val params = getSearchItemsParams(ItemType.AVL_UNIT_GROUP).toString()
        val result = checkError(itemApi.loadAllGroups(urlHelper.getApiUrl(), params, sid))
        return result.toGroupDataList()
    }

    override fun loadAllResources(sid: String): List<ResourceData> {
        // Unlike the default search, resources ask for BASE plus DRIVERS and an upper range bound
        // of Int.MAX_VALUE.
        val params = getSearchItemsParams(
            ItemType.AVL_RESOURCE,
            force = 1,
            flags = DataFlag.BASE.value or ResourcesFlag.DRIVERS.value,
            from = 0,
            to = Int.MAX_VALUE
        ).toString()

        val result = checkError(itemApi.getResources(urlHelper.getApiUrl(), params, sid))
        return result.toResourceDataList()
    }

    override fun loadReportsTemplate(resourceId: Long, sid: String): List<ReportTemplateData> {
        val params = getSearchReportsTemplateParams().toString()
        // resourceId goes to the API call directly; the search params themselves are shared by
        // every resource.
        val result = checkError(itemApi.getReportTemplates(resourceId, urlHelper.getApiUrl(), params, sid))
        return result.toReportTemplatesDataList()
    }

    override fun loadNotificationTemplate(resourceId: Long, sid: String): List<NotificationData> {
        val params = getSearchNotificationTemplateParams().toString()
        // Mirrors loadReportsTemplate, with the notifications search params and parser target.
        val result = checkError(itemApi.getNotificationTemplates(resourceId, urlHelper.getApiUrl(), params, sid))
        return result.toNotificationTemplatesDataList()
    }

    override fun updateSessionItems(
        addUnits: List<Long>?,
        removeUnits: List<Long>?,
        addGroups: List<Long>?,
        removeGroups: List<Long>?,
        sid: String,
        isLocalLower2304: Boolean
    ): Map<ItemType, List<*>> {
        // One Gson is shared by every UpdateSessionItemsParser built during this call.
        val gson = Gson()
        // Removals are queued before additions in this first batch. The isLow flag is the negation
        // of isLocalLower2304. This batch only changes event subscriptions; its response is
        // checked, but nothing is read from it.
        val eventsBuilder = BatchBuilder().also {
            if (!removeUnits.isNullOrEmpty()) eventsApi.unsubscribeToUnitsEvents(it, removeUnits.toSet())
            if (!addUnits.isNullOrEmpty()) eventsApi.subscribeToUnitsEvents(it, addUnits.toSet(), !isLocalLower2304)
        }
        checkError(batchApi.batch(urlHelper.getApiUrl(), eventsBuilder, sid))
        // Fewer than MAX_UNITS_FOR_UPDATE_FLAGS (200) added units go in one request. At exactly
        // 200 or more, the chunked branch runs. With no units to add, the size counts as 0, so the
        // single-request branch is taken.
        return if ((addUnits?.size ?: 0) < MAX_UNITS_FOR_UPDATE_FLAGS) {
            // Single-request path: one core/update_data_flags request carries all four lists, and
            // its parsed items become the whole result.
            val builder = BatchBuilder().also { changeDataFlags(it, addUnits, removeUnits, addGroups, removeGroups, gson) }
            // The batch response is looked up by svc name. The `!!` makes a missing
            // core/update_data_flags entry fail with NullPointerException rather than return an
            // empty map.
            val data = checkError(batchApi.batch(urlHelper.getApiUrl(), builder, sid)).getResponseBySVC<Map<ItemType, List<Item>>>("core/update_data_flags")
            checkError(data!!)!!.toDataItems()
        } else {
            val response: MutableMap<ItemType, List<Item>> = linkedMapOf()
            // Units are added in chunks to limit the size of a single request
            val addUnitsChunks = addUnits?.chunked(MAX_UNITS_FOR_UPDATE_FLAGS) ?: emptyList()
            // Example: 450 added units plus one removed group gives this request first, then
            // chunks of 200, 200 and 50, for four batch calls. With only added units and no other
            // lists, this request is skipped.
            if (!removeUnits.isNullOrEmpty() || !addGroups.isNullOrEmpty() || !removeGroups.isNullOrEmpty()) {
                val builder = BatchBuilder().also { changeDataFlags(it, emptyList(), removeUnits, addGroups, removeGroups, gson) }
                val data = checkError(batchApi.batch(urlHelper.getApiUrl(), builder, sid)).getResponseBySVC<Map<ItemType, List<Item>>>("core/update_data_flags")
                response.putAll(checkError(data!!)!!)
            }
            // Any AVL_UNIT items returned by the removal/group request are kept, and the chunk
            // results are appended after them in chunk order.
            val unitItems = if (response.containsKey(ItemType.AVL_UNIT)) {
                response[ItemType.AVL_UNIT]?.toMutableList() ?: mutableListOf()
            } else mutableListOf()
            addUnitsChunks.forEach {
                val builder = BatchBuilder().also { builder ->
                    changeDataFlags(builder, it, null, null, null, gson)
                }
                val data = checkError(batchApi.batch(urlHelper.getApiUrl(), builder, sid)).getResponseBySVC<Map<ItemType, List<Item>>>("core/update_data_flags")
                val dataFlags = checkError(data!!)!!
                unitItems.addAll(
                    (dataFlags[ItemType.AVL_UNIT] ?: listOf())
                )
            }

            // The merged unit list replaces the AVL_UNIT entry, while other item types from the
            // removal/group request stay as returned.
            response[ItemType.AVL_UNIT] = unitItems
            response.toDataItems()
        }
    }

    /**
     * @param addUnits units which should be added to session
     * @param removeUnits units which should be removed from session
     * @param addGroups groups which should be added to session
     * @param removeGroups groups which should be removed from session
     * */
    private fun changeDataFlags(
        builder: BatchBuilder,
        addUnits: List<Long>?,
        removeUnits: List<Long>?,
        addGroups: List<Long>? = null,
        removeGroups: List<Long>? = null,
        gson: Gson
    ): BatchBuilder {
        // The whole spec is built by getUpdateDataFlagsSpec; this method only wraps it under
        // "spec" and queues it.
        val spec = getUpdateDataFlagsSpec(
            addUnits = addUnits,
            removeUnits = removeUnits,
            addGroups = addGroups,
            removeGroups = removeGroups
        )
        val params = JsonObject().apply {
            add("spec", spec)
        }
        // Callers read this result back through getResponseBySVC with the same
        // "core/update_data_flags" name, so the two strings must stay equal.
        builder.add(
            svc = "core/update_data_flags",
            params = params,
            parser = UpdateSessionItemsParser(gson, urlHelper.getApiUrl())
        )
        return builder
    }

    override fun addNewUnits(
        userId: Long,
        items: List<Long>?,
        monitoringUnits: List<Long>,
        sid: String,
        isLocalLower2304: Boolean
    ): Map<ItemType, List<*>> {
        // A null or empty list returns an empty map without any network call.
        if (items.isNullOrEmpty()) return mapOf()
        // Going through a set drops duplicates while keeping first-seen order. For example,
        // monitoringUnits [1, 2] with items [2, 3] is stored as [1, 2, 3].
        val newMonitoringUnitList = monitoringUnits.toMutableSet().apply {
            addAll(items)
        }.toList()

        val gson = Gson()
        // Four requests share one batch: the merged monitoring list, the data-flag addition, the
        // event subscription and the clearing of "mon_units_update_m". Only the data-flag response
        // is read afterwards.
        val builder = BatchBuilder().apply {
            updateUserMonitoringUnitsProperty(
                builder = this,
                itemId = userId,
                monitoringUnits = newMonitoringUnitList,
                isHosting = false,
                gson = gson
            )
            changeDataFlags(
                builder = this,
                addUnits = items,
                removeUnits = emptyList(),
                addGroups = null,
                removeGroups = null,
                gson = gson,
            )
            eventsApi.subscribeToUnitsEvents(this, items.toSet(), isLow = !isLocalLower2304)
            removeMobileMonitoringUpdateProperty(this, userId, gson)
        }
        // The other three sub-responses are not inspected beyond the batch-level checkError.
        val data = checkError(batchApi.batch(urlHelper.getApiUrl(), builder, sid)).getResponseBySVC<Map<ItemType, List<Item>>>("core/update_data_flags")
        return checkError(data!!)!!.toDataItems()
    }

    override fun updateMobileMonitoringPropertyOnFirstLogin(userId: Long, monitoringUnits: List<Long>, sid: String) {
        val gson = Gson()
        // Both property writes go in one batch. Passing isHosting false selects "m_monu" for the
        // list and "0" for "m_mm".
        val builder = BatchBuilder().apply {
            updateUserMonitoringUnitsProperty(
                builder = this,
                itemId = userId,
                monitoringUnits = monitoringUnits,
                isHosting = false,
                gson = gson
            )
            updateUserMonitoringModeProperty(this, userId, false, gson)
        }
        checkError(batchApi.batch(urlHelper.getApiUrl(), builder, sid))
    }

    override fun updateVideoSettings(
        sid: String,
        itemId: Long,
        settings: List<Triple<Int, Int, String>>
    ) {
        // An index-based bit is computed into flag for each setting whose flags value has bit 0
        // set.
        var flag = 0
        val array = JsonArray().apply {
            // Each triple is read as channel, flags and name.
            settings.forEachIndexed { index, triple ->
                val element = JsonObject().apply {
                    // A triple with a blank name still adds an empty object, so the array keeps
                    // one element per settings entry at the same index.
                    if (triple.third.isNotBlank()) {
                        addProperty("channel", triple.first)
                        addProperty("flags", triple.second)
                        addProperty("name", triple.third)
                        if ((triple.second and 1) != 0) {
                            flag = flag setBit index
                        }
                    }
                }
                add(element)
            }
        }
        val params = JsonObject().apply {
            addProperty("itemId", itemId)
            add("settings", array)
        }
        checkError(itemApi.updateVideoSettings(urlHelper.getApiUrl(), params.toString(), sid))
    }

    override fun updateNewMobileMonitoringMode(mode: MonitoringMode, unitId: Long, sid: String) {
        val params = JsonObject().apply {
            addProperty("itemId", unitId)
            // Writes mode.mode into the custom property "m_mm2" of the item identified by unitId.
            addProperty("name", "m_mm2")
            addProperty("value", mode.mode)
        }
        checkError(itemApi.updateCustomProperty(urlHelper.getApiUrl(), params.toString(), sid))
    }

    override fun updateMobileMonitoringList(unitsIdsList: List<Long>, userId: Long, sid: String) {
        val gson = Gson()
        val params = JsonObject().apply {
            addProperty("itemId", userId)
            addProperty("name", "m_monu")
            // The value is the list as JSON text, for example [5, 7] is stored as the string
            // "[5,7]".
            addProperty("value", gson.toJson(unitsIdsList))
        }
        checkError(itemApi.updateCustomProperty(urlHelper.getApiUrl(), params.toString(), sid))
    }

    override fun updateMobileMonitoringGroup(unitsIdsList: Map<Long, List<Long>>, userId: Long, sid: String) {
        val gson = Gson()
        val params = JsonObject().apply {
            addProperty("itemId", userId)
            addProperty("name", "m_mongr")
            // Gson writes the Long keys as JSON object keys, so {1: [5, 7]} is stored as the text
            // {"1":[5,7]}.
            addProperty("value", gson.toJson(unitsIdsList))
        }
        checkError(itemApi.updateCustomProperty(urlHelper.getApiUrl(), params.toString(), sid))
    }

    /**
     * Sets bit `pos` in the receiver, for example 0 setBit 2 is 4 and 4 setBit 0 is 5.
     */
    private infix fun Int.setBit(pos: Int) = this or (1 shl pos)

    private fun getVideoSettingsBatch(unitIds: LongArray): BatchBuilder {
        val builder = BatchBuilder()
        // One request per unit id, in array order. getVideoSettings depends on that order to match
        // each response back to its id.
        unitIds.forEach { unitId ->
            val params = JsonObject().apply {
                addProperty("itemId", unitId)
            }
            builder.add("/unit/get_video_settings", params, VideoSettingsResponseParser())
        }
        return builder
    }

    override fun getVideoSettings(
        unitIds: LongArray,
        sid: String
    ): Map<Long, List<Triple<Int, Int, String>>> {
        val batch = checkError(
            batchApi.batch(
                urlHelper.getApiUrl(),
                getVideoSettingsBatch(unitIds),
                sid
            )
        )
        val responseMap = mutableMapOf<Long, List<Triple<Int, Int, String>>>()
        // Responses are matched to unitIds by position. A failed response is skipped, and later
        // responses keep their own ids.
        // A null response list gives an empty map, not an error.
        batch.allResponse?.forEachIndexed { i, response ->
            try {
                // The unchecked cast relies on VideoSettingsResponseParser producing a list of
                // (Int, Int, String) triples. A failing response throws here and is caught below,
                // so only that unit is left out of the map.
                val data = checkError(response) as List<Triple<Int, Int, String>>
                try {
                    responseMap[unitIds[i]] = data
                } catch (
                    e: Exception
                ) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return responseMap
    }

    private fun updateUserMonitoringUnitsProperty(
        builder: BatchBuilder,
        itemId: Long,
        monitoringUnits: List<Long>,
        isHosting: Boolean,
        gson: Gson
    ): BatchBuilder {
        // All callers in this class pass isHosting false, so "m_monu" is the name written in
        // practice.
        val monitoringUnitsPropertyName = if (isHosting) {
            "monu"
        } else {
            "m_monu"
        }
        // The list is stored as JSON text, matching the format updateMobileMonitoringList writes
        // with a direct call.
        val newListValue = gson.toJson(monitoringUnits)
        return itemApi.updateUserCustomProperty(builder, itemId, monitoringUnitsPropertyName, newListValue, gson)
    }

    private fun updateUserMonitoringModeProperty(builder: BatchBuilder, itemId: Long, isHosting: Boolean, gson: Gson): BatchBuilder {
        val monitoringModePropertyName = "m_mm"
        // The mode is stored as the string "1" or "0", not as a number.
        val isEnabled = if (isHosting) {
            "1"
        } else {
            "0"
        }
        return itemApi.updateUserCustomProperty(builder, itemId, monitoringModePropertyName, isEnabled, gson)
    }

    private fun removeMobileMonitoringUpdateProperty(builder: BatchBuilder, itemId: Long, gson: Gson): BatchBuilder {
        // Queues the same property clear that clearNewUnits sends as a single request.
        val propertyName = "mon_units_update_m"
        val value = ""
        return itemApi.updateUserCustomProperty(builder, itemId, propertyName, value, gson)
    }

    override fun loadAvlEvents(sessionIds: Map<ItemType, Set<Long>>, sid: String): SortedItemEvents {
        val response = checkError(itemApi.loadAvlEvent(urlHelper.getApiUrl(), sid))
        val events = response.events
        // The parser gets the ids currently in the session and the server time from the same
        // response, so events can be matched to tracked items.
        return ItemUpdateParser(sessionIds, response.serverTime, Gson()).parse(events, urlHelper.getApiUrl())
    }

    override fun loadNewAvlEvents(
        sessionIds: Map<ItemType, Set<Long>>,
        sid: String
    ): Pair<SortedItemEvents, UnitsStateEvents> {
        val response = checkError(itemApi.loadAvlEvent(urlHelper.getApiUrl(), sid))
        val events = response.events
        // If either the outer or the inner unitsStates is null, an empty UnitsStateResponse is
        // used, so UnitsStateParser always receives a non-null input.
        val unitsState = response.unitsStates?.unitsStates?.let {
            response.unitsStates
        } ?: UnitsStateResponse(emptyMap())
        return Pair(
            ItemUpdateParser(
                sessionIds,
                response.serverTime,
                Gson()
            ).parse(events, urlHelper.getApiUrl()),
            UnitsStateParser.parse(unitsState)
        )
    }

    override fun updateDataFlagsParametersMessage(
        unitIds: List<Long>?,
        enable: Boolean,
        sid: String
    ): Map<ItemType, List<*>> {
        // With a null or empty id list, the spec stays an empty JSON object but is still sent
        // inside the "spec" array.
        val spec = JsonObject().apply {
            if (!unitIds.isNullOrEmpty()) {
                addProperty("type", "col")
                addProperty("max_items", -1)
                val ids = JsonArray()
                unitIds.forEach { ids.add(it) }
                add("data", ids)
                // Both branches send the same MESSAGE_PARAMS flags; only mode differs: 1 when
                // enabling, 2 when disabling.
                if (enable) {
                    addProperty("mode", 1)
                    addProperty("flags", UnitDataFlag.MESSAGE_PARAMS.value)
                } else {
                    addProperty("mode", 2)
                    addProperty("flags", UnitDataFlag.MESSAGE_PARAMS.value)
                }
            }
        }
        val params = JsonObject().apply {
            add("spec", JsonArray().also { it.add(spec) })
        }
        val response = checkError(itemApi.updateSessionItems(urlHelper.getApiUrl(), params.toString(), sid))
        // Returned unit items get their ids from unitIds by position, so the i-th item is assumed
        // to belong to the i-th requested id.
        response[ItemType.AVL_UNIT]?.forEachIndexed { index, item -> item.id = unitIds?.get(index) }
        return response.toDataItems()
    }

    override fun updateDataFlagsPositionData(
        unitIds: List<Long>?,
        enable: Boolean,
        sid: String
    ): Map<ItemType, List<*>> {
        val spec = JsonObject().apply {
            if (!unitIds.isNullOrEmpty()) {
                addProperty("type", "col")
                addProperty("max_items", -1)
                val ids = JsonArray()
                unitIds.forEach { ids.add(it) }
                add("data", ids)
                // Same structure as updateDataFlagsParametersMessage, but with
                // UNITS_UPDATE_DATA_FLAGS: mode 1 enables them, mode 2 disables them.
                if (enable) {
                    addProperty("mode", 1)
                    addProperty("flags", UNITS_UPDATE_DATA_FLAGS)
                } else {
                    addProperty("mode", 2)
                    addProperty("flags", UNITS_UPDATE_DATA_FLAGS)
                }
            }
        }
        val params = JsonObject().apply {
            add("spec", JsonArray().also { it.add(spec) })
        }
        val response = checkError(itemApi.updateSessionItems(urlHelper.getApiUrl(), params.toString(), sid))
        // Ids are filled in by position, exactly as in updateDataFlagsParametersMessage.
        response[ItemType.AVL_UNIT]?.forEachIndexed { index, item -> item.id = unitIds?.get(index) }
        return response.toDataItems()
    }

    override fun updateDataFlagsAndEvents(
        unitIds: List<Long>,
        isLocalLower2304: Boolean,
        sid: String
    ): Map<ItemType, List<*>> {
        val gson = Gson()
        val builder = BatchBuilder().apply {
            // The LLS event subscription and the data-flag change travel in one batch, so both
            // apply in a single round trip.
            eventsApi.subscribeToUnitsLlsEvents(this, unitIds.toSet(), isLow = !isLocalLower2304)
            updateDataFlags(this, unitIds, gson)
        }
        val data = checkError(batchApi.batch(urlHelper.getApiUrl(), builder, sid)).getResponseBySVC<Map<ItemType, List<Item>>>("core/update_data_flags")
        val response = checkError(data!!)!!
        // Each returned unit gets the id at the same index of unitIds.
        response[ItemType.AVL_UNIT]?.forEachIndexed { index, item -> item.id = unitIds[index] }
        return response.toDataItems()
    }

    override fun updateInfoDataFlags(addUnit: Long?, removeUnit: Long?, sid: String): Map<ItemType, List<*>> {
        val params = JsonObject().apply {
            // Either id may be null; the spec for both is built by getUpdateInfoDataFlagsSpec, and
            // the call is a single request rather than a batch.
            add("spec", getUpdateInfoDataFlagsSpec(addUnit, removeUnit))
        }
        return checkError(itemApi.updateSessionItems(urlHelper.getApiUrl(), params.toString(), sid)).toDataItems()
    }

    private fun updateDataFlags(
        builder: BatchBuilder,
        unitIds: List<Long>?,
        gson: Gson
    ): BatchBuilder {
        val spec = JsonObject().apply {
            // Only mode 1 (add) is used here, with UNITS_POST_UPDATE_DATA_FLAGS. An empty id list
            // still queues a request whose spec is an empty object.
            if (!unitIds.isNullOrEmpty()) {
                addProperty("type", "col")
                addProperty("max_items", -1)
                val ids = JsonArray()
                unitIds.forEach { ids.add(it) }
                add("data", ids)
                addProperty("mode", 1)
                addProperty("flags", UNITS_POST_UPDATE_DATA_FLAGS)
            }
        }
        val params = JsonObject().apply {
            add("spec", JsonArray().also { it.add(spec) })
        }
        builder.add("core/update_data_flags", params, UpdateSessionItemsParser(gson, urlHelper.getApiUrl()))
        return builder
    }

    override fun clearNewUnits(itemId: Long, sid: String) {
        val params = JsonObject().apply {
            addProperty("itemId", itemId)
            // Clears the same property that addNewUnits clears inside its batch, but as a
            // standalone call.
            addProperty("name", "mon_units_update_m")
            addProperty("value", "")
        }
        checkError(itemApi.updateCustomProperty(urlHelper.getApiUrl(), params.toString(), sid))
    }

    override fun loadCheckUpdates(lang: String, measure: Int, sid: String): UnitsStateEvents {
        val params = JsonObject().apply {
            addProperty("lang", lang)
            addProperty("measure", measure)
            // The detalization value is fixed and not taken from the caller.
            addProperty("detalization", 35)
        }
        val response = checkError(itemApi.loadCheckUpdates(urlHelper.getApiUrl(), params.toString(), sid))
        return UnitsStateParser.parse(response)
    }

    override fun loadHardwareType(hardwareId: Long, sid: String): String {
        val params = JsonObject().apply {
            addProperty("filterType", "id")
            // toJsonTree wraps the id as a one-element JSON array, for example 42 becomes [42].
            add("filterValue", Gson().toJsonTree(arrayOf(hardwareId)))
        }
        return checkError(itemApi.loadHardwareType(urlHelper.getApiUrl(), params.toString(), sid))
    }

    /**
     * Default search used by loadAllUnits and loadAllGroups: force 1, BASE and IMAGE flags, range
     * 0 to 0.
     */
    private fun getSearchItemsParams(itemsType: ItemType): JsonObject =
        getSearchItemsParams(
            itemsType,
            1,
            DataFlag.BASE.value or DataFlag.IMAGE.value,
            0,
            0
        )

    private fun getSearchVideoBillingItemsParams(
        itemsType: ItemType,
        forceRefresh: Int,
        flags: Long,
        from: Int,
        to: Int
    ): JsonObject {
        val spec = JsonObject().apply {
            addProperty("itemsType", itemsType.value)
            addProperty("sortType", "")
            // Unlike the name search, this one filters on property "whvm" with mask "!null" and an
            // empty sortType.
            addProperty("propName", "whvm")
            addProperty("propValueMask", "!null")
        }
        return JsonObject().apply {
            addProperty("flags", flags)
            addProperty("force", forceRefresh)
            addProperty("from", from)
            addProperty("to", to)
            add("spec", spec)
        }
    }

    private fun getSearchItemsParams(
        itemsType: ItemType,
        force: Int,
        flags: Long,
        from: Int,
        to: Int
    ): JsonObject {
        val spec = JsonObject().apply {
            addProperty("itemsType", itemsType.value)
            // Items are filtered and sorted by "sys_name" with the mask "*".
            addProperty("sortType", "sys_name")
            addProperty("propName", "sys_name")
            addProperty("propValueMask", "*")
        }
        return JsonObject().apply {
            addProperty("flags", flags)
            addProperty("force", force)
            addProperty("from", from)
            addProperty("to", to)
            add("spec", spec)
        }
    }

    private fun getSearchReportsTemplateParams(): JsonObject {
        val spec = JsonObject().apply {
            addProperty("itemsType", ItemType.AVL_RESOURCE.value)
            // Filters resources by the item-name property of their report templates and asks for
            // BASE plus REPORT_TEMPLATES data.
            addProperty("propType", "propitemname")
            addProperty("sortType", "reporttemplates")
            addProperty("propName", "reporttemplates")
            addProperty("propValueMask", "*")
        }

        return JsonObject().apply {
            val reportTemplateFlags = ResourcesFlag.BASE.value or ResourcesFlag.REPORT_TEMPLATES.value
            addProperty("flags", reportTemplateFlags)
            addProperty("force", 1)
            addProperty("from", 0)
            addProperty("to", 0)
            add("spec", spec)
        }
    }

    private fun getSearchNotificationTemplateParams(): JsonObject {
        val spec = JsonObject().apply {
            addProperty("itemsType", ItemType.AVL_RESOURCE.value)
            // Same shape as the report-template search, keyed on "notifications" with the
            // NOTIFICATIONS resource flag.
            addProperty("propType", "propitemname")
            addProperty("sortType", "notifications")
            addProperty("propName", "notifications")
            addProperty("propValueMask", "*")
        }

        return JsonObject().apply {
            val notificationTemplateFlags = ResourcesFlag.BASE.value or ResourcesFlag.NOTIFICATIONS.value
            addProperty("flags", notificationTemplateFlags)
            addProperty("force", 1)
            addProperty("from", 0)
            addProperty("to", 0)
            add("spec", spec)
        }
    }

    override fun changeGeofencePreferences(itemId: Long, param: String, sid: String) {
        val params = JsonObject().apply {
            addProperty("itemId", itemId)
            addProperty("name", "znsvlist")
            // param is written as given, without any parsing or validation here.
            addProperty("value", param)
        }
        checkError(itemApi.updateCustomProperty(urlHelper.getApiUrl(), params.toString(), sid))
    }

    override fun loadMessages(
        sid: String,
        itemId: Long,
        timeFrom: Long,
        timeTo: Long,
        loadLocations: Boolean,
        loadCount: Long
    ): List<PositionData> {
        val params = JsonObject().apply {
            // The same ALL_MESSAGES value is used both as flags and as flagsMask.
            val messageFlags = MessageFlag.ALL_MESSAGES.value
            addProperty("itemId", itemId)
            addProperty("timeFrom", timeFrom)
            addProperty("timeTo", timeTo)
            addProperty("flagsMask", messageFlags)
            addProperty("flags", messageFlags)
            addProperty("loadLocations", loadLocations)
            addProperty("loadCount", loadCount)
        }
        return checkError(
            itemApi.loadIntervalMessages(
                urlHelper.getApiUrl(),
                params.toString(),
                sid
            )
        ).map { it.toData()!! }
    }

    override fun updateName(itemId: Long, name: String, sid: String) {
        val params = JsonObject().apply {
            addProperty("itemId", itemId)
            addProperty("name", name)
        }
        checkError(itemApi.updateName(urlHelper.getApiUrl(), params.toString(), sid))
    }

    override fun updateIconRotation(unitId: Long, isRotated: Boolean, sid: String) {
        val params = JsonObject().apply {
            addProperty("itemId", unitId)
            addProperty("name", "img_rot")
            // The Boolean is stored as 1 or 0 under "img_rot"; updateUnitProperties writes the
            // same property in its batch.
            addProperty("value", if (isRotated) 1 else 0)
        }

        checkError(itemApi.updateCustomProperty(urlHelper.getApiUrl(), params.toString(), sid))
    }

    override fun updateUnitProperties(unitId: Long, unitName: String?, unitIcon: String?, iconRotated: Boolean?, sid: String) {
        // Only the non-null arguments queue a request. For example, passing just iconRotated sends
        // a batch with a single item/update_custom_property entry.
        val batch = BatchBuilder().apply {
            if (unitName != null) {
                val name = JsonObject().apply {
                    addProperty("itemId", unitId)
                    addProperty("name", unitName)
                }
                add("item/update_name", name, ErrorParser(Gson()))
            }
            if (unitIcon != null) {
                val icon = JsonObject().apply {
                    addProperty("itemId", unitId)
                    addProperty("libId", 0)
                    addProperty("path", unitIcon)
                }
                add("unit/update_image", icon, ErrorParser(Gson()))
            }
            if (iconRotated != null) {
                val rotated = if (iconRotated) 1 else 0
                val property = JsonObject().apply {
                    addProperty("itemId", unitId)
                    addProperty("name", "img_rot")
                    addProperty("value", rotated)
                }
                add("item/update_custom_property", property, ErrorParser(Gson()))
            }
        }
        val response = checkError(batchApi.batch(urlHelper.getApiUrl(), batch, sid))
        // getResponseBySVC is null for a request that was never queued, so only queued
        // sub-requests are checked. A failure in any of them throws after the whole batch has been
        // sent.
        response.getResponseBySVC<Unit>("item/update_name")?.let { checkError(it) }
        response.getResponseBySVC<Unit>("unit/update_image")?.let { checkError(it) }
        response.getResponseBySVC<Unit>("item/update_custom_property")?.let { checkError(it) }
    }

    override fun getTotalUnitsCount(resourceId: Long, sid: String): Int {
        val params = getSearchItemsParams(
            itemsType = ItemType.AVL_UNIT,
            force = 1,
            flags = 0,
            from = 0,
            to = 1
        ).toString()
        // The count itself is read by itemApi.getTotalUnitsCount from the search response.
        return checkError(itemApi.getTotalUnitsCount(urlHelper.getApiUrl(), params, sid))
    }

    override fun loadAllSensors(resourceId: Long, sid: String): List<SensorData> {
        // Sensors use the default unit search shape, but with BASE plus SENSORS flags.
        val flags = DataFlag.BASE.value or ResourcesFlag.SENSORS.value
        val params = getSearchItemsParams(
            ItemType.AVL_UNIT,
            1,
            flags,
            0,
            0
        ).toString()

        val result = checkError(itemApi.loadAllSensors(resourceId, urlHelper.getApiUrl(), params, sid))
        // A sensor with no unitId is given unit id 0.
        return result.map { it.toSensorData(it.unitId ?: 0) }
    }

    companion object {
        /**
         * Serves as both the threshold for chunking in updateSessionItems and the size of each
         * chunk.
         */
        private const val MAX_UNITS_FOR_UPDATE_FLAGS = 200
    }

}
