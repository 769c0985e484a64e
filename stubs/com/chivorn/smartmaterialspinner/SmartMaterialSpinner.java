// Stand-in for the SmartMaterialSpinner library (not served here): SmartMaterialSpinner.
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

/**
 * A dialog-mode Spinner that reports only the user's choice: the listener is kept here (not
 * given to Spinner, which fires it by itself on layout) and is told from setSelection(int),
 * which the dialog picker calls when the user taps an item.
 */
public class SmartMaterialSpinner<T> extends Spinner {

    private OnItemSelectedListener listener;
    private Typeface typeface;

    public SmartMaterialSpinner(Context context) {
        this(context, null);
    }

    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
    }

    public void setItem(List<T> items) {
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(getContext(),
                android.R.layout.simple_spinner_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return applyTypeface(super.getView(position, convertView, parent));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return applyTypeface(super.getDropDownView(position, convertView, parent));
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public void setTypeface(Typeface tf) {
        typeface = tf;
        View selected = getSelectedView();
        if (selected != null) {
            applyTypeface(selected);
        }
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        listener = l;
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (listener != null) {
            // This fires even when position is already selected, whereas Spinner's own listener
            // reports only changes.
            listener.onItemSelected(this, getSelectedView(), position, getItemIdAtPosition(position));
        }
    }

    private View applyTypeface(View view) {
        if (typeface != null && view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
        return view;
    }
}
