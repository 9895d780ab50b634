package com.dratador.win;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps itself so that repositories and view models can reach a Context.
 */
public class KBSE extends Application {

    private static KBSE instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Set in onCreate, so getContext returns null until the application has been created.
     */
    public static Context getContext() {
        return instance;
    }
}
