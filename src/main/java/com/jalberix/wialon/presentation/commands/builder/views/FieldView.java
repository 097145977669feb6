package com.jalberix.wialon.presentation.commands.builder.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A field of a command's form for one parameter: subclasses add their value view above the
 * parameter's name, fill it from the parameter's template and hand the value over.
 */
public abstract class FieldView extends LinearLayout {

    private final TextView nameView;
    private String name;

    /**
     * The name label is added first, so a subclass that inserts its value view at index 0 places
     * it above the name.
     */
    public FieldView(Context context) {
        super(context);
        nameView = new TextView(context);
        addView(nameView);
    }

    public String getName() {
        return name;
    }

    /**
     * The name is both shown in the label and read back by getName.
     */
    public void setName(String name) {
        this.name = name;
        nameView.setText(name);
    }

    /** Fills the field from its part of the parameter template. */
    public abstract void onSetValues(String jsonValues);

    public abstract String getValue();

    /**
     * Implementations pass their value and themselves to the listener.
     */
    public abstract void prepareValue(OnValuePreparedListener listener);
}
