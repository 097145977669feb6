package com.jalberix.wialon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.actions.texts
import com.jalberix.wialon.stubs.server.TrackingServerStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.nio.file.Path

/**
 * The start command (see README): starts the tracking-server stand-in with its sample data, points
 * the app at it with the sample token, lets Robolectric create MainActivity as a device would, prints
 * the texts on the screen and writes a screenshot to target/screenshot.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = TrackingServerStub.start(0, Path.of("stubs/server/sample-data.json"))
        // Written before the activity is built so MainActivity reads this server and token on
        // start. commit writes synchronously, unlike apply.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("server_url", server.url()).putString("token", "sample-token").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The units arrive from the stand-in on other threads
        val end = System.currentTimeMillis() + 15_000
        // Waits up to 15 s for the list to hold units. On timeout the texts and screenshot are
        // taken anyway.
        while (System.currentTimeMillis() < end && activity.findViewById<View>(R.id.unitsRecyclerView)?.let {
                (it as RecyclerView).adapter?.itemCount ?: 0 } in listOf(null, 0)) {
            // Runs the tasks the background threads posted to the main looper, so the adapter
            // receives the units.
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        // One last drain, so a result posted during the final sleep is shown too.
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        println("=== Screen texts ===")
        texts(root).forEach { println(it) }
        // createBitmap throws on a zero size, which a view that was never laid out has, so each
        // side is at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory. The target folder must exist or this
        // throws.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
        server.stop()
    }
}
