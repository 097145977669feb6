package com.jalberix.wialon.presentation

import com.hannesdorfmann.mosby3.mvp.MvpView

interface BaseMvpView : MvpView {

    /**
     * True when the screen becomes the active one and should refresh, false when it stops updating.
     */
    fun update(isActive: Boolean)

    /**
     * Optional; does nothing unless overridden.
     */
    fun isVisible(visible: Boolean) {}
}
