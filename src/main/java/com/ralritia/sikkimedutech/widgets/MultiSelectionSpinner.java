/*
 * Replaces the spinner's dropdown with a multi-choice dialog and shows the ticked items as a
 * single comma-joined entry. items and selected are parallel arrays kept the same length. setItems
 * resets both; setSelection and dialog ticks change selected. Every change passes through
 * showSelection, which rebuilds the one adapter entry. Only ticks made in the dialog reach the
 * listener; setItems and setSelection update the text silently.
 */
package com.ralritia.sikkimedutech.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Spinner that lets the user tick several items in a dialog. It shows the ticked items joined
 * by commas and reports every change to its listener.
 */
public class MultiSelectionSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);
        void selectedStrings(List<String> strings);
    }

    /**
     * Always holds a single entry, the joined text of the ticked items; it is installed through
     * super.setAdapter in both constructors.
     */
    private final ArrayAdapter<String> textAdapter;
    private String[] items = new String[0];
    private boolean[] selected = new boolean[0];
    private OnMultipleItemsSelectedListener listener;

    public MultiSelectionSpinner(Context context) {
        super(context);
        textAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(textAdapter);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        textAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(textAdapter);
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> list) {
        items = list.toArray(new String[0]);
        // A fresh all-false array, so any earlier ticks are dropped whenever the list changes.
        selected = new boolean[items.length];
        showSelection(false);
    }

    /** Ticks exactly the given positions; positions outside the item list are skipped. */
    public void setSelection(int[] indices) {
        Arrays.fill(selected, false);
        for (int index : indices) {
            if (index >= 0 && index < selected.length) {
                selected[index] = true;
            }
        }
        showSelection(false);
    }

    @Override
    public boolean performClick() {
        // The dialog is handed the live selected array and this as its listener. Each tick is
        // applied at once in onClick, so the OK button needs no handler.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selected, this)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the ticked item's position in items.
        selected[which] = isChecked;
        showSelection(true);
    }

    /** Shows the ticked items and, for a change made in the dialog, tells the listener. */
    private void showSelection(boolean notify) {
        List<Integer> indices = new ArrayList<>();
        List<String> strings = new ArrayList<>();
        // Example: items [Math, Art, Music] with the first and last ticked give indices [0, 2] and
        // the text "Math, Music".
        for (int i = 0; i < items.length; i++) {
            if (selected[i]) {
                indices.add(i);
                strings.add(items[i]);
            }
        }
        textAdapter.clear();
        textAdapter.add(TextUtils.join(", ", strings));
        if (notify && listener != null) {
            listener.selectedIndices(indices);
            listener.selectedStrings(strings);
        }
    }
}
