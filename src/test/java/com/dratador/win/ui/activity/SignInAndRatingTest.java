package com.dratador.win.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dratador.win.R;
import com.dratador.win.core.helper.PreferencesHelper;
import com.dratador.win.ui.fragment.ProcessOrderFragment;
import com.hsalf.smilerating.SmileRating;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import taxiserver.TaxiServer;

public class SignInAndRatingTest extends AppTestBase {

    /**
     * Collects EditTexts depth-first in layout order into the list it is given, so a dialog's
     * phone field precedes its password field.
     */
    private static List<EditText> fields(View view, List<EditText> found) {
        if (view instanceof EditText) found.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) fields(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static void signIn(String phone, String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Relies on that order: the first field takes the phone and the second the password. A
        // dialog with fewer than two fields throws here.
        List<EditText> fields = fields(dialog.getWindow().getDecorView(), new ArrayList<>());
        fields.get(0).setText(phone);
        fields.get(1).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void signingInKeepsThePassengerAndLoadsTheCurrentOrders() throws Exception {
        orderElsewhere();
        MainActivity activity = start();
        signIn(PHONE, "qwerty");
        waitFor("current order", () -> shown(activity) instanceof ProcessOrderFragment);
        PreferencesHelper preferences = new PreferencesHelper(activity);
        assertTrue(preferences.isLoggedIn());
        assertEquals(PHONE, preferences.getPhone());
    }

    @Test
    public void aWrongPasswordStaysSignedOutAndAsksAgain() {
        MainActivity activity = start();
        Dialog first = ShadowDialog.getLatestDialog();
        signIn(PHONE, "wrong");
        // check_authorization answers WRONG_INPUT_VARIABLE when no client matches both phone and
        // password. The app is expected to show this toast and open a fresh dialog.
        waitFor("error message", () -> "Неверный телефон или пароль".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new PreferencesHelper(activity).isLoggedIn());
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signingOutForgetsThePassengerAndAsksAgain() {
        signedIn();
        MainActivity activity = start();
        assertNull(ShadowDialog.getLatestDialog());
        // The test sets no id on this menu item and still expects sign-out.
        activity.onOptionsItemSelected(new RoboMenuItem());
        assertFalse(new PreferencesHelper(activity).isLoggedIn());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private SmileRating rate(MainActivity activity) {
        // Opens rating for order 7, which the server never created. save_client_feed_back stores
        // the mark without checking the order.
        activity.finished(7);
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.rating_bar);
    }

    @Test
    public void aMiddleRatingIsSentAtOnceAndTheHostClosesIt() {
        signedIn();
        MainActivity activity = start();
        // Child 2 is the middle of five smileys. The server receives mark 3, the index plus one.
        rate(activity).getChildAt(2).performClick();
        waitFor("feedback", () -> server.feedback().size() == 1);
        TaxiServer.Feedback feedback = server.feedback().get(0);
        assertEquals(7, feedback.orderId);
        assertEquals(3, feedback.mark);
        assertEquals("Android app", feedback.comment);
        // Advancing the looper clock 1.5 s runs any delayed closing of the rating screen.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shown(activity));
    }

    @Test
    public void aRatingChangedBeforeTheScreenClosesClosesItOnce() {
        signedIn();
        MainActivity activity = start();
        SmileRating rating = rate(activity);
        rating.getChildAt(2).performClick();
        // The second tap comes 500 ms in, before the screen closes; it must still close only once.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        rating.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shown(activity));
    }

    @Test
    public void aLowRatingAsksForAComment() {
        signedIn();
        MainActivity activity = start();
        // Child 1 gives mark 2, which opens a comment dialog instead of sending at once.
        rate(activity).getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        fields(dialog.getWindow().getDecorView(), new ArrayList<>()).get(0).setText("долго ждал");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("feedback", () -> server.feedback().size() == 1);
        assertEquals(2, server.feedback().get(0).mark);
        // The typed comment arrives with " android" appended, unlike the fixed "Android app" sent
        // for a middle mark.
        assertEquals("долго ждал android", server.feedback().get(0).comment);
    }
}
