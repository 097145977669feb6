package com.jalberix.wialon.remote.api.item.dataflags

/**
 * Message type flags for messages/load_interval; an empty mask matches every message.
 */
enum class MessageFlag(val value: Long) {
    /**
     * A zero mask adds no bit, so or-ing it with other flags changes nothing.
     */
    ALL_MESSAGES(0L);
}
