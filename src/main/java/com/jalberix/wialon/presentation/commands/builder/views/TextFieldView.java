/*
 * Gives a command form a free-text parameter field. The EditText sits above the name label from
 * FieldView and is prefilled with the template value. Its text is both the value and what
 * prepareValue hands over at once.
 */
package com.jalberix.wialon.presentation.commands.builder.views;

import android.content.Context;
import android.widget.EditText;

/**
 * Form field with a free text value, prefilled with the parameter's default.
 */
public class TextFieldView extends FieldView {

    private final EditText editText;

    public TextFieldView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        // Index 0 places the editor before the name label, which FieldView's constructor has
        // already added.
        addView(editText, 0);
    }

    @Override
    public void onSetValues(String jsonValues) {
        editText.setText(jsonValues);
    }

    @Override
    public String getValue() {
        return editText.getText().toString();
    }

    @Override
    public void prepareValue(OnValuePreparedListener listener) {
        // The value is ready at once, so the listener is called before this method returns.
        listener.onValuePrepared(getValue(), this);
    }
}
