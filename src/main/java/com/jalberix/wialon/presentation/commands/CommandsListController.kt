/*
 * Loads the commands of the given units and lets the user send one of them. The view starts a load
 * on the IO dispatcher and fills a ListView with the command names. Choosing a name hides the list
 * and builds a form from that command's parameter template. Send gathers the field values as JSON,
 * runs the command through CommandsService, and closes the screen on success. All of this work
 * runs in a scope owned by the controller, which onDestroy cancels.
 */
package com.jalberix.wialon.presentation.commands

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.bluelinelabs.conductor.Controller
import com.google.gson.Gson
import com.jalberix.wialon.App
import com.jalberix.wialon.R
import com.jalberix.wialon.di.component.commandsService
import com.jalberix.wialon.presentation.commands.builder.views.FormUtils
import com.jalberix.wialon.presentation.support.gone
import com.jalberix.wialon.presentation.support.setVisible
import com.jalberix.wialon.presentation.support.visible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The commands the server lists for the units. Choosing one shows its form; Send executes it on
 * every unit that has it and closes the screen.
 */
class CommandsListController(args: Bundle) : Controller(args) {

    /**
     * Keeps the ids in args, so Conductor can recreate the controller from its Bundle.
     */
    constructor(unitIds: LongArray) : this(Bundle().apply { putLongArray(ARG_UNIT_IDS, unitIds) })

    /**
     * Tied to the controller rather than its view, and cancelled only in onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.controller_commands, container, false)
        val service = App[activity!!].component.commandsService()
        view.requireViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(R.string.unit_action_send_command)
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener { router.popController(this@CommandsListController) }
        }
        scope.launch {
            val unitIds = args.getLongArray(ARG_UNIT_IDS)!!
            // Any load failure produces an empty list, which shows the no-commands view instead of
            // an error.
            val commands = runCatching { withContext(Dispatchers.IO) { service.loadCommands(unitIds) } }
                .getOrDefault(emptyList())
            setVisible(commands.isEmpty(), view.requireViewById<View>(R.id.noCommands))
            view.requireViewById<ListView>(R.id.commandsList).apply {
                adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, commands.map { it.name })
                // position indexes commands because the adapter's names are in the same order.
                setOnItemClickListener { _, _, position, _ -> showForm(view, service, commands[position]) }
            }
        }
        return view
    }

    private fun showForm(view: View, service: CommandsService, command: CommandsService.Command) {
        view.requireViewById<Toolbar>(R.id.toolbar).title = command.name
        view.requireViewById<View>(R.id.commandsList).gone()
        val form = view.requireViewById<LinearLayout>(R.id.commandForm)
        // The fields come from the command's parameter template, and each field is added to the
        // form in order.
        val fields = FormUtils.createFields(view.context, command.param)
        fields.forEach { form.addView(it) }
        form.visible()
        view.requireViewById<Button>(R.id.sendButton).apply {
            visible()
            setOnClickListener {
                val values = linkedMapOf<String, String>()
                // Values are filled in field order, keyed by each field's prepared name; a later
                // field with the same name overwrites the earlier value.
                fields.forEach { field -> field.prepareValue { value, prepared -> values[prepared.name] = value } }
                // A command without fields sends its template as it is
                val param = if (fields.isEmpty()) command.param else Gson().toJson(values)
                scope.launch {
                    // isSuccess is false if any unit's call throws, and units already sent to
                    // before that call keep the command.
                    val sent = runCatching { withContext(Dispatchers.IO) { service.send(command, param) } }.isSuccess
                    Toast.makeText(view.context, if (sent) R.string.command_sent else R.string.command_not_sent, Toast.LENGTH_SHORT).show()
                    // On failure the form stays open, so Send can be pressed again.
                    if (sent) router.popController(this@CommandsListController)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any load or send coroutine still pending.
        scope.cancel()
    }

    companion object {
        private const val ARG_UNIT_IDS = "unit_ids"
    }
}
