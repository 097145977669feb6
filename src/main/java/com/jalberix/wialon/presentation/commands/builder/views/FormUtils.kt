package com.jalberix.wialon.presentation.commands.builder.views

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * Builds a command's form from its parameter template: a JSON object of parameter name to default,
 * where an array of {"param", "displayed"} choices makes a list field and any other value a text
 * field.
 */
object FormUtils {

    /**
     * Expects an array of choice objects, e.g. [{"param":"1","displayed":"On"}] gives one Value.
     */
    fun getValuesFromJson(json: String): List<Value> = Gson().fromJson(json, Array<Value>::class.java).toList()

    /** No fields for a template that is not a JSON object; the template is then sent as it is. */
    fun createFields(context: Context, template: String): List<FieldView> {
        // Malformed JSON is caught here and treated like any template that is not an object.
        val json = runCatching { JsonParser.parseString(template) }.getOrNull()
        if (json == null || !json.isJsonObject) return emptyList()
        return json.asJsonObject.entrySet().map { (name, value) ->
            val field = if (value.isJsonArray) ListFieldView(context) else TextFieldView(context)
            field.name = name
            // A primitive default goes in unquoted, e.g. 10 becomes "10"; arrays and objects go in
            // as their JSON text.
            field.onSetValues(if (value.isJsonPrimitive) value.asString else value.toString())
            field
        }
    }
}
