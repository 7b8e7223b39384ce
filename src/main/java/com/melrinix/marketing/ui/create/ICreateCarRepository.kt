package com.melrinix.marketing.ui.create

import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.ui.create.base.CreateResult
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.create.model.ShowProvince
import io.reactivex.Observable
import io.reactivex.Single

/** Where the create form gets its options and the stored car, and where it sends the car. */
interface ICreateCarRepository {
    fun getEditConstants(type: Int, id: String?): Observable<CreateCarConstants>
    fun getCarDetail(id: String): Observable<CarDetailsBean>
    fun commitCar(params: Map<String, Any>): Single<CreateResult>
    fun commitCost(params: Map<String, Any>): Single<Any>
    fun getCarShowCity(id: String?): Observable<ArrayList<ShowProvince>>
}
