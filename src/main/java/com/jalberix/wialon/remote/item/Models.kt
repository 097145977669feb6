package com.jalberix.wialon.remote.item

import com.google.gson.annotations.SerializedName
import com.jalberix.wialon.remote.model.ItemEvent

/** A file of the image library. */
class File(@SerializedName("name") val name: String? = null)

/** An events/get_events answer; serverTime in seconds. */
class ItemEventsResponse(
    val serverTime: Long,
    val events: List<ItemEvent>,
    val unitsStates: UnitsStateResponse?
)

/** Unit states by unit id; the values are remote.model.UnitState. */
class UnitsStateResponse(val unitsStates: Map<Long, Any>?)

/** A node of the profile type library tree. */
class ProfileType(
    var key: String = "",
    var name: String = "",
    var comment: String = ""
) {
    /**
     * Set outside the constructor, so an absent "items" key leaves an empty list rather than null.
     * A leaf has no children.
     */
    var items: List<ProfileType> = emptyList()
}
