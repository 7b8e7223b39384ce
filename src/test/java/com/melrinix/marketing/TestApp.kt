package com.melrinix.marketing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import backend.Backend
import com.melrinix.marketing.app.App
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.URL
import java.time.Duration

/**
 * The app under test (robolectric.properties): the backend stand-in runs in-process on a free
 * loopback port, back at its seed data for each test, and the app's setting points at it.
 */
class TestApp : App() {
    override fun onCreate() {
        backend.reset()
        super.onCreate()
    }

    companion object {
        val backend: Backend by lazy {
            Backend().also { System.setProperty("marketing.api", "http://127.0.0.1:${it.start()}/") }
        }
    }
}

/** The page that a web page screen's web view loads, as the backend stand-in answers it. */
fun loadedPage(web: Activity): String = URL(shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl).readText()

/**
 * Runs the main looper (its clock 50 ms on each round, so that frames are drawn) until cond holds;
 * work on io threads posts back to it. At most 10 s.
 */
fun waitFor(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (cond()) return
        check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
        Thread.sleep(20)
    }
}

/** Starts the activity that the manifest names as launcher (MAIN / LAUNCHER), as a device does. */
fun launch(): ActivityController<Activity> {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup()
}

/** The launcher on its "mine" tab, once the user of the token is loaded: taps the entry and builds the screen it starts. */
fun <A : Activity> startFromMine(entry: Int, type: Class<A>): A {
    val me = TestApp.backend.store.getAsJsonArray("users").map { it.asJsonObject }
        .first { it.get("token").asString == AppHolder.token }.get("data_user_id").asString
    AppHolder.refreshUserInfo()
    waitFor { AppHolder.user?.data_user_id == me }
    val main = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        .putExtra(MainActivity.MAIN_INTENT, MainActivity.MAIN_MINE)).setup().get()
    main.findViewById<View>(entry).performClick()
    val intent = shadowOf(main).nextStartedActivity
    check(intent.component!!.className == type.name) { "started ${intent.component}" }
    return Robolectric.buildActivity(type, intent).setup().get()
}
