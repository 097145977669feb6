package com.jalberix.wialon.presentation.commands.builder.views;

/**
 * Receives the value of a form field once the field has it.
 */
public interface OnValuePreparedListener {
    /**
     * The field comes along with its value, so one listener can serve every field of a form.
     */
    void onValuePrepared(String value, FieldView fieldView);
}
