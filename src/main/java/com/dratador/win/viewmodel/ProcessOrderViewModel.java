/*
 * Follows one order after it is placed. init stores the order id and creates a MainRepo; it must
 * run before any other call. receiveDriverInfo records the crew, starts polling its position every
 * five seconds on a Timer thread and fetches the driver's phone once. Order-status polling is
 * started and stopped through the repo. The order id is passed only when the status LiveData is
 * requested.
 */
package com.dratador.win.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dratador.win.core.controller.TaxiController;
import com.dratador.win.core.models.CrewCoordinate;
import com.dratador.win.core.models.OrderStatus;
import com.dratador.win.core.repo.MainRepo;

import java.util.Timer;
import java.util.TimerTask;

public class ProcessOrderViewModel extends ViewModel {

    private MainRepo mainRepo;

    private int orderId;
    private MutableLiveData<OrderStatus> orderStatus = new MutableLiveData<>();
    private MutableLiveData<String> driverPhone = new MutableLiveData<>();
    private MutableLiveData<CrewCoordinate> driverCrewCoordinate = new MutableLiveData<>();

    /**
     * -1 means no crew yet, and startReceiveDriverPosition schedules nothing while it stays -1.
     */
    private int crewId = -1;

    private Timer receiveDriverPosTimer = new Timer();

    private boolean driverReceived = false;

    public void init(int orderId){
        this.orderId = orderId;
        orderStatus = new MutableLiveData<OrderStatus>();
        mainRepo = new MainRepo();
    }

    public MutableLiveData<String> getDriverPhone() {
        return driverPhone;
    }

    public void receiveDriverInfo(int crewId, int driverId){
        // A cancelled Timer cannot take new tasks, so it is replaced. Cancelling also stops
        // polling for any earlier crew before the new crewId is stored.
        if(receiveDriverPosTimer!=null){
            receiveDriverPosTimer.cancel();
            receiveDriverPosTimer = new Timer();
        }
        this.crewId = crewId;

        startReceiveDriverPosition();
        mainRepo.getDriverInfo(driverId, new TaxiController.BasicCallback<String>() {
            @Override
            public void success(String value) {
                driverReceived = true;
                driverPhone.setValue(value);
            }

            @Override
            public void error() {
                
            }
        });
    }

    private void startReceiveDriverPosition(){
        if(crewId>-1) {
            // Delay 0 and period 1000*5 = 5000 ms: the first fetch is immediate, then one follows
            // every five seconds until the timer is cancelled.
            receiveDriverPosTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mainRepo.getDriverPosition(crewId, new TaxiController.BasicCallback<CrewCoordinate>() {
                        @Override
                        public void success(CrewCoordinate coordinate) {
                            driverCrewCoordinate.setValue(coordinate);
                        }

                        @Override
                        public void error() {

                        }
                    });
                }
            }, 0, 1000*5);
        }
    }

    public void stopReceiveDriverPosition(){
        // The timer is cancelled but not replaced, so polling can resume only through
        // receiveDriverInfo, which swaps in a fresh Timer.
        receiveDriverPosTimer.cancel();
    }

    public LiveData<OrderStatus> getOrderStatus(){

        return mainRepo.getOrderStatus(orderId);
    }

    public void beginReceiveOrderStatus(){
        mainRepo.beginReceiveOrderStatus();
    }

    public void stopReceiveOrderStatus(){
        mainRepo.stopReceiveOrderStatus();
    }

    public MutableLiveData<CrewCoordinate> getDriverCrewCoordinate() {
        return driverCrewCoordinate;
    }

    public void cancelOrder(){
        mainRepo.cancelOrder();
    }

    public boolean driverInfoReceived() {
        return driverReceived;
    }

    /**
     * Returns the crew id given to receiveDriverInfo, not the driverId, or -1 before that call.
     */
    public int getDriverId() {
        return crewId;
    }
}
