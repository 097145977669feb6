package com.jalberix.wialon.domain.core

/**
 * Result of a use case: Left holds a failure, Right a value. Covariant, so left(x) and right(y)
 * fit any Either whose sides are supertypes of theirs.
 */
sealed class Either<out L, out R> {

    /**
     * A data class, so two Lefts holding equal failures compare equal.
     */
    data class Left<out L>(val a: L) : Either<L, Nothing>()

    data class Right<out R>(val b: R) : Either<Nothing, R>()

    /**
     * Calls fnL for a Left and fnR for a Right, and returns what the called function returns.
     */
    fun either(fnL: (L) -> Any?, fnR: (R) -> Any?): Any? =
        when (this) {
            is Left -> fnL(a)
            is Right -> fnR(b)
        }
}

/**
 * Built as a Left with the right side Nothing.
 */
fun <L> left(a: L): Either<L, Nothing> = Either.Left(a)

fun <R> right(b: R): Either<Nothing, R> = Either.Right(b)
