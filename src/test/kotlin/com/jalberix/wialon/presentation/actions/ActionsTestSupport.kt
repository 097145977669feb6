package com.jalberix.wialon.presentation.actions

import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.jalberix.wialon.App
import com.jalberix.wialon.stubs.server.TrackingServerStub
import java.nio.file.Path
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app's component, logged in to the stand-in server with the sample token. */
fun loginTo(server: TrackingServerStub) = App[ApplicationProvider.getApplicationContext<Context>()].component.apply {
    app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("server_url", server.url()).commit()
    sessionRepository.login("sample-token")
}

/** Starts the server stand-in with data and stores its address and the sample token for the app to start with. */
fun serveToApp(data: Path = Path.of("stubs/server/sample-data.json")) = TrackingServerStub.start(0, data).also {
    ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
        .putString("server_url", it.url())
        .putString("token", "sample-token")
        .commit()
}

/**
 * Shows controller as the root of a router in an activity of its own, so that no other screen of
 * the app plays a part.
 */
fun showInApp(controller: Controller): Router {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    val container = FrameLayout(activity).also { activity.setContentView(it) }
    return Conductor.attachRouter(activity, container, null).apply { setRoot(RouterTransaction.with(controller)) }
}

/** Runs the main looper until condition holds; the screens' work runs on other threads. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
