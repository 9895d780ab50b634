package com.dratador.win.ui.activity;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The Geocoder of a run: Robolectric's own shadow keeps its addresses per Geocoder, and the app
 * makes a new Geocoder for each lookup, so this one gives every Geocoder the addresses set here.
 */
@Implements(Geocoder.class)
public class AddressBook {
    /**
     * Shared by every Geocoder. Tests replace it through AppTestBase.address.
     */
    static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Returns at most maxResults addresses. It returns a fresh list, so callers never change
        // the shared one, which may be an immutable List.of.
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    /**
     * Robolectric runs this between tests, so addresses from one test do not reach the next.
     */
    @Resetter
    public static void reset() {
        addresses = new ArrayList<>();
    }
}
