/*
 * Moves the extended unit info request from one unit to another. Both ids, either of which may be
 * null, go straight to the item repository.
 */
package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.ItemRepository

import javax.inject.Inject

class UpdateUnitInfoDataFlags @Inject constructor(
    private val itemRepository: ItemRepository
) : UseCase<Unit>() {

    /**
     * Both start null and are replaced as a pair by every params call, so a run without params
     * passes two nulls.
     */
    private var addUnit: Long? = null
    private var removeUnit: Long? = null

    /**
     * The unit whose extended info is asked for and the one whose extended info is dropped.
     */
    fun params(addUnit: Long?, removeUnit: Long?): UpdateUnitInfoDataFlags {
        this.addUnit = addUnit
        this.removeUnit = removeUnit
        return this
    }

    override suspend fun run(): Either<Failure, Unit> = right(itemRepository.updateInfoDataFlags(addUnit, removeUnit))
}
