package com.jalberix.wialon.presentation

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import com.bluelinelabs.conductor.Controller
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.viewstate.RestorableViewState
import com.hannesdorfmann.mosby3.mvp.viewstate.ViewState
import com.jalberix.wialon.di.component.ActivityComponent
import com.jalberix.wialon.presentation.support.hideSoftKeyboard

/**
 * Mosby MVP with a view state on a Conductor controller. The presenter is created once per
 * controller, attached to every new view, detached before the view is destroyed and destroyed with
 * the controller. The view state is created with the first view; a later view gets it applied
 * (retained), as does the first view after the instance state is restored (not retained).
 */
abstract class BaseViewStateController<V : BaseMvpView, P : MvpPresenter<V>, VS : ViewState<V>> :
    Controller() {

    lateinit var presenter: P
        private set

    var viewState: VS? = null

    private var isViewStateRestored = false

    val component: ActivityComponent
        get() = (activity as MainActivity).component

    abstract fun createPresenter(): P

    abstract fun createViewState(): VS

    abstract fun onNewViewStateInstance()

    abstract fun onViewStateInstanceRestored(instanceStateRetained: Boolean)

    init {
        addLifecycleListener(object : LifecycleListener() {
            override fun postCreateView(controller: Controller, view: View) {
                // Only the first view creates the presenter; later views reuse it.
                if (!::presenter.isInitialized) presenter = createPresenter()
                @Suppress("UNCHECKED_CAST")
                val mvpView = this@BaseViewStateController as V
                presenter.attachView(mvpView)
                val state = viewState
                if (state == null) {
                    viewState = createViewState()
                    onNewViewStateInstance()
                } else {
                    // retained is false only for the first view after onRestoreInstanceState.
                    state.apply(mvpView, !isViewStateRestored)
                    onViewStateInstanceRestored(!isViewStateRestored)
                    // Reset so that later views of this instance count as retained.
                    isViewStateRestored = false
                }
            }

            // The presenter is set here, because postCreateView always runs first.
            override fun preDestroyView(controller: Controller, view: View) = presenter.detachView()

            override fun postDestroy(controller: Controller) {
                // A controller destroyed before it had a view never created a presenter.
                if (::presenter.isInitialized) presenter.destroy()
            }
        })
    }

    /**
     * Only a RestorableViewState is saved; any other starts fresh after process death.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        (viewState as? RestorableViewState<*>)?.saveInstanceState(outState)
    }

    /**
     * A view state that is not restorable yields null, so the next view gets a new instance.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        @Suppress("UNCHECKED_CAST")
        viewState = (createViewState() as? RestorableViewState<V>)?.restoreInstanceState(savedInstanceState) as VS?
        isViewStateRestored = viewState != null
    }

    fun hideKeyboard() = activity.hideSoftKeyboard()

    /**
     * Throws when the controller has no activity attached.
     */
    fun getString(@StringRes id: Int): String = resources!!.getString(id)
}
