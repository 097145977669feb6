package com.jalberix.wialon.di

import javax.inject.Scope

/**
 * One instance per ActivityComponent, i.e. per MainActivity.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityContext
