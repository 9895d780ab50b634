package com.dratador.win.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dratador.win.R;
import com.dratador.win.core.controller.TaxiController;
import com.dratador.win.core.models.CrewCoordinate;
import com.dratador.win.core.models.OrderStatus;
import com.dratador.win.ui.fragment.ProcessOrderFragment;
import com.dratador.win.ui.fragment.RatingFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import taxiserver.TaxiServer;

public class OrderTest extends AppTestBase {

    private static void order(MainActivity activity) {
        activity.findViewById(R.id.order_btn).performClick();
        waitFor("order screen", () -> shown(activity) instanceof ProcessOrderFragment);
    }

    private static boolean visible(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theWaitingCrewsAreTheFreeTaxis() {
        MainActivity activity = ready();
        // get_crews_coords returns every crew with its coordinates and state_kind. The test
        // expects two free ones as markers titled by crew code, in data order.
        waitFor("free taxis", () -> activity.freeTaxis.length == 2);
        assertEquals("31", activity.freeTaxis[0].getPosition().getTitle());
        assertEquals(55.6745, activity.freeTaxis[0].getPosition().getPosition().latitude, 1e-9);
        assertEquals("32", activity.freeTaxis[1].getPosition().getTitle());
    }

    @Test
    public void anOrderWithoutDestinationOpensItsScreen() {
        MainActivity activity = ready();
        order(activity);
        assertEquals(1, shown(activity).getArguments().getInt("orderId"));
        assertEquals("улица Ленина, 5", server.order(1).getSource());
        assertNull(server.order(1).getDestination());
        assertFalse(visible(activity, R.id.order_panel));
    }

    @Test
    public void anOrderWithDestinationCarriesItsDistance() {
        MainActivity activity = ready();
        address("Можайское шоссе", "71");
        tap(activity, new LatLng(55.688, 37.30));
        waitFor("destination address", () -> text(activity, R.id.address_to).equals("Можайское шоссе, 71"));
        order(activity);
        assertEquals("Можайское шоссе, 71", server.order(1).getDestination());
        // The distance is whatever the app sends as the distance parameter. createOrder keeps it
        // only when dest_lat is also present.
        assertEquals(1.0, server.order(1).getDistance(), 0);
    }

    @Test
    public void anActiveOrderOpensOnStart() throws Exception {
        // The order exists before MainActivity starts, so the order screen can only come from the
        // current orders loaded at start. get_current_orders returns the phone's orders that are
        // neither finished nor aborted.
        orderElsewhere();
        MainActivity activity = ready();
        waitFor("order screen", () -> shown(activity) instanceof ProcessOrderFragment);
    }

    @Test
    public void theOrderIsFollowedToItsRating() throws Exception {
        MainActivity activity = ready();
        order(activity);
        waitFor("new order", () -> visible(activity, R.id.panel_order_in_progress) && !visible(activity, R.id.taxi_arriving_card));

        // State ids come from the server's data file. If 13 is a driver_assigned kind, changeState
        // gives the order the nearest waiting crew and copies its car's mark, model, colour and
        // number, which the app then shows.
        dispatch(1, 13);
        waitFor("car of the crew", () -> text(activity, R.id.car_model).equals("белый Kia А123ВС 50"));
        assertFalse(visible(activity, R.id.taxi_arriving_card));
        View call = activity.findViewById(R.id.call_btn);
        waitFor("driver's phone", call::hasOnClickListeners);
        call.performClick();
        // Robolectric records started activities instead of running them, so the dial intent is
        // read back from the shadow application.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+79250000011", dial.getDataString());

        dispatch(1, 7);
        waitFor("driver on the way", () -> visible(activity, R.id.taxi_info) && !visible(activity, R.id.panel_order_in_progress)
                && text(activity, R.id.taxi_arriving_tv).equals("Такси едет к вам"));
        // The camera is expected on the assigned crew, at 55.6745, the latitude of the first free
        // taxi.
        assertEquals(55.6745, activity.map.getCameraPosition().target.latitude, 1e-9);
        waitFor("driver marker and minutes", () -> activity.driverMarker != null
                && text(activity, R.id.taxi_arriving_time).equals("1 мин"));
        // For 5.5 s the loop drains the main looper every 20 ms and checks each time that later
        // status polls never clear the minutes estimate.
        for (long end = System.currentTimeMillis() + 5500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("the next status keeps the estimate", "1 мин", text(activity, R.id.taxi_arriving_time));
        }

        dispatch(1, 8);
        waitFor("car at place", () -> text(activity, R.id.taxi_arriving_tv).equals("Такси на месте")
                && "Такси на месте: Kia Rio белый".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(visible(activity, R.id.taxi_arriving_time));

        dispatch(1, 9);
        waitFor("client inside", () -> text(activity, R.id.taxi_arriving_tv).equals("Заказ выполняется")
                && !visible(activity, R.id.taxi_info));

        // A finished kind makes changeState put the crew back to waiting. The app is expected to
        // open rating for order 1 and drop the driver marker.
        dispatch(1, 4);
        waitFor("rating", () -> shown(activity) instanceof RatingFragment);
        assertEquals(1, shown(activity).getArguments().getInt("order"));
        assertNull(activity.driverMarker);
    }

    /**
     * Confirms the cancel dialog with its positive button, then waits until the server holds the
     * order as aborted and no fragment is shown. The order panel must then be visible again.
     */
    private void confirmCancel(MainActivity activity, int cancelControl, int orderId) {
        activity.findViewById(cancelControl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("aborted order " + orderId, () -> "aborted".equals(server.order(orderId).getState()) && shown(activity) == null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_panel).getVisibility());
    }

    @Test
    public void bothCancelControlsAndTheDispatcherAbortTheOrder() throws Exception {
        MainActivity activity = ready();
        order(activity);
        // Ids run 1, 2, 3 across this test because aborted orders stay in the server's map and
        // each new id is its size plus one.
        confirmCancel(activity, R.id.cancel, 1);

        order(activity);
        dispatch(2, 7);
        waitFor("driver card", () -> visible(activity, R.id.taxi_info));
        confirmCancel(activity, R.id.cancel_order, 2);

        order(activity);
        // State 5 is set only by the dispatcher, so the app must return to the order panel without
        // any click.
        dispatch(3, 5);
        waitFor("order screen again", () -> shown(activity) == null && visible(activity, R.id.order_panel));
    }

    /** Records which way a TaxiController call ended. */
    static class Outcome<T> implements TaxiController.BasicCallback<T> {
        /**
         * Stays empty until a callback runs; the tests poll it.
         */
        String how = "";

        @Override
        public void success(T value) {
            how = "success";
        }

        @Override
        public void error() {
            how = "error";
        }
    }

    @Test
    public void anUnknownOrderOrAWrongSignatureGoesToError() throws Exception {
        ready();
        Outcome<OrderStatus> unknown = new Outcome<>();
        // 999 is no order this server has made, so get_order_state answers WRONG_INPUT_VARIABLE
        // (code 9). The controller must report that as error.
        new TaxiController().getCurrentOrderStatus(999, unknown);
        waitFor("unknown order", () -> unknown.how.equals("error"));

        // The server restarts on a copy of its data with the secret key replaced. Calls signed
        // with the old key then fail the MD5 check and get WRONG_SECRET_KEY, code 4.
        server.stop();
        Path otherKey = Files.createTempFile("taxi-server", ".json");
        Files.writeString(otherKey, Files.readString(TaxiServer.DATA).replace("kbse-secret", "another-key"));
        server = TaxiServer.start(otherKey);
        assertTrue(post("get_crews_coords", "", "kbse-secret").contains("\"code\":4"));
        Outcome<CrewCoordinate> wrongKey = new Outcome<>();
        new TaxiController().receiveDrivers(wrongKey);
        waitFor("wrong signature", () -> wrongKey.how.equals("error"));
    }
}
