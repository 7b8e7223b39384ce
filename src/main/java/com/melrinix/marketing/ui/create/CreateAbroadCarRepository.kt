/*
 * Implements ICreateCarRepository for abroad cars by forwarding each call to Api and unwrapping
 * the reply with parseHttp, so callers get plain Rx streams of the parsed models.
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

class CreateAbroadCarRepository : ICreateCarRepository {

    override fun getEditConstants(type: Int, id: String?): Observable<CreateCarConstants> {
        // The type argument is ignored, and the request always uses type 2.
        return Api.getCreateConstants(2, id).parseHttp()
    }

    override fun getCarDetail(id: String): Observable<CarDetailsBean> {
        return Api.getCarDetailInfo(id).parseHttp()
    }

    override fun commitCar(params: Map<String, Any>): Single<CreateResult> {
        return Api.createAbroadCar(params).parseHttp()
    }

    override fun commitCost(params: Map<String, Any>): Single<Any> {
        // No request is made: a fresh placeholder is emitted, so callers' chains still complete.
        return Single.just(Any())
    }

    override fun getCarShowCity(id: String?): Observable<ArrayList<ShowProvince>> {
        // The Single list becomes an Observable and is copied into an ArrayList to fit the
        // interface's return type.
        return Api.getSaleCityList(id).parseHttp().toObservable().map {
            ArrayList(it)
        }
    }

}
