/*
 * Lets a view receive its presenter through a single setter.
 */
package com.elranex.measure.mainPages

interface IBaseView<T> {
    fun setPresenter(presenter: T)
}
