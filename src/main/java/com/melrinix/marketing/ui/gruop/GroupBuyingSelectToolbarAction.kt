package com.melrinix.marketing.ui.gruop

import android.widget.TextView
import com.melrinix.marketing.ui.create.CarActionType
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.create.CreateCarActivity
import com.mx.base.ui.BaseActivity

/**
 * Toolbar of the car picker: "发布车源" on the right publishes a new car, which the list then
 * shows (EventCreateNewCar).
 */
class GroupBuyingSelectToolbarAction(private val activity: GroupBuyingSelectActivity) : (BaseActivity.Toolbar) -> Unit {
    override fun invoke(toolbar: BaseActivity.Toolbar) {
        toolbar.right1 {
            (this as TextView).text = "发布车源"
            setOnClickListener {
                CreateCarActivity.starter(activity, CarCreateType.SIMPLE_SOURCE, CarActionType.ADD)
            }
        }
    }
}
