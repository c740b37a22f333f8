// Stand-in for the AMap search SDK (com.amap.api.services): the answer to a geocoding request (the code never asks one).
package com.amap.api.services.geocoder;

public class GeocodeResult {
	private GeocodeResult() {
	}
}
