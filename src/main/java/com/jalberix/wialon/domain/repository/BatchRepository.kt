package com.jalberix.wialon.domain.repository

/**
 * Batched server requests. No member is called yet; UpdateContentVisibility only takes it.
 */
interface BatchRepository
