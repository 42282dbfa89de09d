/*
 * Checks whether the GPS provider is enabled, and shows the user a toast when it is not. A private
 * helper reads the last network-provider location and, when none is cached, registers for updates
 * from the best enabled provider. The nested listener class has empty callbacks.
 */
package com.solnerio.sdk.manager;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.solnerio.sdk.utils.LogUtil;

public class MyLocationManager {

	private Context mContext;
	private final String TAG = "MyLocationManager";
	/**
	 * Holds the last-known network location after doWork; locations delivered to the listener are
	 * not stored here.
	 */
	Location location;
	String msg = "";

	/**
	 * 检查Gps位置服务是否开启
	 */
	public boolean openGPSSettings(Context context) {
		// Starts as true and turns false only when GPS is off, so the result mirrors the provider
		// state.
		boolean enabled = true;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		 if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			 LogUtil.d(context, TAG, "==GPS模块正常", true);
		 } else {
			 Toast.makeText(context, "请开启GPS！", Toast.LENGTH_SHORT).show();
			 enabled = false;
		 }
		return enabled;
	}

	private void doWork(Context context) {
		// 获取定位服务
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// 获取当前可用的位置控制器
		Criteria criteria = new Criteria();
		// The empty Criteria sets no requirements, and true limits the choice to enabled
		// providers; provider is null if none is enabled.
		String provider = locationManager.getBestProvider(criteria, true);
		// The cached fix comes from the network provider, while updates are requested from
		// provider, which may be a different one.
		location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			// 监视地理位置变化
			locationManager.requestLocationUpdates(provider, 2000, (float) 0.1, new LocationListener() {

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
				public void onLocationChanged(Location location) {
			        // mContext is never assigned in this class, so it is null here.
			        Toast.makeText(mContext, "success", Toast.LENGTH_SHORT).show();
		        }
			});
		}
	}
	
	class MyLocationListener implements LocationListener {
		public MyLocationListener(Location location) {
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
	}

}
