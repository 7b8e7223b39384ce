/*
 * Pairs the create-car constants with the order detail, so that Observable.zip can emit both as
 * one value once each source has produced an item.
 */
package com.melrinix.marketing.ui.order

import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.order2.OrderDetailBean2
import io.reactivex.functions.BiFunction

object ConstantsAndDetailZipper : BiFunction<CreateCarConstants, OrderDetailBean2, Pair<CreateCarConstants, OrderDetailBean2>> {

    override fun apply(constant: CreateCarConstants, detail: OrderDetailBean2): Pair<CreateCarConstants, OrderDetailBean2> {
        return Pair(constant, detail)
    }

}
