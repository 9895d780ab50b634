package com.dratador.win.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A class for showing a multi-choice list of available Place Field values for use in specifying the response the desired Place data. */
final class FieldSelector {
    /**
     * Assigned only at the end of the constructor; the listeners read it later, after construction
     * has finished.
     */
    private final TextView outputView;
    private final List<PlaceField> placeFields = new ArrayList<>();

    /**
     * Returns every Place.Field except those given, in enum order. Passing no arguments returns
     * all of them.
     */
    static List<Place.Field> getPlaceFields(Place.Field... excludedFields) {
        List<Place.Field> placeFields = new ArrayList<Place.Field>(Arrays.asList(Place.Field.values()));
        placeFields.removeAll(Arrays.asList(excludedFields));
        return placeFields;
    }

    /**
     * Construct the {@code FieldSelector} object for showing a multi-choice list of fields when the
     * input {@link CheckBox} is checked. Specify all places fields.
     * @param checkBox Checked to show field picker.
     * @param outputView View to receive newline separated list of field values.
     */
    public FieldSelector(final CheckBox checkBox, final TextView outputView) {
        this(checkBox, outputView, Arrays.asList(Place.Field.values()));
    }

    /**
     * Construct the {@code FieldSelector} object for showing a multi-choice list of fields when the
     * input {@link CheckBox} is checked. Specify which place fields to offer in the multi-choice
     * list.
     * @param checkBox Checked to show field picker.
     * @param outputView View to receive newline separated list of field values.
     */
    public FieldSelector(
            final CheckBox checkBox, final TextView outputView, List<Place.Field> placeFields) {

        // Each field starts unchecked, so nothing is selected until the user picks it.
        for (Place.Field field : placeFields) {
            this.placeFields.add(new PlaceField(field));
        }

        /** If the view is enabled, show the field picker. */
        outputView.setOnClickListener(
                (view) -> {
                    if (view.isEnabled()) {
                        showDialog(view.getContext());
                    }
                });

        /** For checkbox, enable or disable the outputView accordingly; unchecking clears the selection. */
        checkBox.setOnCheckedChangeListener(
                (checkbox, isChecked) -> {
                    // The enabled state of outputView decides whether tapping it reopens the
                    // picker.
                    outputView.setEnabled(isChecked);
                    if (isChecked) {
                        showDialog(checkbox.getContext());
                    } else {
                        // Unchecking clears both the text and the model, so getSelectedFields
                        // returns an empty list afterward.
                        outputView.setText("");
                        for (PlaceField placeField : this.placeFields) {
                            placeField.checked = false;
                        }
                    }
                });

        this.outputView = outputView;
    }

    /** Show a multi-choice list of field values. */
    public void showDialog(final Context context) {
        ListView listView = new ListView(context);
        // The adapter wraps the same PlaceField objects, so toggles in the list change the
        // selection directly, even if the dialog is dismissed without Done.
        PlaceFieldArrayAdapter adapter = new PlaceFieldArrayAdapter(context, this.placeFields);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        new AlertDialog.Builder(context)
                .setTitle("Select Place Fields")
                .setPositiveButton(
                        "Done",
                        (dialog, id) -> {
                            // The text updates only on Done; any other dismissal keeps the old
                            // text while the checked flags still change.
                            outputView.setText(getSelectedString());
                        })
                .setView(listView)
                .show();
    }

    /** The implementation of ArrayAdapter to show a list of all Place fields. */
    private static class PlaceFieldArrayAdapter extends ArrayAdapter<PlaceField>
            implements AdapterView.OnItemClickListener {

        public PlaceFieldArrayAdapter(final Context context, final List<PlaceField> placeFields) {
            super(context, android.R.layout.simple_list_item_multiple_choice, placeFields);
        }

        @Override
        @NonNull
        public View getView(
                int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Rows are recycled, so each reused view has its check state reset from the model.
            View view = super.getView(position, convertView, parent);
            updateView(view, getItem(position));
            return view;
        }

        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, int position, long id) {
            PlaceField placeField = getItem(position);
            // Toggles the model first, then the view, so scrolling a row back into view shows the
            // same state.
            placeField.checked = !placeField.checked;
            updateView(view, placeField);
        }

        private void updateView(View view, final PlaceField placeField) {
            // Only CheckedTextView rows are updated; the built-in multiple-choice layout supplies
            // these.
            if (view instanceof CheckedTextView) {
                CheckedTextView checkedTextView = (CheckedTextView) view;
                checkedTextView.setText(placeField.field.toString());
                checkedTextView.setChecked(placeField.checked);
            }
        }
    }

    /** The field model and it's representation for the UI. */
    private static class PlaceField {
        final Place.Field field;
        boolean checked;

        public PlaceField(final Place.Field field) {
            this.field = field;
        }
    }

    /** Return all fields included in the field multi-choice list. */
    public List<Place.Field> getAllFields() {
        List<Place.Field> all = new ArrayList<Place.Field>();
        for (PlaceField placeField : placeFields) {
            all.add(placeField.field);
        }
        return all;
    }

    /** Return all the currently selected fields as a list. */
    public List<Place.Field> getSelectedFields() {
        List<Place.Field> selected = new ArrayList<Place.Field>();
        for (PlaceField placeField : placeFields) {
            if (placeField.checked) {
                selected.add(placeField.field);
            }
        }
        return selected;
    }

    /** Return all the selected field names as a formatted string. */
    public String getSelectedString() {
        StringBuilder selected = new StringBuilder();
        for (Place.Field field : getSelectedFields()) {
            selected.append(field);
            selected.append("\n");
        }
        return selected.toString();
    }
}
