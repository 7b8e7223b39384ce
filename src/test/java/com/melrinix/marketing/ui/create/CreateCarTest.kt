package com.melrinix.marketing.ui.create

import android.app.Dialog
import android.content.DialogInterface
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonObject
import com.melrinix.marketing.R
import com.melrinix.marketing.TestApp
import com.melrinix.marketing.event.EventCreateNewCar
import com.melrinix.marketing.ui.create.adapter.CostAdapter
import com.melrinix.marketing.ui.create.page.CreateSpecialFragment
import com.melrinix.marketing.ui.publish.PublishBean
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.melrinix.marketing.waitFor
import com.mx.base.app.MxGlobal
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CreateCarTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private fun cars() = TestApp.backend.store.getAsJsonArray("cars").map { it.asJsonObject }
    private fun car(id: String) = cars().first { it.get("data_id").asString == id }

    /** Opens the form through its own starter and waits for the options to load. */
    private fun open(type: CarCreateType, action: CarActionType, carId: String? = null): CreateCarActivity {
        CreateCarActivity.starter(app, type, action, carId)
        val intent = shadowOf(app).nextStartedActivity
        val a = Robolectric.buildActivity(CreateCarActivity::class.java, intent).setup().get()
        val vm = ViewModelProvider(a).get(CreateCarViewModel::class.java)
        waitFor { vm.observeDataSubject().test().valueCount() > 0 && find(a.window.decorView, "有效期") != null }
        looper.idle()
        if (carId != null) waitFor { a.findViewById<EditText>(R.id.et_price).text.isNotEmpty() }
        return a
    }

    private fun find(v: View, title: String): View? = when {
        v.id == R.id.tv_title && (v as TextView).text.toString() == title -> v.parent as View
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), title) }
        else -> null
    }

    private fun row(a: CreateCarActivity, title: String) = find(a.window.decorView, title)!!

    private fun content(a: CreateCarActivity, title: String) = row(a, title).findViewById<TextView>(R.id.tv_content).text.toString()

    private fun type(a: CreateCarActivity, title: String, text: String) =
        row(a, title).findViewById<EditText>(R.id.et_content).setText(text)

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Taps a form row, then the given options of the menus it opens, one after the other. */
    private fun choose(a: CreateCarActivity, title: String, vararg options: String) {
        row(a, title).performClick()
        for (option in options) {
            waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && it.listView != null } == true }
            val list = dialog().listView
            val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == option }
            list.performItemClick(null, i, i.toLong())
            looper.idle()
        }
    }

    private fun toast(): String {
        looper.idle()
        fun text(v: View?): String? = when (v) {
            is TextView -> v.text.toString()
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { text(v.getChildAt(it)) }
            else -> null
        }
        return ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() } ?: text(ShadowToast.getLatestToast()?.view) ?: ""
    }

    private fun pager(a: CreateCarActivity) = a.findViewById<ViewPager2>(R.id.view_pager)

    private fun next(a: CreateCarActivity, buttonOf: View = a.window.decorView) {
        buttonOf.findViewById<View>(R.id.btn_commit_params).performClick()
        looper.idleFor(Duration.ofSeconds(1))
    }

    private fun special(a: CreateCarActivity) = a.supportFragmentManager.fragments.first { it is CreateSpecialFragment }.requireView()

    /** Picks a picture from the device's Pictures directory and waits for its upload to end. */
    private fun addPicture(a: CreateCarActivity, bytes: ByteArray) {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        File(dir, "car.jpg").writeBytes(bytes)
        a.findViewById<View>(R.id.btn_add_image).performClick()
        looper.idle()
        dialog().listView.performItemClick(null, 0, 0)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { a.findViewById<TextView>(R.id.tv_state).text.let { it.isEmpty() || it.startsWith("上传失败") } }
    }

    private fun fillFirstRows(a: CreateCarActivity) {
        choose(a, "车源地区", "中东")
        choose(a, "品牌车型", "丰田", "陆地巡洋舰", "2026款 4.0L GXR")
        choose(a, "外观/内饰", "白", "米")
        a.findViewById<EditText>(R.id.et_price).setText("66")
        choose(a, "有效期", "7天")
        type(a, "车辆所在地", "天津港")
    }

    class Listener {
        var events = 0
        @Subscribe
        fun on(e: EventCreateNewCar) {
            events++
        }
    }

    @Test
    fun aNewCarIsPublishedWithItsPictureAndCosts() {
        val listener = Listener().also { MxGlobal.bus.register(it) }
        val a = open(CarCreateType.SIMPLE_SOURCE, CarActionType.ADD)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_jzb_tip).visibility)
        fillFirstRows(a)
        assertEquals("指导价：78万", a.findViewById<TextView>(R.id.tv_guide).text.toString())
        choose(a, "销售区域", "全国")
        choose(a, "排放标准", "国六")
        addPicture(a, byteArrayOf(1, 2, 3))
        next(a)
        assertEquals(1, pager(a).currentItem)
        type(a, "展厅成本(元/天)", "100")
        next(a, special(a))
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_success_title)?.text?.toString() == "车辆发布成功" }
        val made = cars().last()
        assertEquals("u1", made.get("data_dealer_id").asString)
        assertEquals("m1", made.get("data_model_id").asString)
        assertEquals("66", made.get("data_price").asString)
        assertEquals("OTHER", made.get("data_payment_type").asString)
        assertEquals("7", made.get("data_car_validity").asString)
        val url = made.getAsJsonArray("data_image_list")[0].asString
        assertEquals(url, made.get("data_cover_image_url").asString)
        assertTrue(File(java.net.URI(url)).readBytes().contentEquals(byteArrayOf(1, 2, 3)))
        assertEquals("100", made.getAsJsonObject("data_cost").get("data_exhibition_hall_cost").asString)
        waitFor { listener.events == 1 }
        MxGlobal.bus.unregister(listener)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_success_left).performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(SourceDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(made.get("data_id").asString, detail.getStringExtra("key_car_id"))
    }

    @Test
    fun anEditedCarIsUpdatedInPlaceWithoutCosts() {
        val before = cars().size
        val a = open(CarCreateType.SIMPLE_SOURCE, CarActionType.EDIT, "c5")
        assertEquals("中东", content(a, "车源地区"))
        assertEquals("丰田 陆地巡洋舰 2026款 4.0L GXR", content(a, "品牌车型"))
        assertEquals("68.5", a.findViewById<EditText>(R.id.et_price).text.toString())
        assertEquals("7天", content(a, "有效期"))
        a.findViewById<EditText>(R.id.et_price).setText("70")
        next(a)
        assertNull(find(special(a), "展厅名称"))
        next(a, special(a))
        waitFor { car("c5").get("data_price").asString == "70" }
        assertEquals(before, cars().size)
        assertNull(car("c5").get("data_cost"))
    }

    @Test
    fun aCopyIsANewCarThatNamesItsSource() {
        val a = open(CarCreateType.SIMPLE_SOURCE, CarActionType.COPY, "c5")
        next(a)
        next(a, special(a))
        waitFor { cars().last().get("data_copy_car_source_id")?.asString == "c5" }
        val copy = cars().last()
        assertTrue(copy.get("data_id").asString != "c5")
        assertEquals(car("c5").get("data_model_id"), copy.get("data_model_id"))
        assertEquals(car("c5").getAsJsonArray("data_image_list"), copy.getAsJsonArray("data_image_list"))
    }

    @Test
    fun theFirstMissingRowStopsTheStep() {
        val a = open(CarCreateType.SIMPLE_SOURCE, CarActionType.ADD)
        next(a)
        assertEquals("请选择车源地区", toast())
        choose(a, "车源地区", "美规")
        Thread.sleep(600) // the button lets one click through per 500 ms
        next(a)
        assertEquals("请选择品牌车型", toast())
        assertEquals(0, pager(a).currentItem)
    }

    @Test
    fun aJzbQuoteMustStateTheCarStatus() {
        val a = open(CarCreateType.JZB_SOURCE, CarActionType.ADD)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_jzb_tip).visibility)
        fillFirstRows(a)
        next(a)
        assertEquals("请选择车辆状态", toast())
        assertEquals(0, pager(a).currentItem)
    }

    @Test
    fun aPictureTheBackendRefusesCanBeRetried() {
        val a = open(CarCreateType.SIMPLE_SOURCE, CarActionType.ADD)
        addPicture(a, ByteArray(0))
        assertEquals("上传失败，点击重试", a.findViewById<TextView>(R.id.tv_state).text.toString())
        waitFor { toast() == "图片上传失败, 请重试" }
        assertNull(TestApp.backend.store.get("uploads"))
    }

    @Test
    fun aCarThatIsNoLongerTheDealersIsRefused() {
        val a = open(CarCreateType.SIMPLE_SOURCE, CarActionType.EDIT, "c5")
        next(a)
        car("c5").addProperty("data_dealer_id", "u2")
        next(a, special(a))
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "无权操作该车源" }
        assertEquals("68.5", car("c5").get("data_price").asString)
    }

    @Test
    fun costRowsOpenTheCarsCosts() {
        car("c5").add("data_cost", JsonObject().apply {
            addProperty("data_exhibition_hall_name", "滨海展厅")
            addProperty("data_exhibition_hall_cost", "100")
        })
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        host.setContentView(list)
        list.adapter = CostAdapter().apply { setList(listOf(PublishBean(data_id = "c5", data_operating_cost_fee = "1200", data_brand_name = "丰田", data_series_name = "陆地巡洋舰", data_model_name = "GXR"))) }
        looper.idle()
        val item = list.getChildAt(0)
        assertEquals("累计成本：1200元", item.findViewById<TextView>(R.id.tv_cost).text.toString())
        assertEquals("丰田 陆地巡洋舰 GXR", item.findViewById<TextView>(R.id.tv_name).text.toString())
        item.performClick()
        val intent = shadowOf(host).nextStartedActivity
        val costs = Robolectric.buildActivity(CurrentCostActivity::class.java, intent).setup().get()
        val rows = costs.findViewById<RecyclerView>(R.id.rv_cost)
        waitFor { rows.adapter != null }
        looper.idle()
        assertEquals(8, rows.adapter!!.itemCount)
        assertEquals("滨海展厅", rows.getChildAt(0).findViewById<TextView>(R.id.tv_value).text.toString())
        assertTrue(rows.getChildAt(1).findViewById<TextView>(R.id.tv_value).text.startsWith("100"))
    }
}
