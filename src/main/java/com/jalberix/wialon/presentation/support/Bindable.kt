/*
 * A row holder that draws an item of type T at its adapter position.
 */
package com.jalberix.wialon.presentation.support

interface Bindable<T> {
    fun bind(obj: T, position: Int)
}
