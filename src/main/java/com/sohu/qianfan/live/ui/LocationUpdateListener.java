/*
 * Receives location updates for PrePublishSettingActivity, passes each fix to onLocationFound and
 * then unregisters itself so updates stop. When the provider is disabled, it shows the fallback
 * location text and asks the activity to show its location dialog.
 */
package com.sohu.qianfan.live.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * 位置更新
 */
class LocationUpdateListener implements LocationListener {

	final PrePublishSettingActivity activity ;
	LocationUpdateListener(PrePublishSettingActivity activity) {
		this.activity = activity ;
	}

	@Override
	public void onLocationChanged( Location location ) {
		activity.onLocationFound( location );
		if ( activity.locationManager != null )
			activity.locationManager.removeUpdates( this );
	}

	@Override
	public void onStatusChanged( String provider , int status , Bundle extras ) {
	}

	@Override
	public void onProviderEnabled( String provider ) {
	}

	@Override
	public void onProviderDisabled( String provider ) {
		activity.locationText.setText("来自外星球");
		activity.showLocationDialog();
	}
}
