/*
 * Forwards status, login and taxi-order calls from the main screen to a MainRepo. init must run
 * first because every other method dereferences mainRepo, which init creates.
 */
package com.dratador.win.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.dratador.win.core.models.StatusResult;
import com.dratador.win.core.repo.MainRepo;
import com.google.android.gms.maps.model.Marker;

public class MainActivityViewModel extends ViewModel {

    MainRepo mainRepo;

    public void init(){
        mainRepo = new MainRepo();
    }

    public LiveData<StatusResult> getOrderStatus(){
        return mainRepo.getStatus();
    }

    public boolean isLoggedIn(){
        return mainRepo.isLoggedIn();
    }

    public void setLoggedIn(){
        mainRepo.setLoggedIn();
    }

    public void orderTaxi(Marker start, Marker finish, String source, String destinationName, int crewType, boolean fromFavor, int dayCodeForOrder, double distance){
        // With no finish marker the short overload is used, so destinationName, fromFavor,
        // dayCodeForOrder and distance are dropped. Only start's position is sent.
        if(finish==null) {
            mainRepo.order(start.getPosition(), source, crewType);
        }else {
            mainRepo.order(start.getPosition(), finish.getPosition(), source, destinationName, crewType, fromFavor, dayCodeForOrder, distance);
        }
    }

    public void resetP(){
        mainRepo.reset();
    }
}
