package com.jalberix.wialon.presentation.commands.builder.views;

/**
 * One choice of a list field: displayed is shown, param is sent.
 */
public class Value {
    /**
     * Gson fills these fields by name from the template's choice objects.
     */
    public String param;
    public String displayed;
}
