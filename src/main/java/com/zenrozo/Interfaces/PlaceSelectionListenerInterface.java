/*
 * Callback receiving a description plus a latitude and a longitude, all passed as strings.
 */
package com.zenrozo.Interfaces;

public interface PlaceSelectionListenerInterface {
    public void onPlaceSelected(String description, String center_lat, String center_lon);
}
