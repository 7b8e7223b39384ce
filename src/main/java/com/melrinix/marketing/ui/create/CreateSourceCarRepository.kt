/*
 * Adapts Api's create-form calls to ICreateCarRepository, unwrapping each Response with parseHttp
 * so that a failed answer reaches the view model as an error rather than as a body.
 */
package com.melrinix.marketing.ui.create

import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.ui.create.base.CreateResult
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.create.model.ShowProvince
import io.reactivex.Observable
import io.reactivex.Single

/** The repository of a car source published by the dealer (normal or JZB quote). */
class CreateSourceCarRepository : ICreateCarRepository {

    /**
     * A null id drops the id parameter from the request.
     */
    override fun getEditConstants(type: Int, id: String?): Observable<CreateCarConstants> =
        Api.getCreateConstants(type, id).parseHttp()

    override fun getCarDetail(id: String): Observable<CarDetailsBean> = Api.getCarDetailInfo(id).parseHttp()

    /**
     * Always posts to car/create, whatever the car kind; createAbroadCar is not called here.
     */
    override fun commitCar(params: Map<String, Any>): Single<CreateResult> = Api.createCar(params).parseHttp()

    override fun commitCost(params: Map<String, Any>): Single<Any> = Api.commitCarCost(params).parseHttp()

    /**
     * Turns the Single into an Observable and copies the list into an ArrayList, the type the
     * interface asks for.
     */
    override fun getCarShowCity(id: String?): Observable<ArrayList<ShowProvince>> =
        Api.getSaleCityList(id).parseHttp().toObservable().map { ArrayList(it) }
}
