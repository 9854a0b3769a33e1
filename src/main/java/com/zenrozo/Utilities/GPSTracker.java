package com.zenrozo.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Gives the device's position from the last known fixes of the GPS and network providers. It
 * asks for no updates of its own, so a device that never had a fix gives 0.0, 0.0.
 */
public class GPSTracker {
    private Context context;
    private LocationManager locationManager;
    /**
     * The newest fix, or null when there is none. Latitude and longitude are both read from it,
     * so they always come from the same fix.
     */
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        location = newestFix();
    }

    /**
     * True when the GPS or the network provider is enabled. The fix is read again here, because
     * every caller asks this right before reading the coordinates.
     */
    public boolean canGetLocation() {
        location = newestFix();
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** 0.0 when there is no fix. */
    public double getLatitude() {
        if (location == null) {
            return 0.0;
        }
        return location.getLatitude();
    }

    /** 0.0 when there is no fix. */
    public double getLongitude() {
        if (location == null) {
            return 0.0;
        }
        return location.getLongitude();
    }

    /**
     * Asks the user to turn location on. "Settings" opens the location settings screen, and
     * "Cancel" only closes the dialog.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Location settings");
        alertDialog.setMessage("Location is not enabled. Do you want to go to the settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * The more recent of the two providers' last known fixes, or null when neither has one.
     */
    private Location newestFix() {
        Location gps = lastKnown(LocationManager.GPS_PROVIDER);
        Location network = lastKnown(LocationManager.NETWORK_PROVIDER);
        if (gps == null) {
            return network;
        }
        if (network == null) {
            return gps;
        }
        return gps.getTime() >= network.getTime() ? gps : network;
    }

    /**
     * Without the location permission the provider throws SecurityException; that counts as no
     * fix.
     */
    private Location lastKnown(String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        }
    }
}
