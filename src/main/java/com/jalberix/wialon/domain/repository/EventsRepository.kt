package com.jalberix.wialon.domain.repository

/**
 * Unit events from the server. No member is called yet; UnitInitialization only takes it.
 */
interface EventsRepository
