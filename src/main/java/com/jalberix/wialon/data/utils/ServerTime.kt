package com.jalberix.wialon.data.utils

// One server-time class serves both layers.
typealias ServerTime = com.jalberix.wialon.domain.entities.ServerTime
