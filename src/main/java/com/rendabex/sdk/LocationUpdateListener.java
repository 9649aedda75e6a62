/*
 * Receives location updates registered by AdDeviceInfo, records the first fix as a wifi-sourced
 * location, then unregisters itself so it handles a single fix.
 */
package com.rendabex.sdk;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public final class LocationUpdateListener
  implements LocationListener
{
  private LocationManager locationManager;

  LocationUpdateListener(LocationManager manager)
  {
    this.locationManager = manager;
  }

  @Override
  public final void onLocationChanged(Location newLocation)
  {
    AdLog.info(AdDeviceInfo.class.getSimpleName(), "onLocationChanged");

    // Source code 2 means wifi in getLocationSource; removing updates afterward stops further
    // callbacks to this listener.
    AdDeviceInfo.updateLocation(newLocation, 2);  //wifi
    
    this.locationManager.removeUpdates(this);
  }

  @Override
  public final void onProviderDisabled(String provider)
  {
  }

  @Override
  public final void onProviderEnabled(String provider)
  {
  }

  @Override
  public final void onStatusChanged(String provider, int status, Bundle extras)
  {
  }
}
