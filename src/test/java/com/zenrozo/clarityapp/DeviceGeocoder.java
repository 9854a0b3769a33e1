package com.zenrozo.clarityapp;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service, which Robolectric lacks: a place search finds the name in two
 * states.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        for (String state : new String[] {"IL", "MA"}) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, name + ", " + state + ", USA");
            found.add(address);
        }
        return found;
    }
}
