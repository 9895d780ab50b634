/*
 * Holds the state of the order form: the pickup point, the destination point, their readable
 * addresses and the free crews shown on the map. Each address setter stores its point and
 * reverse-geocodes it on a new thread. The text is posted back to the main-thread Handler so the
 * LiveData fields are set there. inOdiPoints later reads the stored start and finish, so it
 * reflects the most recent setter calls. init must run before any setter or receiveDriversPos,
 * since both the Handler and the TaxiController come from it.
 */
package com.dratador.win.viewmodel;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dratador.win.KBSE;
import com.dratador.win.core.controller.TaxiController;
import com.dratador.win.core.helper.PolyUtils;
import com.dratador.win.core.models.CrewCoord;
import com.dratador.win.core.models.CrewCoordinate;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class OrderViewModel extends ViewModel {


    MutableLiveData<String> addressStart = new MutableLiveData<>();
    MutableLiveData<String> addressStartLine = new MutableLiveData<>();
    MutableLiveData<String> addressTo = new MutableLiveData<>();
    MutableLiveData<CrewCoordinate> crewCoordinateMutableLiveData = new MutableLiveData<>();

    TaxiController taxiController;

    Handler ui;

    /**
     * start is written by both setStartPointAddress and setCameraPointAddress. finish is written
     * by setEndPointAddress, including null.
     */
    LatLng start, finish;

    public void init(){
        taxiController = new TaxiController();
        // Bound to the main looper so that setValue calls posted through it run on the main
        // thread.
        ui = new Handler(Looper.getMainLooper());
    }

    public LiveData<String> getAddressStart() {
        return addressStart;
    }

    public LiveData<String> getAddressStartLine() {
        return addressStartLine;
    }

    public LiveData<String> getAddressTo() {
        return addressTo;
    }

    public MutableLiveData<CrewCoordinate> getCrewCoordinate() {
        return crewCoordinateMutableLiveData;
    }

    public void setStartPointAddress(LatLng start) {
        this.start = start;
        // Geocoder.getFromLocation blocks on a lookup, so it runs off the calling thread. Any
        // failure, including an empty result making addr.get(0) throw, is caught and printed, and
        // addressStart keeps its old value.
        new Thread(() -> {
            try {
                List<Address> addr = new Geocoder(KBSE.getContext()).getFromLocation(start.latitude, start.longitude, 1);
                // The street name is preferred over the full first address line, and the house
                // number is appended when present. For example, thoroughfare "Main St" with
                // subThoroughfare "12" gives "Main St, 12". With no thoroughfare and no number,
                // the result is the whole address line.
                String address = ((addr.get(0).getThoroughfare() != null) ? addr.get(0).getThoroughfare() : addr.get(0).getAddressLine(0))
                        + ((addr.get(0).getSubThoroughfare() != null) ? ", " + addr.get(0).getSubThoroughfare() : "");

                ui.post(() -> addressStart.setValue(address));
            }catch (Exception e){
                e.printStackTrace();
            }
        }).start();
    }
    public void setCameraPointAddress(LatLng start) {
        // Overwrites the same start field as setStartPointAddress, so the last of the two calls
        // decides what inOdiPoints checks.
        this.start = start;
        new Thread(() -> {
                try {
                // Same lookup as setStartPointAddress, but it also publishes the full first
                // address line to addressStartLine.
                List<Address> addr = new Geocoder(KBSE.getContext()).getFromLocation(start.latitude, start.longitude, 1);
                String addressLine = addr.get(0).getAddressLine(0);
                String address = ((addr.get(0).getThoroughfare() != null) ? addr.get(0).getThoroughfare() : addr.get(0).getAddressLine(0))
                        + ((addr.get(0).getSubThoroughfare() != null) ? ", " + addr.get(0).getSubThoroughfare() : "");

                // Two separate posts run in order on the main thread, so addressStartLine is set
                // before addressStart.
                ui.post(() -> addressStartLine.setValue(addressLine));
                ui.post(() -> addressStart.setValue(address));
            }catch (Exception e){
                e.printStackTrace();
            }
        }).start();
    }

    public void setEndPointAddress(LatLng finish) {
        this.finish = finish;
        // A null finish skips geocoding and clears the text synchronously. That setValue runs on
        // the calling thread, so this path must be called on the main thread.
        if(finish!=null) {
            new Thread(() -> {
                try {
                    List<Address> addr = new Geocoder(KBSE.getContext()).getFromLocation(finish.latitude, finish.longitude, 1);
                    String address = ((addr.get(0).getThoroughfare() != null) ? addr.get(0).getThoroughfare() : addr.get(0).getAddressLine(0))
                            + ((addr.get(0).getSubThoroughfare() != null) ? ", " + addr.get(0).getSubThoroughfare() : "");

                    ui.post(() -> addressTo.setValue(address));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }).start();
        }else {
            addressTo.setValue("");
        }
    }

    public void receiveDriversPos(){
        // The error callback is empty, so a failed fetch leaves the previous crew list published.
        taxiController.receiveDrivers(new TaxiController.BasicCallback<CrewCoordinate>() {
            @Override
            public void success(CrewCoordinate value) {

                // keep only crews that are free
                CrewCoord[] rawCoords = value.getData();
                List<CrewCoord> waiting = new ArrayList<>();
                for (CrewCoord rawCoord : rawCoords) {
                    // Only crews whose state_kind is exactly "waiting" are kept. For example,
                    // three raw crews of which one is "waiting" yield a one-element array.
                    if(rawCoord.getState_kind().equals("waiting")){
                        waiting.add(rawCoord);
                    }
                }
                CrewCoordinate result = new CrewCoordinate();
                CrewCoord[] resArr = new CrewCoord[waiting.size()];
                for (int i = 0; i < waiting.size(); i++) {
                    resArr[i] = waiting.get(i);
                }
                result.setData(resArr);
                // Posted through the main-thread Handler so setValue runs on the main thread,
                // whatever thread delivers the callback.
                ui.post(() -> crewCoordinateMutableLiveData.setValue(result));
            }

            @Override
            public void error() {

            }
        });
    }

    public boolean inOdiPoints(){
            // both route points must lie inside this polygon
            ArrayList<LatLng> OdipointList = new ArrayList<>();
            OdipointList.add(new LatLng(55.665879,37.251997));
            OdipointList.add(new LatLng(55.678094,37.244114));
            OdipointList.add(new LatLng(55.691888,37.257340));
            OdipointList.add(new LatLng(55.693784,37.306482));
            OdipointList.add(new LatLng(55.686770,37.311785));
            OdipointList.add(new LatLng(55.669947,37.308752));
            OdipointList.add(new LatLng(55.657440,37.287748));
        // Both checks use the points stored by the address setters, so the result changes whenever
        // either setter runs again.
        return PolyUtils.containsLocation(start, OdipointList, true) && PolyUtils.containsLocation(finish, OdipointList, true);
    }

    public void clean() {
        // Goes through the null branch of setEndPointAddress, so finish becomes null and addressTo
        // becomes an empty string.
        setEndPointAddress(null);
    }
}
