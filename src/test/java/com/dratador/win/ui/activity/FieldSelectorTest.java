/*
 * Checks FieldSelector through its views: checking the box opens a dialog listing place fields,
 * the chosen ones come back in order and are written to the output, and unchecking clears both.
 */
package com.dratador.win.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.libraries.places.api.model.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FieldSelectorTest {

    /**
     * Depth-first search of a view tree that returns the first ListView it finds, or null.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    @Test
    public void checkingPicksFieldsAndUncheckingClearsThem() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CheckBox checkBox = new CheckBox(activity);
        TextView output = new TextView(activity);
        FieldSelector selector = new FieldSelector(checkBox, output);

        checkBox.setChecked(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling lets the dialog's list lay out its rows; getChildAt below returns only rows that
        // already exist as views.
        ShadowLooper.idleMainLooper();
        ListView list = listIn(dialog.getWindow().getDecorView());
        // Rows 0 and 3 are clicked, and the assertions below expect them to be ADDRESS and NAME.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(3), 3, 3);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(Place.Field.ADDRESS, Place.Field.NAME), selector.getSelectedFields());
        // Each chosen field's name is followed by a newline, so the text ends with one.
        assertEquals("ADDRESS\nNAME\n", output.getText().toString());

        // Unchecking alone has to clear the output and the selection, with no dialog involved.
        checkBox.setChecked(false);
        assertEquals("", output.getText().toString());
        assertTrue(selector.getSelectedFields().isEmpty());
    }
}
