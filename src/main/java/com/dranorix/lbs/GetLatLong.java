/*
 * Tracks the device's coarse location through the platform LocationManager and turns it into
 * display strings. The constructor picks the best enabled provider for low-accuracy, low-power
 * use, seeds lat, lng and latLongString from the last known fix, and registers locationListener.
 * The listener then keeps those fields current through updateWithNewLocation. getPlace
 * reverse-geocodes the stored coordinates into placename, and stopdate unregisters the listener.
 */
package com.dranorix.lbs;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

public class GetLatLong {
	String serviceName;
	LocationManager locationManager;
	String latLongString;
    double lat;      // 纬度
	double lng;      // 经度
	String placename = "";
	Context context;
	List<Address> places = null;
	public GetLatLong(Context context){
		this.context=context;
		this.serviceName = Context.LOCATION_SERVICE;
		this.locationManager = (LocationManager)context.getSystemService(serviceName);

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);//低精度
		criteria.setAltitudeRequired(false);           //不要求海拔
		criteria.setBearingRequired(false);            //不要求方位
		criteria.setCostAllowed(true);                 //允许有花费
		criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗

		// Passing true limits the choice to enabled providers; when none is enabled no listener is
		// registered and lat and lng stay 0.0.
		String provider = locationManager.getBestProvider(criteria, true);
		if(provider != null){
			updateWithNewLocation(locationManager.getLastKnownLocation(provider));
			// Updates are requested no more often than every 3000 ms and only after at least 50 m
			// of movement.
			locationManager.requestLocationUpdates(provider, 3000, 50, locationListener);
		}else{
			latLongString = "无法获取地理信息";
		}		
	}

	/**
	 * 当地理信息发送变化时触发
	 */
	private final LocationListener locationListener = new LocationListener(){
		public void onLocationChanged(Location location){
			updateWithNewLocation(location);
		}
		public void onProviderDisabled(String provider){
			// A disabled provider replaces the text with the "turn on GPS" message but leaves the
			// last lat and lng in place.
			updateWithNewLocation(null);
		}
		public void onProviderEnabled(String provider){}

		public void onStatusChanged(String provider, int status, Bundle extras){}
	};

	/**
	 * 当地理信息发生变化时调用
	 */
	private void updateWithNewLocation(Location location){
		if(location != null){
			//纬度
			lat = location.getLatitude();
			//经度
			lng = location.getLongitude();

			// Truncates to four decimals: lng 116.40739 gives (int)1164073.9 = 1164073, shown as
			// 116.4073.
			latLongString = "经度:" + (int)(lng*10000)/10000.0 + ",纬度:" + (int)(lat*10000)/10000.0;
		}else{
			latLongString = "无法获取地理信息,请开启GPS定位";
		}
	}
    public String getlong(){
    	return lng+"";
    }
    public String getlat(){
    	return lat+"";
    }
    public String getlatlong(){
    	return latLongString;
    }
    public String getCity(){
    	return placename;
    }
    public void stopdate(){
    	locationManager.removeUpdates(locationListener);  
    }
    public void getPlace(){
    	Geocoder mGeocoder = new Geocoder(context);
		try {
			// Asks for at most one address; any exception is printed and the null/size checks
			// below decide the result.
			places= mGeocoder.getFromLocation(lat, lng, 1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if(places != null && places.size() > 0 && places.get(0).getAddressLine(1) != null) {
			// Keeps the text after the first 省 or 市 in the second address line, or the whole
			// line when it has neither.
			String[] parts = places.get(0).getAddressLine(1).split("省|市");
			// For "A省B市C区" the split gives [A, B, C区] and placename is B; for "A省" trailing
			// empties are dropped, giving [A] and placename A.
			placename = parts[parts.length > 1 ? 1 : 0];
	    }else{
	    	placename =latLongString;	
	    }   	
    }
}
