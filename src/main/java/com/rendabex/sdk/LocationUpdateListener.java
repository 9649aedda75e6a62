package com.rendabex.sdk;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * One-shot listener: records the first fix as source 2, then unregisters itself.
 */
public final class LocationUpdateListener
  implements LocationListener
{
  private LocationManager locationManager;

  LocationUpdateListener(LocationManager paramLocationManager)
  {
    this.locationManager = paramLocationManager;
  }

  @Override
  public final void onLocationChanged(Location paramLocation)
  {
    AdLog.info(AdDeviceInfo.class.getSimpleName(), "onLocationChanged");
    System.currentTimeMillis();

    AdDeviceInfo.updateLocation(paramLocation, 2);  //wifi
    
    // Removing itself here limits each request to a single update.
    this.locationManager.removeUpdates(this);
  }

  @Override
  public final void onProviderDisabled(String paramString)
  {
  }

  @Override
  public final void onProviderEnabled(String paramString)
  {
  }

  @Override
  public final void onStatusChanged(String paramString, int paramInt, Bundle paramBundle)
  {
  }
}
