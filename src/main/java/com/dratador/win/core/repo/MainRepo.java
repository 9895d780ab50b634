/*
 * Turns TaxiController callbacks into LiveData for the UI and keeps the order being tracked. The
 * status LiveData is filled from the server by phone number, and placing or cancelling an order
 * ends by fetching it again. Tracking one order needs getOrderStatus first, which sets orderId and
 * a fresh orderStatus LiveData; beginReceiveOrderStatus then polls into it on a Timer, and
 * cancelOrder uses the same orderId. Driver lookups pass the caller's callback straight through,
 * in getDriverPosition after narrowing the crew list to one crew.
 */
package com.dratador.win.core.repo;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dratador.win.KBSE;
import com.dratador.win.core.controller.TaxiController;
import com.dratador.win.core.helper.PreferencesHelper;
import com.dratador.win.core.models.CreateOrder;
import com.dratador.win.core.models.CrewCoord;
import com.dratador.win.core.models.CrewCoordinate;
import com.dratador.win.core.models.OrderStatus;
import com.dratador.win.core.models.StatusResult;
import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

public class MainRepo {
    /**
     * Set only by getOrderStatus; both the polling task and cancelOrder read it, so until that
     * call they use 0.
     */
    int orderId;
    MutableLiveData<StatusResult> status = new MutableLiveData<>();
    /**
     * Null until getOrderStatus runs, and replaced on each call to it, so observers of an earlier
     * instance get no further updates.
     */
    MutableLiveData<OrderStatus> orderStatus;

    /**
     * One Timer instance, shared by beginReceiveOrderStatus and stopReceiveOrderStatus.
     */
    Timer receiveOrderStatus = new Timer();
    PreferencesHelper preferencesHelper = new PreferencesHelper(KBSE.getContext());
    TaxiController taxiController = new TaxiController();

    /**
     * Network callbacks can arrive off the main thread, and LiveData.setValue must run on it, so
     * status results are posted here first.
     */
    Handler ui = new Handler(Looper.getMainLooper());

    public LiveData<StatusResult> getStatus() {
        // Observers get an empty result at once, even when logged out or when the request fails;
        // each call returns the same status instance.
        status.setValue(new StatusResult());
        if (isLoggedIn())
        refreshStatusResult();
        return status;
    }

    private void refreshStatusResult() {
        taxiController.getStatus(preferencesHelper.getPhone(), new TaxiController.BasicCallback<StatusResult>() {
            @Override
            public void success(StatusResult statusResult) {
                ui.post(() -> {
                    status.setValue(statusResult);
                });
            }

            // Failures are ignored, so status keeps its last value.
            @Override
            public void error() {

            }
        });
    }

    public boolean isLoggedIn() {
        return preferencesHelper.isLoggedIn();
    }

    /**
     * Only fetches the status again; it stores nothing itself.
     */
    public void setLoggedIn() {
        refreshStatusResult();
    }

    public void order(LatLng latLng, LatLng destination, String source, String destinationName, int currentCarId, boolean fromFavor, int dayCodeForOrder, double distance) {
        // With fromFavor false nothing is sent, no callback runs and status stays as it was.
        if (fromFavor)
            taxiController.getTaxi2(latLng, destination, source, destinationName, "", preferencesHelper.getPhone(), currentCarId, dayCodeForOrder, distance, new TaxiController.BasicCallback<CreateOrder>() {
                @Override
                public void success(CreateOrder object) {
                    refreshStatusResult();
                }

                @Override
                public void error() {
                    // Success and error both fetch again, so the UI shows the server's view of
                    // orders either way.
                    refreshStatusResult();
                }
            });
    }

    public void order(LatLng latLng, String address, int currentCarId) {
        taxiController.getTaxi(latLng, address, "", preferencesHelper.getPhone(), currentCarId, new TaxiController.BasicCallback<CreateOrder>() {
            @Override
            public void success(CreateOrder createOrder) {
                refreshStatusResult();
            }

            @Override
            public void error() {
                refreshStatusResult();
            }
        });
    }

    public void cancelOrder() {
        taxiController.cancelOrder(orderId, new TaxiController.BasicCallback<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                refreshStatusResult();
                // Observers of orderStatus must accept null once the order is cancelled.
                orderStatus.setValue(null);
            }

            @Override
            public void error() {

            }
        });
    }

    public void getDriverInfo(int driverId, TaxiController.BasicCallback<String> callback) {
        taxiController.getDriverInfo(driverId, callback);
    }

    public LiveData<OrderStatus> getOrderStatus(int orderId) {
        orderStatus = new MutableLiveData<>();
        this.orderId = orderId;
        return orderStatus;
    }

    public void stopReceiveOrderStatus() {
        receiveOrderStatus.cancel();
    }

    // Polls the current order status every 5 seconds.
    public void beginReceiveOrderStatus() {
        receiveOrderStatus.schedule(new TimerTask() {
            @Override
            public void run() {
                // orderId is read on every run, so a later getOrderStatus call switches the order
                // being polled without rescheduling.
                taxiController.getCurrentOrderStatus(orderId, new TaxiController.BasicCallback<OrderStatus>() {
                    @Override
                    public void success(OrderStatus orderStatus) {
                        MainRepo.this.orderStatus.setValue(orderStatus);
                    }

                    @Override
                    public void error() {

                    }
                });
            }
        }, 0, 5000);
    }

    /**
     * Reports to the callback only the coordinates of crewId, wrapped as a one-element
     * CrewCoordinate, or error when that crew is absent or the request fails.
     */
    public void getDriverPosition(int crewId, TaxiController.BasicCallback<CrewCoordinate> callback) {
        taxiController.receiveDrivers(new TaxiController.BasicCallback<CrewCoordinate>() {
            @Override
            public void success(CrewCoordinate crewCoordinate) {


                CrewCoord[] filtered = new CrewCoord[1];
                // Every matching entry overwrites the single slot, so the last one wins: for
                // crewId 7 and data [3, 7a, 7b], 7b is reported.
                for (CrewCoord crewCoord : crewCoordinate.getData()) {
                    if (crewCoord.getCrew_id() == crewId) {
                        filtered[0] = crewCoord;
                    }
                }

                CrewCoordinate newObj = new CrewCoordinate();
                newObj.setData(filtered);

                // An empty slot means no crew matched, which is reported as an error rather than
                // an empty success.
                if (filtered[0]!=null)
                callback.success(newObj);
                else callback.error();
            }

            @Override
            public void error() {
                callback.error();
            }
        });
    }

    public void reset() {
        preferencesHelper.reset();
    }
}
