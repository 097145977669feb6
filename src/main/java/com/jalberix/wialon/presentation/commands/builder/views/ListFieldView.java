/*
 * Form field that lets the user pick one entry from a list given as JSON. onSetValues parses the
 * JSON into Value items and feeds them to a Spinner through ValueAdapter. The adapter shows each
 * item's displayed text, while getValue and prepareValue report the chosen item's param. The
 * spinner sits in a RelativeLayout with a 1dp underline placed by the spinner's id.
 */
package com.jalberix.wialon.presentation.commands.builder.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalberix.wialon.R;
import com.jalberix.wialon.presentation.support.Ui_utilsKt;

import java.util.List;

public class ListFieldView extends FieldView {

    private Spinner spinner;

    public ListFieldView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called from the constructor, after super, so the spinner exists before any onSetValues call.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);

        RelativeLayout valuePlusUnderline = new RelativeLayout(context);
        valuePlusUnderline.setPadding(0, Ui_utilsKt.dpToPx(8.0F), 0, 0);
        // Index 0 puts the spinner block before any children the view already holds.
        addView(valuePlusUnderline, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        spinner = createSpinner(context);
        valuePlusUnderline.addView(spinner);

        View underline = createUnderline(context);
        valuePlusUnderline.addView(underline);
    }

    private Spinner createSpinner(Context context) {
        Spinner spinner = new Spinner(context);

        spinner.setId(R.id.form_spinner);
        spinner.setPopupBackgroundResource(R.color.surface_base);
        // Sets a floor of screen width divided by 2.5; for a 1080 px wide screen that is 432 px,
        // truncated to int.
        spinner.setMinimumWidth((int) (Ui_utilsKt.getScreenWidth() / 2.5));
        spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return spinner;
    }

    private View createUnderline(Context context) {
        View underline = new View(context);
        underline.setBackgroundResource(R.drawable.divider);

        // The underline is 1dp high, with its width set by the rules below rather than by
        // WRAP_CONTENT.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Ui_utilsKt.dpToPx(1.0F));
        // These rules depend on createSpinner having set R.id.form_spinner. They put the line
        // under the spinner and stretch it from the parent's left edge to the spinner's right
        // edge.
        lp.addRule(RelativeLayout.BELOW, R.id.form_spinner);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.form_spinner);
        underline.setLayoutParams(lp);
        return underline;
    }

    @Override
    public void onSetValues(String jsonValues) {
        // Each call builds a new adapter, so earlier entries and the current selection are
        // replaced.
        List<Value> values = FormUtils.INSTANCE.getValuesFromJson(jsonValues);

        ValueAdapter valuesAdapter = new ValueAdapter(getContext(), values);
        spinner.setAdapter(valuesAdapter);
    }

    @Override
    public String getValue() {
        // Expects a selected item, so onSetValues must first have supplied a non-empty list. The
        // returned param is the value the item carries, not its displayed label.
        return ((Value) spinner.getSelectedItem()).param;
    }

    @Override
    public void prepareValue(OnValuePreparedListener listener) {
        // Reports synchronously with the current selection, passing this so the listener knows
        // which field answered.
        listener.onValuePrepared(getValue(), this);
    }

    private class ValueAdapter extends ArrayAdapter<Value> {

        public ValueAdapter(Context context, List<Value> objects) {
            // The resource id 0 is never used, because both view methods below inflate their own
            // layouts.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The collapsed spinner uses the platform's simple item layout, while the open list
            // uses the app's drop-down layout.
            return createView(position, convertView, parent, android.R.layout.simple_spinner_item);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createView(position, convertView, parent, R.layout.item_spinner_drop_down);
        }

        private View createView(int position, View convertView, ViewGroup parent, int layoutResId) {
            TextView tv = inflateUsingConvertView(parent.getContext(), convertView, layoutResId);
            tv.setText(getItem(position).displayed);
            return tv;
        }

        /**
         * Reuses convertView when the list recycles one and inflates only otherwise. The unchecked
         * cast expects the layout's root to be a TextView.
         */
        public <T extends View> T inflateUsingConvertView(Context context, View convertView, int resId) {
            T tv;

            if (convertView == null) {
                tv = (T) LayoutInflater.from(context).inflate(resId, null);

            } else {
                tv = (T) convertView;
            }
            return tv;
        }
    }
}
