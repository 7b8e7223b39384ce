/*
 * Checks the list row adapters of the live, dealer, logistics, account, JZB and activity screens:
 * each test hands an adapter a list of its models through rows() and asserts the texts,
 * visibility, checked and selected state of the bound rows. rows() creates and binds one holder
 * per position by hand, so no layout pass is needed. text() and shown() read one child view of a
 * row by id.
 */
package com.melrinix.marketing.ui.rows

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.car.txlive.roomutil.commondef.AnchorInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.Brand
import com.melrinix.marketing.ui.account.adapter.*
import com.melrinix.marketing.ui.active.BrandActiveScreenModel
import com.melrinix.marketing.ui.active.adapter.*
import com.melrinix.marketing.ui.dealer.adapter.*
import com.melrinix.marketing.ui.jzb.adapter.*
import com.melrinix.marketing.ui.live.adapter.*
import com.melrinix.marketing.ui.live.manage.LiveRoomBean
import com.melrinix.marketing.ui.logistics.LogisticsLocation
import com.melrinix.marketing.ui.logistics.adapter.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The row adapters whose screens are not in the app: each binds a list of its models into rows. */
@RunWith(RobolectricTestRunner::class)
class RowAdaptersTest {
    /**
     * The application context is wrapped in AppTheme so the item layouts inflate with the app
     * theme's attributes.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    /**
     * Binds every position directly, so all items are checked whatever the screen size; passing
     * getItemViewType(i) makes header rows such as the city and location letters get their own
     * layout.
     */
    private fun <T> rows(adapter: BaseQuickAdapter<T, BaseViewHolder>, items: List<T>): List<View> {
        adapter.setList(items)
        // The RecyclerView serves only as the parent for createViewHolder and is never laid out.
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Only VISIBLE counts, so both GONE and INVISIBLE read as false.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun liveRows() {
        assertEquals("主播甲", rows(ApplyLinkAdapter(), listOf(AnchorInfo("主播甲", null)))[0].text(R.id.tv_name))

        val bills = rows(BillAdapter(), listOf(
            Bill(type = "GET_GIFT", giftName = "跑车", realRmb = "8"), Bill(type = "GIVE_GIFT", giftName = "花", rmb = "1"),
            Bill(type = "WITHDRAW", tradeOrderStatusCn = "处理中", realRmb = "100"), Bill(type = "RECHARGE", coins = "60", realRmb = "6"),
            Bill(type = "OTHER", createdTime = "2026-12-01")
        ))
        // The title depends on the bill type; the unknown type OTHER gets an empty title.
        assertEquals(listOf("收到礼物：跑车", "送出礼物：花", "钱包提现（处理中）", "钱包充值 60金币", ""), bills.map { it.text(R.id.tv_title) })
        // Only the first four prices are checked: a received gift shows realRmb with "+", a given
        // gift shows rmb with "-", and a withdrawal or recharge shows no sign.
        assertEquals(listOf("+￥8", "-￥1", "￥100", "￥6"), bills.take(4).map { it.text(R.id.tv_price) })
        assertEquals("2026-12-01", bills[4].text(R.id.tv_time))

        val room = LiveRoomBean(itemTitle = "新车直播", dealerName = "车行", auth = "1", itemType = "LIVE", liveAdvanceTime = "2026-12-20 19:30")
        // The three rooms are a plain one, one with isAdvanceNotice 1 and an unparseable time, and
        // a VIDEO one with isAdvanceNotice 2.
        val rooms = rows(LiveRoomAdapter(), listOf(room, room.copy(isAdvanceNotice = 1, liveAdvanceTime = "bad"), room.copy(isAdvanceNotice = 2, itemType = "VIDEO")))
        assertEquals(listOf("预约", "取消预约"), rooms.take(2).map { it.text(R.id.tv_notice) })
        // Only the second row has the notice box both checked and visible.
        assertEquals(listOf(false, true, false), rooms.map { it.findViewById<CheckBox>(R.id.tv_notice).isChecked && it.shown(R.id.tv_notice) })
        // A parseable time is shown without its year, while a time that cannot be parsed passes
        // through unchanged.
        assertEquals(listOf("12-20 19:30", "bad"), rooms.take(2).map { it.text(R.id.tv_time) })
        // An auth value of "1" appends " [认证]" to the dealer name.
        assertEquals("车行 [认证]", rooms[0].text(R.id.tv_name))
        assertEquals(listOf(true, false), listOf(rooms[0].shown(R.id.tv_badge), rooms[2].shown(R.id.tv_badge)))
        assertEquals("取消关注", rows(FollowLiveRoomAdapter(), listOf(room))[0].text(R.id.tv_notice))

        // The duration is in milliseconds: 3725000 is 3725 seconds, or 1 hour, 2 minutes and 5
        // seconds; the zero row also has data_is_live_back "0", which hides its video button.
        val history = rows(LiveHistoryAdapter(), listOf(LiveHistory(data_push_duration = "3725000"), LiveHistory(data_push_duration = "0", data_is_live_back = "0")))
        assertEquals(listOf("1时2分5秒", "0秒"), history.map { it.text(R.id.tv_duration) })
        assertEquals(listOf(true, false), history.map { it.shown(R.id.btn_video) })
        // An online time of "60" shows as "1分", so this field counts seconds.
        assertEquals("1分", rows(LiveHistoryVideoAdapter(), listOf(LiveHistoryVideo(data_live_online_time = "60")))[0].text(R.id.tv_duration))
        assertEquals("直播时间:\n12-20", rows(LiveItemAdapter(), listOf(LiveItem(data_live_advance_time = "12-20")))[0].text(R.id.tv_time))

        val car = rows(LiveSaleCarAdapter(), listOf(LiveSaleCar("丰田", "埃尔法", "豪华版", "中规", "白", "黑", "85万")))[0]
        assertEquals(listOf("丰田 埃尔法 豪华版", "中规", "白", "黑", "85万"), listOf(R.id.tv_name, R.id.tv_spec, R.id.tv_outer_color, R.id.tv_inner_color, R.id.tv_price).map { car.text(it) })
        assertEquals("创建时间: 12-01", rows(PlaybackAdapter(), listOf(LivePlayback("回放", "12-01")))[0].text(R.id.tv_time))
        assertEquals("短视频", rows(ShortVideoAdapter(), listOf(ShortVideo("短视频", "12-02")))[0].text(R.id.tv_name))
        assertEquals("30元", rows(RechargeAdapter(), listOf(RechargeBean("300", "30")))[0].text(R.id.tv_price))
        assertEquals("300", rows(RechargeDialogAdapter(), listOf(RechargeBean("300", "30")))[0].text(R.id.tv_coin))

        // selectValue is matched against the tag's value ("b"), not its display name.
        val tags = SelectTagAdapter().apply { selectValue = "b" }
        assertEquals(listOf(false, true), rows(tags, listOf(LiveTag("甲", "a"), LiveTag("乙", "b"))).map { it.findViewById<View>(R.id.tv_spec).isSelected })
    }

    @Test
    fun dealerAndLogisticsRows() {
        // The row with isHeader shows its letter in the header title, and a normal row shows its
        // count with "家" appended.
        val cities = rows(DealerCityAdapter(), listOf(PortDealer(data_first_letter = "T", isHeader = true), PortDealer("天津", "12", "T")))
        assertEquals(listOf("T", "12家"), listOf(cities[0].text(R.id.tv_header_title), cities[1].text(R.id.tv_num)))
        assertEquals("3个市 20个经销商", rows(DealerProvinceAdapter(), listOf(DealerProvince("河北", "3", "20")))[0].text(R.id.tv_num))
        assertEquals("上海", rows(PortDealerAdapter(), listOf(PortDealer("上海", "5")))[0].text(R.id.tv_name))
        // Only the first dealer gets the " [监控]" suffix and the visible badge.
        val dealers = rows(SimpleDealerAdapter(), listOf(SimpleDealer("车行", "1", data_is_camera = "1"), SimpleDealer("车行", "0")))
        assertEquals("车行 [监控]", dealers[0].text(R.id.tv_name))
        assertEquals(listOf(true, false), dealers.map { it.shown(R.id.tv_badge) })

        val origins = rows(LocationSectionAdapter(), listOf(LogisticsLocation(data_first_letter = "S", isHeader = true), LogisticsLocation("上海", "S")))
        assertEquals(listOf("S", "上海"), listOf(origins[0].text(R.id.tv_header_title), origins[1].text(R.id.tv_name)))
        assertEquals("13800000000", rows(LogisticsRecommendAdapter(), listOf(LogisticsRecommend("物流", "王", "13800000000")))[0].text(R.id.tv_phone))
        assertEquals("港区", rows(LogisticsResultAdapter(), listOf(LogisticsResult("一号仓", "港区")))[0].text(R.id.tv_address))
    }

    @Test
    fun accountJzbAndActivityRows() {
        val account = rows(AccountManageAdapter(), listOf(ChildAccount("张三", "13900000000")))[0]
        assertEquals(listOf("张三", "13900000000"), listOf(account.text(R.id.tv_name), account.text(R.id.tv_auth1)))
        assertEquals("平安银行", rows(JzbBankAdapter(), listOf(JzbBank("平安银行")))[0].text(R.id.tv_name))
        // The adapter receives the set of names that are already ticked, and a row is checked only
        // when its name is in that set.
        val papers = rows(OrderFormalitiesAdapter(hashSetOf("关单")), listOf("合格证", "关单"))
        assertEquals(listOf(false, true), papers.map { it.findViewById<CheckBox>(R.id.check_item).isChecked })

        val screen = BrandActiveScreenModel().apply { curBrand = Brand("b2"); curRegion = "中规" }
        // The selection mark follows the brand held in screen.curBrand (id b2), so only the second
        // row shows it.
        assertEquals(listOf(false, true), rows(ActiveBrandAdapter(mutableListOf(Brand("b1", "丰田"), Brand("b2", "奔驰")), screen), listOf(Brand("b1", "丰田"), Brand("b2", "奔驰"))).map { it.shown(R.id.iv_select) })
        // The spec row is selected when its text equals screen.curRegion.
        assertEquals(listOf(true, false), rows(BrandActiveSpecAdapter(mutableListOf(), screen), listOf("中规", "美规")).map { it.findViewById<View>(R.id.tv_spec).isSelected })
        val companies = rows(CompanyActiveAdapter(), listOf(CompanyActiveModel("车行", "4S店", "港区"), CompanyActiveModel("车行", "", "港区")))
        // A company with an empty type string hides its label.
        assertEquals(listOf(true, false), companies.map { it.shown(R.id.tv_label) })
        val car = rows(ActiveCarAdapter(), listOf(ActiveCarModel(data_brand_name = "丰田", data_series_name = "埃尔法", data_model_name = "豪华版", data_price = "85.5", data_price_prefix = "指导价", data_price_postfix = "万")))[0]
        // The name joins brand, series and model with spaces, and the price is prefix, number and
        // postfix run together.
        assertEquals(listOf("丰田 埃尔法 豪华版", "指导价85.5万"), listOf(car.text(R.id.tv_name), car.text(R.id.tv_price)))
    }
}
