/*
 * Adapts okhttp responses of item update calls to RemoteResponse through shared parsers. Each call
 * creates its own Gson.
 */
package com.jalberix.wialon.remote.item

import com.google.gson.Gson
import com.jalberix.wialon.data.wialon.ItemType
import com.jalberix.wialon.remote.api.ErrorParser
import com.jalberix.wialon.remote.api.RemoteResponse
import com.jalberix.wialon.remote.model.Item
import com.jalberix.wialon.remote.parser.UpdateSessionItemsParser
import okhttp3.Response

// Answers that only tell success or a server error.
internal fun Response.parseUpdateCustomPropertyResponse(): RemoteResponse<Unit> = ErrorParser(Gson()).parse(this)

internal fun Response.parseUpdateNameResponse(): RemoteResponse<Unit> = ErrorParser(Gson()).parse(this)

internal fun Response.parseUpdateIconResponse(): RemoteResponse<Unit> = ErrorParser(Gson()).parse(this)

/**
 * The endpoint is passed to UpdateSessionItemsParser, and the result maps each ItemType to its
 * items.
 */
internal fun Response.parseUpdateSessionItemsResponse(endpoint: String): RemoteResponse<Map<ItemType, List<Item>>> =
    UpdateSessionItemsParser(Gson(), endpoint).parse(this)
