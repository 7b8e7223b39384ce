/*
 * Hands the screen's repository, car kind, action and car id to a new CreateCarViewModel, whatever
 * class is asked for.
 */
package com.melrinix.marketing.ui.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Builds the [CreateCarViewModel] of one create screen. */
class CreateCarViewModelFactory(
    private val repository: ICreateCarRepository,
    private val createType: CarCreateType,
    private val actionType: CarActionType,
    private val carId: String?
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked and holds only when modelClass is CreateCarViewModel or a supertype of
     * it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        CreateCarViewModel(repository, createType, actionType, carId) as T
}
