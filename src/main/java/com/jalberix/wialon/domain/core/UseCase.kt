package com.jalberix.wialon.domain.core

import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.failure.FailureException

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base of the interactors. Work runs on IO; results of execute are delivered on Main. Thrown
 * exceptions never escape: they become a Left.
 */
abstract class UseCase<T> {

    /**
     * One failed job does not cancel the others.
     */
    protected val useCaseScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Overridden by interactors that are started with execute; the others never call it.
     */
    open suspend fun run(): Either<Failure, T> = left(Failure.UnknownFailure)

    fun execute(either: (Either<Failure, T>) -> Unit = {}) {
        useCaseScope.launch {
            // run goes to IO; the callback is then called back on Main.
            either(withContext(Dispatchers.IO) {
                try {
                    run()
                } catch (e: Exception) {
                    left(e.toFailure())
                }
            })
        }
    }

    /**
     * A flow that runs block once on IO and emits its value as a Right, or the failure as a Left.
     */
    protected fun <R> executeUseCase(block: suspend () -> R): Flow<Either<Failure, R>> =
        flow<Either<Failure, R>> { emit(right(block())) }
            .catch { emit(left(it.toFailure())) }
            .flowOn(Dispatchers.IO)

    /**
     * A FailureException keeps the failure the data layer chose; IOException means no connection;
     * anything else is UnknownFailure.
     */
    private fun Throwable.toFailure(): Failure = when (this) {
        is FailureException -> failure
        is IOException -> Failure.NetworkConnection
        else -> Failure.UnknownFailure
    }
}
