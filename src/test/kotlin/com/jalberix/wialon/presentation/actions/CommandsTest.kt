/*
 * Sends a command with a list parameter through CommandsListController and reads back what the
 * server recorded. The server starts from a temporary copy of the sample data with one extra
 * command added to unit 101. The test logs in, shows the controller on its own, picks the command
 * and the second list entry, and sends it. It then polls core/search_item until the unit reports a
 * last command.
 */
package com.jalberix.wialon.presentation.actions

import android.view.View
import android.widget.ListView
import android.widget.Spinner
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.commands.CommandsListController
import com.jalberix.wialon.remote.api.ApiClient
import com.jalberix.wialon.stubs.server.TrackingServerStub
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommandsTest {

    /** The sample data, with a command of Truck 01 whose "mode" parameter is a list. */
    private val server = TrackingServerStub.start(0, Files.createTempFile("sample-data", ".json").also { file ->
        val data = JsonParser.parseString(File("stubs/server/sample-data.json").readText()).asJsonObject
        // Unit 101 must exist in the sample data, since first throws if no item matches.
        data["items"].asJsonArray.map { it.asJsonObject }.first { it["id"].asLong == 101L }["cmds"].asJsonArray.add(
            JsonObject().apply {
                addProperty("n", "Set mode")
                addProperty("c", "custom_msg")
                addProperty("l", "tcp")
                // The mode parameter's list has two entries, and index 1 is sport.
                addProperty("p", """{"mode":[{"param":"eco","displayed":"Eco"},{"param":"sport","displayed":"Sport"}]}""")
                addProperty("a", 1)
            })
        file.toFile().writeText(data.toString())
    })

    @After
    fun stop() = server.stop()

    @Test
    fun commandWithListParameterReachesTheServerWithTheChosenValue() {
        val component = loginTo(server)
        val controller = CommandsListController(longArrayOf(101))
        showInApp(controller)
        val list = { controller.view!!.requireViewById<ListView>(R.id.commandsList) }
        // Three commands are expected: the added one plus those already in the sample data for the
        // unit.
        waitUntil { list().adapter?.count == 3 }
        // The added command is found by name, so the test does not depend on the list's order.
        val position = (0 until 3).first { list().adapter.getItem(it) == "Set mode" }
        list().performItemClick(null, position, position.toLong())
        // Selecting index 1 chooses sport, the value the server must receive.
        controller.view!!.requireViewById<Spinner>(R.id.form_spinner).setSelection(1)
        controller.view!!.requireViewById<View>(R.id.sendButton).performClick()

        // The last command the server recorded for the unit
        val lastCommand = {
            val params = ApiClient.Params().put("svc", "core/search_item").put("params", """{"id":101,"flags":512}""")
                .put("sid", component.sessionRepository.getSid())
            val body = ApiClient().callPost(server.url() + "/wialon/ajax.html", params).body!!.string()
            JsonParser.parseString(body).asJsonObject["item"].asJsonObject["lcmd"]?.asJsonObject
        }
        // Sending runs off the main thread, so the server is polled until it reports a last
        // command.
        waitUntil { lastCommand() != null }
        assertEquals("Set mode", lastCommand()!!["n"].asString)
        // The recorded parameters hold only the chosen value, not the whole list of choices.
        assertEquals("""{"mode":"sport"}""", lastCommand()!!["p"].asString)
    }
}
