/*
 * Reacts to location fixes for the drivers list fragment; of its callbacks, only the AMapLocation
 * one does work. It lazily sets up the map, deactivates, and records the fix in the fragment and
 * its static lastLocation. It then shows or reverse-geocodes the current address and searches for
 * drivers. A null fix shows the no-network state instead, and any exception is swallowed.
 */
package com.renmera.fragment;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.renmera.util.UiUtil;
import com.dortefen.android.lib.util.commons.StringUtils;

class DriversLocationListener implements AMapLocationListener {
	final DriversListFragment fragment;
	DriversLocationListener(DriversListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
	
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		try {
			// The map is created on the first fix, from the fragment's saved state, if aMap has
			// not been set yet.
			if (fragment.aMap == null) {
				fragment.mapView.onCreate(fragment.savedState);
				fragment.initMap();
			}
			
	        if (aMapLocation != null) {
	        	fragment.deactivate();
	        	DriversListFragment.lastLocation = aMapLocation;
		        // Coordinates are kept as strings, e.g. a latitude of 39.9 becomes "39.9".
		        fragment.lat = "" + aMapLocation.getLatitude();
		        fragment.lng = "" + aMapLocation.getLongitude();
		        Bundle bundle = aMapLocation.getExtras();
		        if (bundle != null) {
		            String desc = bundle.getString("desc");
		            // An empty or literal "null" description falls back to an asynchronous reverse
		            // geocode around the fix with radius 200; the result goes to whatever listener
		            // geocodeSearch holds.
		            if (StringUtils.isEmpty(desc) || "null".equals(desc)) {
		            	RegeocodeQuery regeocodeQuery;
		            	regeocodeQuery = new RegeocodeQuery(new LatLonPoint(
		            			aMapLocation.getLatitude(),
		            			aMapLocation.getLongitude()), 200,
		            			GeocodeSearch.AMAP);
		            	fragment.geocodeSearch.getFromLocationAsyn(regeocodeQuery);
		            }
		            else {
		                UiUtil.showLongToast(fragment.getActivity(), "您的当前位置：" + desc);		            	
		            }
		        }
		        // Drivers are searched for on every non-null fix, whether or not an address was
		        // found.
		        fragment.findDrivers();
	        } else {
	        	fragment.showNoNetwork();
	        }
	        
		}
		catch (Exception e) {		
		}
	}
}
