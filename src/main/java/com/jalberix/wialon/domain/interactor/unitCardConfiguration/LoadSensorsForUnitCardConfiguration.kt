/*
 * Builds the sensor choices for unit card configuration from every sensor the item repository
 * loads, or fails with Failure.TooManyItems when there are more than 1000 units.
 */
package com.jalberix.wialon.domain.interactor.unitCardConfiguration

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.left
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.entities.UnitCardConfigurationDomain
import com.jalberix.wialon.domain.repository.ItemRepository

import javax.inject.Inject

class LoadSensorsForUnitCardConfiguration @Inject constructor(
    private val itemRepository: ItemRepository
) : UseCase<List<UnitCardConfigurationDomain.Sensor>>() {

    override suspend fun run(): Either<Failure, List<UnitCardConfigurationDomain.Sensor>> {
        // Exactly 1000 units still passes, while 1001 fails before any sensors are loaded.
        if (itemRepository.getTotalUnitsCount() > 1000) {
            return left(Failure.TooManyItems)
        }

        // Keeps sensors whose appearInPopup is true (null is dropped) and whose name is non-empty.
        // Repeated names keep the first copy, and the list is sorted case-insensitively; for
        // example, "b", "A", "B" becomes "A", "b", "B".
        return right(itemRepository.loadAllSensors()
            .filter { sensor -> sensor.appearInPopup == true }
            .map { sensor -> sensor.name.orEmpty() }
            .filter { sensorName -> sensorName.isNotEmpty() }
            .map { sensorName -> UnitCardConfigurationDomain.Sensor(sensorName) }
            .distinctBy { sensor -> sensor.name }
            .sortedBy { sensor -> sensor.name.lowercase() }
        )
    }
}
