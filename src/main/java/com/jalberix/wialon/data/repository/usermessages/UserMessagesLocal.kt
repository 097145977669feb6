package com.jalberix.wialon.data.repository.usermessages

/**
 * Store of the messages shown to the user; the item polling is handed it but keeps nothing in it.
 */
interface UserMessagesLocal
