/*
 * Shows a smiley rating bar for an order and sends the chosen level through TaxiController, with
 * the order id read from the "order" argument. Levels below 3 first open a feedback dialog, and
 * the rating is sent only when its single button is pressed. Higher levels are sent at once with a
 * fixed comment. After any selection a delayed task asks the host to close the screen, if the
 * fragment is still attached.
 */
package com.dratador.win.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dratador.win.R;
import com.dratador.win.core.controller.TaxiController;
import com.hsalf.smilerating.SmileRating;

/**
 * This class handles rating system of application, based on "smile"-rating bar
 */
public class RatingFragment extends Fragment {

    /**
     * Each fragment instance creates its own controller for sending ratings.
     */
    TaxiController taxiController = new TaxiController();
    private FragmentListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rate, null, false);
        final SmileRating ratingBar = v.findViewById(R.id.rating_bar);
        // Labels the five smiley indices 0 to 4.
        ratingBar.setNameForSmile(0, "Ужасно");
        ratingBar.setNameForSmile(2, "Нормально");
        ratingBar.setNameForSmile(4, "Отлично");
        ratingBar.setNameForSmile(3, "Хорошо");
        ratingBar.setNameForSmile(1, "Плохо");
        ratingBar.setOnSmileySelectionListener((smiley, reselected) -> {
            // Takes the level from the bar itself rather than from the smiley argument.
            final int level = ratingBar.getRating();
            final EditText edittext = new EditText(getActivity());

            AlertDialog.Builder alert = new AlertDialog.Builder(
                    getActivity());
            if(level < 3){
                // For example, level 2 opens this dialog while level 3 goes to the else branch.
                // The dialog cannot be cancelled, so its send button is the only way out.
                alert.setTitle("Всё так плохо?")
                        .setMessage("Напишите что не так, спасибо.")
                        .setView(edittext)
                        .setCancelable(false)
                        .setNegativeButton("Отправить!",
                                (dialog, whichButton) -> {
                                    // The typed text gets a " android" suffix; an empty field
                                    // still sends just the suffix.
                                    String value = edittext.getText().toString() + " android";
                                    taxiController.sendRating(level, getArguments().getInt("order"), value);
                                    dialog.cancel();
                                });

                AlertDialog alertDialog = alert.create();
                // Focusing the field and setting SOFT_INPUT_STATE_VISIBLE opens the keyboard
                // together with the dialog.
                edittext.requestFocus();
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                alertDialog.show();
            }
            else {
                // Sent immediately with a fixed comment, without asking for text.
                taxiController.sendRating(level, getArguments().getInt("order"), "Android app");
            }
            // The host closes the rating screen 1.5 s after any selection, even while the feedback
            // dialog is still open, unless the fragment is detached by then.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (listener != null) listener.closeRating();
                }
            }, 1500L);

        });

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, the listener stays null and the delayed
        // close does nothing.
        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface FragmentListener {
        void closeRating();
    }
}
