/*
 * Connects the map, two view models and the taxi server for one passenger. onCreate initialises
 * the view models and subscribes views to their LiveData: start and end addresses, free taxis and
 * the active order status. The map arrives later through getMapAsync, so map and startMarker are
 * null until onMapReady runs. Pressing Order reads the markers and may first ask GoogleApiService
 * for the distance. The fragments report back through the listener methods at the end. EventBus
 * delivers CentrateMapEvent only between onStart and onStop.
 */
package com.dratador.win.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.dratador.win.R;
import com.dratador.win.core.controller.TaxiController;
import com.dratador.win.core.helper.PreferencesHelper;
import com.dratador.win.core.models.AuthResult;
import com.dratador.win.core.models.CrewCoord;
import com.dratador.win.core.models.CrewCoordinate;
import com.dratador.win.core.models.StatusResult;
import com.dratador.win.core.service.GoogleApiService;
import com.dratador.win.ui.fragment.ProcessOrderFragment;
import com.dratador.win.ui.fragment.RatingFragment;
import com.dratador.win.viewmodel.MainActivityViewModel;
import com.dratador.win.viewmodel.OrderViewModel;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The order screen: the map with the pickup under its centre, a tapped destination, the free
 * taxis and the Order button. An active order is followed in ProcessOrderFragment, a finished one
 * rated in RatingFragment, both in the container over the order panel.
 */
public class MainActivity extends AppCompatActivity implements ProcessOrderFragment.FragmentListener, RatingFragment.FragmentListener {

    /**
     * Where the camera and the pickup marker start, before the first camera move.
     */
    private static final LatLng DEFAULT_LOCATION = new LatLng(55.678, 37.28);
    // the crew group (tariff) that orders ask for
    private static final int CREW_GROUP_ID = 1;

    MainActivityViewModel mainViewModel;
    OrderViewModel orderViewModel;
    TaxiController taxiController;
    GoogleApiService googleApiService;

    /**
     * Null until onMapReady runs; showFreeTaxis, drawDriver and onCentrateMap dereference it.
     */
    GoogleMap map;
    Marker startMarker, finishMarker, driverMarker;
    /**
     * Starts empty so that the first showFreeTaxis has no markers to remove.
     */
    CrewCoord[] freeTaxis = new CrewCoord[0];

    TextView addressFrom, addressTo;
    View orderPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        addressFrom = findViewById(R.id.address_from);
        addressTo = findViewById(R.id.address_to);
        orderPanel = findViewById(R.id.order_panel);

        mainViewModel = ViewModelProviders.of(this).get(MainActivityViewModel.class);
        mainViewModel.init();
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        orderViewModel.init();
        taxiController = new TaxiController();
        googleApiService = new GoogleApiService();

        // LiveData calls these observers only while the activity is at least started, and drops
        // them when it is destroyed.
        orderViewModel.getAddressStart().observe(this, addressFrom::setText);
        orderViewModel.getAddressTo().observe(this, addressTo::setText);
        orderViewModel.getCrewCoordinate().observe(this, this::showFreeTaxis);
        ((MapView) findViewById(R.id.map)).getMapAsync(this::onMapReady);
        findViewById(R.id.order_btn).setOnClickListener(v -> order());
        // Nulling the marker makes order() place an order without a destination until the map is
        // tapped again.
        findViewById(R.id.clear_to).setOnClickListener(v -> {
            if (finishMarker != null) finishMarker.remove();
            finishMarker = null;
            orderViewModel.clean();
        });

        mainViewModel.getOrderStatus().observe(this, this::showActiveOrder);
        // Starts the free-taxi updates that feed showFreeTaxis through getCrewCoordinate.
        orderViewModel.receiveDriversPos();
        // A passenger who is not signed in gets the login dialog over the map.
        if (!mainViewModel.isLoggedIn()) showLogin();
    }

    private void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        startMarker = map.addMarker(new MarkerOptions().position(DEFAULT_LOCATION).title(getString(R.string.from)));
        // Each pan ends in one idle event, which moves the pickup marker to the centre and starts
        // one address lookup.
        map.setOnCameraIdleListener(() -> {
            LatLng target = map.getCameraPosition().target;
            startMarker.setPosition(target);
            orderViewModel.setCameraPointAddress(target);
        });
        // The first tap creates the destination marker and later taps move it, so there is never
        // more than one.
        map.setOnMapClickListener(point -> {
            if (finishMarker == null) {
                finishMarker = map.addMarker(new MarkerOptions().position(point).title(getString(R.string.to)));
            } else {
                finishMarker.setPosition(point);
            }
            orderViewModel.setEndPointAddress(point);
        });
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(DEFAULT_LOCATION, 13));
    }

    private void showFreeTaxis(CrewCoordinate crews) {
        // Each CrewCoord carries the Marker added for it, set through setPosition; these markers
        // are removed before the array is replaced, or they would stay on the map.
        for (CrewCoord crew : freeTaxis) crew.getPosition().remove();
        freeTaxis = crews.getData();
        for (CrewCoord crew : freeTaxis) {
            crew.setPosition(map.addMarker(new MarkerOptions().position(new LatLng(crew.getLat(), crew.getLon())).title(crew.getCrew_code())));
        }
    }

    private void order() {
        String from = addressFrom.getText().toString();
        if (finishMarker == null) {
            // Without a destination the order goes out at once: finish marker null, flag false,
            // and zero for the last two values.
            mainViewModel.orderTaxi(startMarker, null, from, "", CREW_GROUP_ID, false, 0, 0);
            return;
        }
        // A destination for which inOdiPoints is false gets a toast and no order.
        if (!orderViewModel.inOdiPoints()) {
            Toast.makeText(this, "Адрес вне зоны обслуживания", Toast.LENGTH_LONG).show();
            return;
        }
        LatLng a = startMarker.getPosition(), b = finishMarker.getPosition();
        // A destination needs the distance first; only a successful reply places the order, with
        // the value named km as the last argument.
        googleApiService.getDistanceTime(new TaxiController.BasicCallback<Integer>() {
            @Override
            public void success(Integer km) {
                mainViewModel.orderTaxi(startMarker, finishMarker, from, addressTo.getText().toString(), CREW_GROUP_ID, true, 0, km);
            }

            @Override
            public void error() {
            }
        }, a.latitude, a.longitude, b.latitude, b.longitude);
    }

    /**
     * Opens the first active order of the passenger, unless a screen is already over the map.
     */
    private void showActiveOrder(StatusResult status) {
        // Skips when the status lists no orders, or when a fragment already fills the container,
        // so repeated status updates never stack a second screen.
        if (status.getOrders() == null || status.getOrders().length == 0
                || getSupportFragmentManager().findFragmentById(R.id.container) != null) return;
        Bundle args = new Bundle();
        // Only the first order of the list is followed.
        args.putInt("orderId", status.getOrders()[0].getId());
        show(new ProcessOrderFragment(), args);
    }

    private void show(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        // The order panel stays hidden while a fragment is shown; backToOrderScreen makes it
        // visible again.
        orderPanel.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void backToOrderScreen() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // The order panel is restored even when no fragment was present.
        if (fragment != null) getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        orderPanel.setVisibility(View.VISIBLE);
    }

    private void showLogin() {
        EditText phone = new EditText(this);
        phone.setHint("Телефон");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        EditText password = new EditText(this);
        password.setHint("Пароль");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(phone);
        form.addView(password);
        // It cannot be cancelled and has only a positive button, so the dialog stays until the
        // passenger submits it.
        new AlertDialog.Builder(this)
                .setTitle("Вход")
                .setView(form)
                .setCancelable(false)
                .setPositiveButton("Войти", (dialog, which) -> signIn(phone.getText().toString(), password.getText().toString()))
                .show();
    }

    private void signIn(String phone, String password) {
        taxiController.login(phone, password, new TaxiController.BasicCallback<AuthResult>() {
            @Override
            public void success(AuthResult auth) {
                // Saves the phone and the client id from the reply, then tells the view model that
                // the passenger is signed in.
                new PreferencesHelper(MainActivity.this).signIn(phone, auth.getClient_id());
                mainViewModel.setLoggedIn();
            }

            @Override
            public void error() {
                Toast.makeText(MainActivity.this, "Неверный телефон или пароль", Toast.LENGTH_LONG).show();
                // A failed login shows the dialog again, repeating until a login succeeds.
                showLogin();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The only item in the menu; onOptionsItemSelected treats any selection as signing out.
        menu.add("Выйти");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clears the stored sign-in through the view model, then asks for a new login.
        mainViewModel.resetP();
        showLogin();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the pair balanced; EventBus
        // throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Runs on the main thread, as GoogleMap requires, and needs the map to be ready.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCentrateMap(CentrateMapEvent event) {
        // Moving the camera also ends in an idle event, so the pickup marker and its address
        // follow the new centre.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(event.lat, event.lon)));
    }

    /**
     * Valid only after onMapReady has created startMarker.
     */
    public LatLng getStartLocation() {
        return startMarker.getPosition();
    }

    @Override
    public void finished(int orderId) {
        Bundle args = new Bundle();
        // The key is "order" here but "orderId" for ProcessOrderFragment; each key has to match
        // what its fragment reads.
        args.putInt("order", orderId);
        show(new RatingFragment(), args);
    }

    @Override
    public void carAtPlace(String str) {
        Toast.makeText(this, getString(R.string.taxi_at_place) + ": " + str, Toast.LENGTH_LONG).show();
    }

    @Override
    public void clearMapFromRoutes() {
        // no route is drawn on this map: getDirections' result reaches nobody
    }

    @Override
    public void cancelOrder() {
        backToOrderScreen();
    }

    @Override
    public void drawDriver(CrewCoordinate coordinate) {
        // Only the first crew in the reply is drawn as the driver.
        LatLng position = new LatLng(coordinate.getData()[0].getLat(), coordinate.getData()[0].getLon());
        if (driverMarker == null) {
            driverMarker = map.addMarker(new MarkerOptions().position(position).title("Водитель"));
        } else {
            driverMarker.setPosition(position);
        }
    }

    @Override
    public void removeDriver() {
        if (driverMarker != null) driverMarker.remove();
        // Nulled so that the next drawDriver adds a new marker instead of moving a removed one.
        driverMarker = null;
    }

    @Override
    public void closeRating() {
        backToOrderScreen();
    }

    public static class CentrateMapEvent {
        final double lat, lon;

        public CentrateMapEvent(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }
    }
}
