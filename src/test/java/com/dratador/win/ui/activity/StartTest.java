/*
 * Checks the first screen of a signed-in MainActivity. It expects the map, a visible order panel
 * with its Заказать button, no fragment on top, and the pickup address found for the map centre
 * 55.678, 37.28.
 */
package com.dratador.win.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.dratador.win.R;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsTheOrderScreen() {
        signedIn();
        MainActivity activity = start();
        assertNotNull(activity.findViewById(R.id.map));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_panel).getVisibility());
        assertEquals("Заказать", ((TextView) activity.findViewById(R.id.order_btn)).getText().toString());
        assertNull(shown(activity));
    }

    @Test
    public void pickupIsTheAddressUnderTheMapCentre() {
        signedIn();
        MainActivity activity = start();
        TextView from = activity.findViewById(R.id.address_from);
        // The address is looked up after start, so the text is polled.
        waitFor("pickup address", () -> from.getText().toString().equals("улица Ленина, 5"));
        assertEquals(55.678, activity.getStartLocation().latitude, 1e-9);
        assertEquals(37.28, activity.getStartLocation().longitude, 1e-9);
    }
}
