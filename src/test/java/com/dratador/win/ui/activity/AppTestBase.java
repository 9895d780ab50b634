/*
 * Gives each Robolectric test a fresh taxi server, a fixed Geocoder answer and helpers that drive
 * MainActivity. ready() signs in through preferences, starts the activity and waits for the
 * geocoded pickup address. waitFor runs the main looper while the server works on real threads.
 * tap turns a map point into screen touches. post sends signed dispatcher requests that change
 * orders under the running app.
 */
package com.dratador.win.ui.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dratador.win.core.helper.PreferencesHelper;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import taxiserver.TaxiServer;

/**
 * Runs MainActivity under Robolectric against the taxi server stand-in, started afresh per test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressBook.class)
public abstract class AppTestBase {
    /**
     * Written to preferences by signedIn and sent URL-encoded, with %2B for the plus, by
     * orderElsewhere.
     */
    static final String PHONE = "+79161234567";

    protected TaxiServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws IOException {
        // Each test gets a new server seeded with TaxiServer.DATA, so orders from one test never
        // reach the next.
        server = TaxiServer.start(TaxiServer.DATA);
        // Every lookup finds this address unless a test calls address() again.
        address("улица Ленина", "5");
    }

    @After
    public void stopAll() {
        // The controller is null when a test never called start().
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    static void signedIn() {
        // Writes the preferences directly, so MainActivity finds a signed-in passenger and skips
        // the login dialog.
        new PreferencesHelper(RuntimeEnvironment.getApplication()).signIn(PHONE, 101);
    }

    /** What the Geocoder finds from now on. */
    static void address(String street, String house) {
        Address address = new Address(new Locale("ru"));
        address.setThoroughfare(street);
        address.setSubThoroughfare(house);
        address.setAddressLine(0, street + ", " + house + ", Одинцово");
        AddressBook.addresses = List.of(address);
    }

    MainActivity start() {
        // setup() runs create, start and resume, and visible() attaches the window, so the map
        // view has the width and height that tap needs.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        return controller.get();
    }

    /** A signed-in passenger's order screen, once the pickup address shows. */
    MainActivity ready() {
        signedIn();
        MainActivity activity = start();
        TextView from = activity.findViewById(com.dratador.win.R.id.address_from);
        // The text is street and house number joined with a comma, matching address() in
        // startServer.
        waitFor("pickup address", () -> from.getText().toString().equals("улица Ленина, 5"));
        return activity;
    }

    /** Runs the main looper until the condition holds; the server and timers work in real time. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Each pass idles the main looper and then checks; the 20 ms sleep lets the server threads
        // and timers move on in real time, with a 15-second limit.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.dratador.win.R.id.container);
    }

    /** A tap on the map stand-in at the given point. */
    static void tap(MainActivity activity, LatLng point) {
        View map = activity.findViewById(com.dratador.win.R.id.map);
        LatLng centre = activity.map.getCameraPosition().target;
        // The world is 256 units wide at zoom 0 and doubles with each zoom level, scaled by
        // density for pixels; at zoom 13 and density 1 that is 360/2097152, about 0.00017° per
        // pixel. Latitude is treated as linear, which holds only near the centre.
        double degreesPerPixel = 360 / (256 * Math.pow(2, activity.map.getCameraPosition().zoom)
                * activity.getResources().getDisplayMetrics().density);
        float x = (float) (map.getWidth() / 2.0 + (point.longitude - centre.longitude) / degreesPerPixel);
        // Subtracted because screen y grows downward while latitude grows northward.
        float y = (float) (map.getHeight() / 2.0 - (point.latitude - centre.latitude) / degreesPerPixel);
        // A down and an up at the same point make up a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A signed POST to the taxi server, as the dispatcher's console would send it. */
    String post(String method, String form) throws IOException {
        return post(method, form, server.secretKey());
    }

    String post(String method, String form, String key) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/common_api/1.0/" + method).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        // The same scheme as the app uses: MD5 of the form text followed by the key.
        http.setRequestProperty("Signature", TaxiServer.md5(form + key));
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** An order of PHONE at the default pickup, as another device would place it. */
    void orderElsewhere() throws IOException {
        // The plus is encoded as %2B, so the server decodes the phone as PHONE.
        post("create_order", "phone=%2B79161234567&source=x&source_lat=55.678&source_lon=37.28&comment=&crew_group_id=1");
    }

    void dispatch(int orderId, int stateId) throws IOException {
        post("change_order_state", "order_id=" + orderId + "&new_state=" + stateId);
    }
}
