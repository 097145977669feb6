package com.jalberix.wialon.presentation.support.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The search field of the monitoring screen: a one-line text field; its text filters the shown
 * list and its hint names what is searched.
 */
public class SearchView extends AppCompatEditText {

    /**
     * This is the only constructor, so the view can be inflated from XML but not built from a
     * Context alone.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
