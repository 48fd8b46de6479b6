/*
 * Resolves the device's city once per instance. The constructor reports detecting and calls
 * locate, which uses the freshest last-known fix or asks for one live fix; findCity turns the
 * location into a locality name on a background thread. The listener and the timeout both run on
 * the main looper and each cancels the other, so they never run at the same time.
 */
package com.drarolia.common.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the city the device is in, with Android's LocationManager and Geocoder, and reports its
 * name through CityNameStatus.update(...) on the main thread. When no city can be found, update
 * gets "000000".
 */
public class LocationUtils {
	/**
	 * The name passed to update when no city was found.
	 */
	private static final String NO_CITY = "000000";
	/**
	 * How long to wait for a location fix when the device knows none yet.
	 */
	private static final long FIX_TIMEOUT = 15 * 1000;

	public interface CityNameStatus {
		/**
		 * The city's name as the Geocoder gives it (e.g. "杭州市"), or "000000".
		 */
		void update(String cityName);

		/**
		 * Called when the search starts.
		 */
		void detecting();
	}

	private Context context;
	private CityNameStatus status;
	private LocationManager locationManager;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Starts the search at once.
	 */
	public LocationUtils(Context context, CityNameStatus status) {
		this.context = context;
		this.status = status;
		// context is kept because findCity builds the Geocoder with it on a worker thread.
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// detecting comes before locate, so callers see it first even when locate calls update
		// synchronously, as it does with no provider or no permission.
		status.detecting();
		locate();
	}

	/**
	 * Uses the newest location the device knows; without one, asks the network or GPS provider
	 * for a fix and gives up after FIX_TIMEOUT.
	 */
	private void locate() {
		try {
			Location last = null;
			// getProviders(true) lists only enabled providers, and the newest fix by time wins;
			// e.g. a GPS fix at 1000 beats a network fix at 900. No age limit is applied.
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			}
			if (last != null) {
				findCity(last);
				return;
			}
			String provider;
			// The network provider is tried before GPS.
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				provider = LocationManager.NETWORK_PROVIDER;
			} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				provider = LocationManager.GPS_PROVIDER;
			} else {
				status.update(NO_CITY);
				return;
			}
			final LocationListener listener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					// Removing the pending timeout keeps update from also being called with
					// NO_CITY.
					handler.removeCallbacksAndMessages(null);
					// One fix is enough, so updates stop at once.
					locationManager.removeUpdates(this);
					findCity(location);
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
			};
			// minTime and minDistance are 0, so the first fix is delivered; callbacks come on the
			// main looper, the same thread as handler.
			locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					locationManager.removeUpdates(listener);
					status.update(NO_CITY);
				}
			}, FIX_TIMEOUT);
		} catch (SecurityException e) {
			// No location permission.
			status.update(NO_CITY);
		}
	}

	/**
	 * Asks the Geocoder, off the main thread, which city the location lies in.
	 */
	private void findCity(final Location location) {
		new Thread() {
			@Override
			public void run() {
				String city = null;
				// With no Geocoder backend, no lookup is tried and NO_CITY is reported.
				if (Geocoder.isPresent()) {
					try {
						// getFromLocation can block on the network, hence the worker thread;
						// Locale.CHINA sets the language of the returned names.
						List<Address> addresses = new Geocoder(context, Locale.CHINA)
								.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
						if (addresses != null && !addresses.isEmpty()) {
							city = addresses.get(0).getLocality();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// A null and an empty locality both become NO_CITY.
				final String cityName = (city == null || city.length() == 0) ? NO_CITY : city;
				// update is posted to the main thread, the same thread as on every other path.
				handler.post(new Runnable() {
					@Override
					public void run() {
						status.update(cityName);
					}
				});
			}
		}.start();
	}
}
