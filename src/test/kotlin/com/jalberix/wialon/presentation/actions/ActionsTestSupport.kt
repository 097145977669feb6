package com.jalberix.wialon.presentation.actions

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.google.gson.JsonParser
import com.jalberix.wialon.App
import com.jalberix.wialon.stubs.server.TrackingServerStub
import java.nio.file.Files
import java.nio.file.Path
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app's component, logged in to the stand-in server with the sample token. */
fun loginTo(server: TrackingServerStub) = App[ApplicationProvider.getApplicationContext<Context>()].component.apply {
    // commit() writes at once, before the login that follows.
    app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("server_url", server.url()).commit()
    sessionRepository.login("sample-token")
}

/** Starts the server stand-in with data and stores its address and the sample token for the app to start with. */
fun serveToApp(data: Path = Path.of("stubs/server/sample-data.json")) = TrackingServerStub.start(0, data).also {
    // Stored before any activity is built, since the app starts from these values.
    ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
        .putString("server_url", it.url())
        .putString("token", "sample-token")
        .commit()
}

/** The sample data with the stand-in's clock standing still at 09:00 (until a test moves it). */
fun stillSample(): Path {
    val data = JsonParser.parseString(Files.readString(Path.of("stubs/server/sample-data.json"))).asJsonObject
    data.getAsJsonObject("clock").apply {
        addProperty("speed", 0)
        addProperty("start", 32400)
    }
    // A temporary copy, deleted when the JVM exits, so the shared sample file is not changed.
    return Files.createTempFile("still-sample", ".json").also {
        Files.writeString(it, data.toString())
        it.toFile().deleteOnExit()
    }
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
    // 15 s bound; past it, check throws IllegalStateException "timed out".
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The texts shown in view and the views in it, hints of empty text fields included. */
fun texts(view: View): List<String> = when {
    // Any view not VISIBLE, invisible included, contributes nothing, nor do its children.
    view.visibility != View.VISIBLE -> emptyList()
    // Blank text falls back to the hint; a TextView with neither gives no entry.
    view is TextView -> listOfNotNull((view.text?.takeIf { it.isNotBlank() } ?: view.hint)?.toString())
    // The unit cards are Compose: their texts are in the semantics tree
    view is RootForTest -> texts(view.semanticsOwner.unmergedRootSemanticsNode)
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * The unmerged tree lists each node's own texts, parents before children.
 */
private fun texts(node: SemanticsNode): List<String> =
    node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
