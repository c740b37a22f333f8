/*
 * Turns the driver-search response into the fragment's driver list and chooses which view to show.
 * A null result shows the no-network view. Otherwise each object in the data array becomes a
 * Driver, a new DriverAdapter replaces the old one, and the fragment shows the list, the map or
 * the no-driver view. Any exception while parsing or updating views falls back to the no-network
 * view.
 */
package com.renmera.fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import android.view.View;

import com.renmera.data.model.ResponseResult;
import com.renmera.driverlist.DriverAdapter;
import com.renmera.driverlist.DriverAdapter.Driver;
import com.renmera.task.BaseRequestTask;

class DriversListResponseCallback implements BaseRequestTask.ResultCallback {
    final DriversListFragment fragment;

    DriversListResponseCallback(DriversListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ResponseResult result) {
        // The loading dialog is reset before any branch, so it is cleared on success, on failure
        // and on a null result alike.
        fragment.loadingDialog.reset();
        if (result == null) {
            fragment.showNoNetwork();
        } else {
            try {
                fragment.driverListView.removeAllViewsInLayout();
                ArrayList<Driver> list = new ArrayList<>();
                // drivers starts as an empty array, so a non-zero code gives zero drivers and ends
                // in the no-driver view rather than the no-network view.
                fragment.drivers = new JSONArray();
                if (result.getCode() == 0) {
                    fragment.drivers = (JSONArray) result.getData().nextValue();
                    for (int i = 0; i < fragment.drivers.length(); i++) {
                        Driver driver;
                        JSONObject objUser = fragment.drivers.getJSONObject(i);
                        // Every field is read with getString, so one missing key throws and sends
                        // the whole response to the no-network view.
                        String headImgUrl = objUser.getString("headshot");
                        String userId = objUser.getString("userid");
                        driver = new Driver(headImgUrl, objUser.getString("name"), objUser.getString("tel"),
                                objUser.getString("driveryear"), objUser.getString("cityName"),
                                objUser.getString("range"), userId, true);
                        list.add(driver);
                    }
                }
                // Image loads still pending on the previous adapter are cancelled before that
                // adapter is replaced.
                if (fragment.driverAdapter != null) {
                    fragment.driverAdapter.cancelImageLoads();
                }
                fragment.driverAdapter = new DriverAdapter(fragment.getActivity(), list, fragment.lat, fragment.lng);
                fragment.driverListView.setAdapter(fragment.driverAdapter);
                if (fragment.drivers.length() > 0) {
                    // The map is shown only when segment index 1 is selected and aMap exists. In
                    // every other case the list is shown, even when the map segment is selected.
                    if (fragment.segmentControl.getSelectedIndex() == 1 && fragment.aMap != null) {
                        fragment.driverListView.setVisibility(View.GONE);
                        fragment.mapView.setVisibility(View.VISIBLE);
                        fragment.noNetworkView.setVisibility(View.GONE);
                        fragment.noDriverView.setVisibility(View.GONE);
                        fragment.refreshMap();
                    } else {
                        fragment.driverListView.setVisibility(View.VISIBLE);
                        fragment.mapView.setVisibility(View.GONE);
                        fragment.noNetworkView.setVisibility(View.GONE);
                        fragment.noDriverView.setVisibility(View.GONE);
                    }
                } else {
                    fragment.showNoDriver();
                }
            } catch (Exception e) {
                fragment.showNoNetwork();
            }
        }
    }
}
