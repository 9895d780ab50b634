package com.dratador.win.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dratador.win.R;
import com.dratador.win.ui.fragment.ProcessOrderFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MapTest extends AppTestBase {

    @Test
    public void aGeocoderThatFindsNothingLeavesThePickupAsItWas() throws Exception {
        MainActivity activity = ready();
        // With an empty list, the lookup after the next camera move has no address to give. The
        // test expects the old pickup text to stay while the location moves to the new centre.
        AddressBook.addresses = List.of();
        activity.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(55.68, 37.29)));
        // The sleep gives any off-thread lookup 300 ms to post its result. idleMainLooper then
        // runs what was posted, so the assertions see its outcome.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("улица Ленина, 5", ((TextView) activity.findViewById(R.id.address_from)).getText().toString());
        assertEquals(55.68, activity.getStartLocation().latitude, 1e-9);
    }

    @Test
    public void aTappedDestinationShowsAndClearingItOrdersWithout() {
        MainActivity activity = ready();
        TextView to = activity.findViewById(R.id.address_to);
        address("Советская улица", "9");
        tap(activity, new LatLng(55.681, 37.283));
        // The destination text arrives later than the tap, so the test polls for it instead of
        // asserting at once.
        waitFor("destination address", () -> to.getText().toString().equals("Советская улица, 9"));
        assertEquals(55.681, activity.finishMarker.getPosition().latitude, 1e-3);

        activity.findViewById(R.id.clear_to).performClick();
        assertEquals("", to.getText().toString());
        activity.findViewById(R.id.order_btn).performClick();
        waitFor("order screen", () -> shown(activity) instanceof ProcessOrderFragment);
        assertNull(server.order(1).getDestination());
    }

    @Test
    public void bothPointsMustLieInTheServiceArea() throws Exception {
        MainActivity activity = ready();
        // Zoom 11 fixes the scale the stub MapView uses to turn a tap into coordinates around this
        // centre.
        activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(55.678, 37.28), 11));
        tap(activity, new LatLng(55.68, 37.29));
        assertTrue(activity.orderViewModel.inOdiPoints());

        // The test treats longitude 37.33 as outside the service area, so clicking order gives
        // only the toast.
        tap(activity, new LatLng(55.678, 37.33));
        assertFalse(activity.orderViewModel.inOdiPoints());
        activity.findViewById(R.id.order_btn).performClick();
        assertEquals("Адрес вне зоны обслуживания", ShadowToast.getTextOfLatestToast());

        // This moves the pickup to 55.70, which the test also treats as outside, so even an inside
        // destination keeps inOdiPoints false.
        activity.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(55.70, 37.28)));
        tap(activity, new LatLng(55.68, 37.29));
        assertFalse(activity.orderViewModel.inOdiPoints());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(server.order(1));
    }
}
