/*
 * Drives a two-step car create or edit form. It loads form constants together with any existing
 * car detail, tracks the current step and the chosen media type, collects submit fields and
 * reports the outcome. Each piece of state lives in an Rx subject exposed only through hide(), so
 * the view can observe values but cannot push them. The expected order is initConstantsData before
 * the fields render, then putParams while the user edits, then commit, which sends params to the
 * repository and emits a CreateResult on success.
 */
package com.melrinix.marketing.ui.create

import com.melrinix.marketing.event.EventCreateNewCar
import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.ui.create.base.BaseUploadViewModel
import com.melrinix.marketing.ui.create.base.CreateResult
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.create.model.UploadBean
import com.melrinix.marketing.ui.create.state.CreateMediaType
import com.melrinix.marketing.ui.create.state.CreateStep
import com.mx.base.app.MxGlobal
import com.mx.base.net.handlerErrorInfo
import com.mx.base.upload.UploadCallback
import com.uber.autodispose.autoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class CreateCarViewModel(
    private val repository: ICreateCarRepository,
    val createType: CarCreateType,
    val actionType: CarActionType,
    val mCarId: String?,
) : BaseUploadViewModel(), UploadCallback<UploadBean, String> {

    /**
     * putParams overwrites any existing key, and commit passes this whole map to the repository.
     */
    val params = HashMap<String, Any>()
    val costParams = HashMap<String, Any>()

    /**
     * A BehaviorSubject replays the last loaded pair, so a view that subscribes after loading
     * still gets the constants and details.
     */
    private val dataSubject = BehaviorSubject.create<Pair<CreateCarConstants, CarDetailsBean>>()

    /**
     * Starting at BASIC means every observer receives a step as soon as it subscribes.
     */
    private val createStepState = BehaviorSubject.createDefault(CreateStep.BASIC)
    private val sourceMediaType = BehaviorSubject.create<CreateMediaType>()
    /**
     * A PublishSubject does not replay, so a result emitted while nothing observes is lost and is
     * not redelivered on resubscribe.
     */
    private val createResultState: PublishSubject<CreateResult> = PublishSubject.create<CreateResult>()

    fun observeCreateResultState(): Observable<CreateResult> = createResultState.hide()

    fun observeDataSubject(): Observable<Pair<CreateCarConstants, CarDetailsBean>> =
        dataSubject.hide()

    /**
     * distinctUntilChanged drops repeats, so calling lastStep while already on BASIC triggers
     * nothing downstream.
     */
    fun observeCreateStep(): Observable<CreateStep> = createStepState.hide().distinctUntilChanged()

    fun observeSourceMediaType(): Observable<CreateMediaType> = sourceMediaType.hide().distinctUntilChanged()

    fun changeMediaType(mediaType: CreateMediaType) {
        sourceMediaType.onNext(mediaType)
    }

    fun putParams(vararg pairs: Pair<String, Any>) {
        params.putAll(pairs)
    }

    fun initConstantsData(type: Int, carId: String?) {
        val constantsObservable = repository.getEditConstants(type, carId)
        // Without a car id there is nothing to load, so an empty detail is used
        val carDetailsObservable = if (carId.isNullOrEmpty()) {
            Observable.just<CarDetailsBean>(CarDetailsBean.empty())
        } else {
            repository.getCarDetail(carId)
        }
        // zip emits one pair only after both sources have emitted; if either fails, the error
        // branch runs and dataSubject receives nothing.
        Observable.zip(
            constantsObservable,
            carDetailsObservable,
            BiFunction<CreateCarConstants, CarDetailsBean, Pair<CreateCarConstants, CarDetailsBean>> { constants, details ->
                Pair(constants, details)
            })
            .doOnSubscribe { showLoadingDialog() }
            .autoDispose(this)
            .subscribe({
                dismissDialog()
                dataSubject.onNext(it)
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    /**
     * Toggles between the two steps: BASIC goes to SPECIAL and SPECIAL goes back to BASIC, while
     * any other step leaves the state unchanged.
     */
    fun nextStep() {
        when (createStepState.value) {
            null -> createStepState.onNext(CreateStep.BASIC)
            CreateStep.BASIC -> createStepState.onNext(CreateStep.SPECIAL)
            CreateStep.SPECIAL -> createStepState.onNext(CreateStep.BASIC)
            else -> {
            }
        }
    }

    fun lastStep() {
        createStepState.onNext(CreateStep.BASIC)
    }

    fun commit() {
        repository.commitCar(params)
            .flatMap { r -> if (!r.isSuccess || actionType == CarActionType.EDIT) Single.just(r) else repository.commitCost(costParams + ("data_car_id" to r.data_id)).map { r } }
            .doOnSubscribe { showLoadingDialog() }
            .autoDispose(this)
            .subscribe({
                dismissDialog()
                // A response that arrives but is not successful shows its info text instead of
                // emitting a result.
                if (it.isSuccess) {
                    // For COPY the result carries ACTION_TYPE_COPY and true; every other action
                    // type sends ACTION_TYPE_SUBMIT and false.
                    createResultState.onNext(
                        CreateResult(
                            if (actionType == CarActionType.COPY) CreateResult.ACTION_TYPE_COPY else CreateResult.ACTION_TYPE_SUBMIT,
                            actionType == CarActionType.COPY
                        ).apply { data_id = it.data_id }
                    )
                    MxGlobal.bus.post(EventCreateNewCar())
                } else {
                    showMessage(it.info)
                }
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })

    }
}
