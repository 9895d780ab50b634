/*
 * Follows one order from creation to its end. It reads the order id from the arguments, has the
 * view model poll that order's status, and switches the panels by the state string. Two observers
 * share state. The status observer sets showDriver and mapCentrated, and the coordinate observer
 * writes currentSecs. The coordinate observer also draws the driver through the host when
 * showDriver is set and turns the driver's distance into an arrival estimate. Views are bound in
 * onCreateView before onActivityCreated attaches the observers. The host is expected to be a
 * MainActivity implementing FragmentListener.
 */
package com.dratador.win.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.dratador.win.R;
import com.dratador.win.core.helper.DriversDifferenceCallback;
import com.dratador.win.core.models.CrewCoordinate;
import com.dratador.win.ui.activity.MainActivity;
import com.dratador.win.viewmodel.ProcessOrderViewModel;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;

public class ProcessOrderFragment extends Fragment {
    /**
     * Set only in onAttach, and only when the host implements FragmentListener; otherwise it stays
     * null.
     */
    private FragmentListener listener;

    RelativeLayout panelOrderInProgress;
    TextView cancelOrderTv;
    TextView taxiArrivingTime;
    TextView taxiArrivingTv;
    AppCompatButton cancelOrder;
    LatLng startLoc;
    AppCompatImageButton callBtn;

    /**
     * Latest arrival estimate in seconds, written by the coordinate observer and read by the
     * status observer when it shows minutes.
     */
    int currentSecs;
    int currentCrewId;

    TextView carModel;

    CardView taxiArrivingCard;
    ProcessOrderViewModel viewModel;

    LinearLayout taxiInfo;

    /**
     * Decided on each status update; the coordinate observer draws the driver only while it is
     * true.
     */
    boolean showDriver = false;
    /**
     * Makes the centre-on-crew event fire once per stretch of state 7; it is reset when a
     * driver_assigned update has another state id.
     */
    boolean mapCentrated = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_process_order, null);
        // Binds every view field here, because the observers attached in onActivityCreated use
        // them without checks.
        init(v);
        return v;
    }

    /**
     * The cancel button and the cancel text both open the same confirmation dialog; the call
     * button gets its listener later, once a phone number arrives.
     */
    private void init(View v) {
        taxiArrivingCard = v.findViewById(R.id.taxi_arriving_card);
        taxiArrivingTime = v.findViewById(R.id.taxi_arriving_time);
        taxiInfo = v.findViewById(R.id.taxi_info);
        carModel = v.findViewById(R.id.car_model);
        cancelOrder = v.findViewById(R.id.cancel_order);
        cancelOrder.setOnClickListener(v1 -> showReallyDismissDialog());
        panelOrderInProgress = v.findViewById(R.id.panel_order_in_progress);
        cancelOrderTv = v.findViewById(R.id.cancel);
        cancelOrderTv.setOnClickListener(v1 -> showReallyDismissDialog());
        callBtn = v.findViewById(R.id.call_btn);
        taxiArrivingTv = v.findViewById(R.id.taxi_arriving_tv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getInt returns 0 when "orderId" is absent.
        int orderId = getArguments().getInt("orderId");
        // The start location may be null, and the coordinate observer then skips the estimate.
        startLoc = ((MainActivity) getActivity()).getStartLocation();
        listener.clearMapFromRoutes();

        viewModel = ViewModelProviders.of(this).get(ProcessOrderViewModel.class);
        viewModel.init(orderId);

        // Each phone value replaces the click listener, so the call button does nothing until the
        // first number arrives; ACTION_CALL places the call directly instead of opening the
        // dialer.
        viewModel.getDriverPhone().observe(this, phone -> callBtn.setOnClickListener(v1 -> {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phone));
            startActivity(callIntent);
        }));

        viewModel.getOrderStatus().observe(this, o -> {
            if (o == null) return;
            // Integer division of the last estimate, e.g. 610 s gives 10 minutes.
            int currentMinutes = currentSecs / 60;

            // state 7: driver assigned and on the way, state 13: driver assigned but not yet moving
            if (o.getState_id() >= 7 && o.getState_id() != 13) {
                showDriver = true;
            } else {
                showDriver = false;
            }
            // Fetches driver details again whenever the order's driver id differs from the one the
            // view model holds, such as after reassignment.
            if (o.getDriver_id() != viewModel.getDriverId()) {
                viewModel.receiveDriverInfo(o.getCrew_id(), o.getDriver_id());
            }
            // Unknown state strings leave the UI as it was.
            if (o.getState().equals("new_order")) {
                taxiArrivingCard.setVisibility(View.GONE);
                taxiInfo.setVisibility(View.GONE);
                panelOrderInProgress.setVisibility(View.VISIBLE);
            } else if (o.getState().equals("driver_assigned")) {
                currentCrewId = o.getCrew_id();
                // State 13 hides the arrival card; the branch below then decides the final
                // visibility.
                if (o.getState_id() == 13) {
                    taxiArrivingCard.setVisibility(View.GONE);
                } else {
                    taxiArrivingCard.setVisibility(View.VISIBLE);
                }
                taxiArrivingTime.setText(currentMinutes + " " + getString(R.string.minutes));
                // Only state 7 shows the arrival time and car info; any other state id under
                // driver_assigned keeps the waiting panel.
                if (o.getState_id() == 7) {
                    if (!mapCentrated) {
                        EventBus.getDefault().post(new MainActivity.CentrateMapEvent(o.getCrewCoords().getLat(), o.getCrewCoords().getLon()));
                        mapCentrated = true;
                    }
                    taxiArrivingTime.setVisibility(View.VISIBLE);
                    taxiArrivingCard.setVisibility(View.VISIBLE);
                    taxiInfo.setVisibility(View.VISIBLE);
                    taxiArrivingTv.setText(R.string.taxi_arriving_to_you);
                    panelOrderInProgress.setVisibility(View.GONE);
                } else {
                    mapCentrated = false;
                    taxiArrivingCard.setVisibility(View.GONE);
                    taxiInfo.setVisibility(View.GONE);
                    taxiArrivingTime.setVisibility(View.GONE);
                    panelOrderInProgress.setVisibility(View.VISIBLE);
                }
                carModel.setText(o.getCar_color() + " " + o.getCar_mark() + " " + o.getCar_number());
                // Covers the case where the ids already match but the details were never loaded.
                if (!viewModel.driverInfoReceived()) {
                    viewModel.receiveDriverInfo(o.getCrew_id(), o.getDriver_id());
                }
            } else if (o.getState().equals("car_at_place")) {
                listener.carAtPlace(o.getCar_mark() + " " + o.getCar_model() + " " + o.getCar_color());
                currentCrewId = o.getCrew_id();
                taxiArrivingCard.setVisibility(View.VISIBLE);
                taxiArrivingTime.setVisibility(View.GONE);
                taxiInfo.setVisibility(View.VISIBLE);
                taxiArrivingTv.setText(R.string.taxi_at_place);
                carModel.setText(o.getCar_mark() + " " + o.getCar_model() + " " + o.getCar_color());
                panelOrderInProgress.setVisibility(View.GONE);
            } else if (o.getState().equals("client_inside")) {
                currentCrewId = o.getCrew_id();
                taxiArrivingTv.setText(R.string.order_in_progress);
                taxiArrivingTime.setVisibility(View.INVISIBLE);
                taxiInfo.setVisibility(View.GONE);
                panelOrderInProgress.setVisibility(View.GONE);
            } else if (o.getState().equals("finished")) {
                // Both streams stop before the host is told, so no later update reaches a fragment
                // being replaced.
                viewModel.stopReceiveOrderStatus();
                viewModel.stopReceiveDriverPosition();
                listener.finished(orderId);
                listener.removeDriver();
            } else if (o.getState().equals("aborted")) {
                viewModel.stopReceiveOrderStatus();
                viewModel.stopReceiveDriverPosition();
                listener.removeDriver();
                listener.cancelOrder();
            }
        });
        viewModel.getDriverCrewCoordinate().observe(this, crewCoordinate -> {
            if (showDriver) {
                listener.drawDriver(crewCoordinate);
            }
            if (startLoc != null) {
                // Uses only the first entry of the coordinate data, so the array must be
                // non-empty.
                double dist = DriversDifferenceCallback.getDistance(new LatLng(crewCoordinate.getData()[0].getLat(), crewCoordinate.getData()[0].getLon()), startLoc);
                double seconds = dist / 5; // метры в секунду
                // For example, 1500 of distance gives 300 s, shown as 5 minutes.
                currentSecs = (int) seconds;
                int minutes = (int) (seconds / 60);
                taxiArrivingTime.setText(minutes + " " + getString(R.string.minutes));
            }
        });
        // Polling starts only after all observers are attached, so the first status is not missed.
        viewModel.beginReceiveOrderStatus();
    }

    /**
     * OK cancels the order through the view model and then tells the host; the negative button
     * only closes the dialog.
     */
    public void showReallyDismissDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.really_exit)
                .setMessage(R.string.do_you_really_exit)
                .setPositiveButton("OK", (dialog, whichButton) -> {
                    viewModel.cancelOrder();
                    listener.cancelOrder();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the driver marker while the host reference still exists, then stops both update
        // streams.
        listener.removeDriver();
        listener = null;
        viewModel.stopReceiveOrderStatus();
        viewModel.stopReceiveDriverPosition();
    }

    /**
     * Callbacks through which the host handles map drawing and leaves this screen when the order
     * ends.
     */
    public interface FragmentListener {
        void finished(int orderId);
        void carAtPlace(String str);
        void clearMapFromRoutes();
        void cancelOrder();
        void drawDriver(CrewCoordinate coordinate);
        void removeDriver();
    }

}
