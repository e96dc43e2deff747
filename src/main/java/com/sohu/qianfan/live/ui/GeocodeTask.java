/*
 * Turns a latitude and longitude into a place name for PrePublishSettingActivity. The Geocoder
 * lookup runs in doInBackground, off the main thread. The result is applied in onPostExecute,
 * which writes province, city and district into the activity's fields and shows them in its
 * location label. If all three end up empty, a toast and fallback text are shown instead.
 */
package com.sohu.qianfan.live.ui;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sohu.qianfan.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

/**
 * 位置分析
 */
class GeocodeTask extends AsyncTask<Double , Integer , List<Address>> {
	final PrePublishSettingActivity activity ;
	GeocodeTask(PrePublishSettingActivity activity) {
		this.activity = activity ;
	}

    @Override
    protected List<Address> doInBackground( Double ... params ) {
        return geocode( params );
    }

    @Override
    protected void onPostExecute( List<Address> addresses ) {
        applyAddresses( addresses );
    }

    /**
     * params must hold latitude at index 0 and longitude at index 1; only one result is requested,
     * and an IOException makes this return null.
     */
    protected List<Address> geocode( Double ... params ) {
        Geocoder geocoder;
        geocoder = new Geocoder( activity );
        List<Address> address = null;
        try {
            address = geocoder.getFromLocation( params[ 0 ] , params[ 1 ] , 1 );
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        return address;
    }

    protected void applyAddresses( List<Address> addresses ) {
        super.onPostExecute( addresses );
        // With one result requested the loop runs at most once; with more results each address
        // would overwrite the fields and the last would win.
        if ( addresses != null && addresses.size() > 0 ) {
            for ( int i = 0 ; i < addresses.size() ; i++ ) {
                Address address = addresses.get( i );
                activity.locality = TextUtils.isEmpty( address.getLocality() ) ? "" : address.getLocality();
                activity.adminArea = TextUtils.isEmpty( address.getAdminArea() ) ? "" : address.getAdminArea();
                activity.subLocality = TextUtils.isEmpty( address.getSubLocality() ) ? "" : address.getSubLocality();
            }
            activity.showAddress = activity.adminArea + " " + activity.locality + " " + activity.subLocality;
        }
        // This check also runs when the lookup returned null or nothing, and then judges whatever
        // values the activity fields already held.
        if(TextUtils.isEmpty( activity.adminArea )&&TextUtils.isEmpty( activity.locality )&&TextUtils.isEmpty( activity.subLocality )){
        	ToastUtils.showShort(activity, "定位失败，请确认是否允许云雀视频访问你的位置");
        	activity.showAddress = "外星球";
        	activity.locationText.setText("来自外星球");
        }else{
        	 activity.locationText.setText( activity.showAddress );
        }
    }
}
