package com.dratador.win.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.dratador.win.core.models.StatusResult;
import com.dratador.win.core.repo.MainRepo;
import com.google.android.gms.maps.model.Marker;

public class MainActivityViewModel extends ViewModel {

    MainRepo mainRepo;

    /**
     * Must run before any other method, since each one dereferences mainRepo.
     */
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

    public void orderTaxi(Marker start, Marker finish, String payment, String comment, int crewType, boolean child, int seats, double cash){
        if(finish==null) {
            mainRepo.order(start.getPosition(), payment, crewType);
        }else {
            mainRepo.order(start.getPosition(), finish.getPosition(), payment, comment, crewType, child, seats, cash);
        }
    }

    public void resetP(){
        mainRepo.reset();
    }
}
