/*
 * Keeps flags saying whether the GPS and network location providers are enabled, read from the
 * system LocationManager. The constructor takes a Context and refreshes the flags at once;
 * updateProviderStatus must be called again to refresh them, and isLocationAvailable reports the
 * last result. As a LocationListener it forwards each location change to handleLocation, and
 * stopLocationUpdates unregisters it from the LocationManager.
 */
package com.mimerel.blockchain.mobile.android.uefa.helpers.gps;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

/**
 * Basic class to use GPS. Call stopLocationUpdates() when updates are no longer needed
 * and always call updateProviderStatus() when you require the GPS location.
 */
@SuppressLint("Registered")
public class GpsTracker extends Service implements LocationListener {

  // flag for GPS Status
  boolean gpsEnabled = false;

  // flag for network status
  boolean networkEnabled = false;

  // flag for location availability
  boolean locationAvailable = false;
  Location location;
  protected LocationManager locationManager;
  private final Context context;

  public GpsTracker(Context context) {
    this.context = context;
    // Runs updateProviderStatus once, so isLocationAvailable has a value right after construction.
    this.updateProviderStatus();
  }

  /**
   * onLocationChanged passes every fix here; a null location is skipped.
   */
  public void handleLocation(Location location) {
    if (location != null) {
      location.getLatitude();
      location.getLongitude();
    }
  }

  /**
   * Re-reads both provider flags and the derived availability flag each call, then returns the
   * location field as it stands. Any exception is logged and swallowed, so flags set before the
   * failure keep their new values and the rest keep their old ones.
   */
  public Location updateProviderStatus() {

    try {
      this.locationManager = (LocationManager) this.context.getSystemService(LOCATION_SERVICE);

      // getting GPS status
      if (this.locationManager != null) {
        this.gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      }

      // getting network status
      if (this.locationManager != null) {
        this.networkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      }

      // Either provider is enough: GPS disabled but network enabled gives locationAvailable true;
      // only both disabled gives false.
      if (this.gpsEnabled || this.networkEnabled) {
        this.locationAvailable = true;

      } else {
        this.locationAvailable = false;
      }

    } catch (Exception ex) {
      AppLogger.logWarningWithCause(GpsTracker.class, ex, "Error with GPS tracker");
    }

    return this.location;
  }

  /**
   * Removes this object as listener; if updateProviderStatus never obtained a LocationManager,
   * nothing happens.
   */
  public void stopLocationUpdates() {
    if (this.locationManager != null) {
      this.locationManager.removeUpdates(GpsTracker.this);
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    handleLocation(location);
  }

  @Override
  public void onProviderDisabled(String provider) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  public boolean isLocationAvailable() {
    return this.locationAvailable;
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null from onBind means clients cannot bind to this service.
    return null;
  }
}
