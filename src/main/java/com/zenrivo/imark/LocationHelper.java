/*
 * Wraps a location client that, once started, requests a fix with address lookup every five
 * seconds. Each fix is stored in the lat, lon and address fields and then passed, two seconds
 * later via the main handler, to the single LocationCallback and to every AddressListener.
 * Starting does nothing while external storage is not mounted.
 */
package com.zenrivo.imark;

import android.content.Context;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationListener;
import com.baidu.location.LocationResult;

import java.util.ArrayList;

public class LocationHelper {
	private Context appContext = null;
	private LocationCallback locationCallback = null;
	private ArrayList<AddressListener> addressListeners = new ArrayList<AddressListener>();

	private String address = null;

	private LocationClient locationClient = null;
	private LocationReceiver receiver = null;
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private float lat = 0f;
	private float lon = 0f;

	public LocationHelper() {
		appContext = IApplication.instance;
	}

	public void setLocationCallback(LocationCallback callback) {
		locationCallback = callback;
	}

	public void clearLocationCallback(LocationCallback callback) {
		// The callback is cleared only when it is the current one, so an earlier owner cannot
		// unregister a callback set after it.
		if (locationCallback == callback)
			locationCallback = null;
	}

	public void addAddressListener(AddressListener listener) {
		addressListeners.add(listener);
	}

	public void removeAddressListener(AddressListener listener) {
		addressListeners.remove(listener);
	}

	public void startLocating() {
		if (!TemplateFileHelper.isSdCardMounted())
			return;
		// The client is created, given its listener and configured on the first call only; later
		// calls just start it again if it is stopped.
		if (locationClient == null) {
			locationClient = new LocationClient(appContext);
			receiver = new LocationReceiver();
			locationClient.registerListener(receiver);
			configureLocationOption();
		}
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
	}

	private void configureLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(locationMode);// 设置定位模式
		// The scan span is in milliseconds: 5 * 1000 asks for a fix every 5000 ms.
		option.setScanSpan(5 * 1000);

		option.setIsNeedAddress(true);
		locationClient.setOption(option);
	}

	public void stopLocating() {

		if (locationClient != null) {
			locationClient.stop();
		}
	}

	public void release() {
	}

	public float getLatitude() {
		return lat;
	}

	public float getLongitude() {
		return lon;
	}

	public String getAddress() {
		return address;
	}

	private void notifyLocation(float lat, float lon) {
		MainHandler.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// locationCallback is read when the delayed task runs, so setting or clearing it
				// within the 2000 ms delay decides who receives this fix.
				if (locationCallback != null)
					locationCallback.onLocation(lat, lon);
			}
		}, 2000);
		
	}

	private void notifyAddress(String address) {
		MainHandler.getMainHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				for (AddressListener listener : addressListeners) {
					listener.onAddress(address);
				}
			}
		}, 2000);
	}

	public void onAddressReceived(String address) {
	}

	public class LocationReceiver implements LocationListener {

		@Override
		public void onReceiveLocation(LocationResult location) {
			// The coordinates are narrowed from double to float before they are stored and passed
			// on.
			lat = (float) location.getLatitude();
			lon = (float) location.getLongitude();
			notifyLocation(lat, lon);
			address = location.getAddress();
			notifyAddress(address);
			Log.e("", "locate test = error" + location.getErrorCode());
			Log.e("", "locate test = " + address);
		}

	}

	public interface LocationCallback {
		void onLocation(float lat, float lon);
	}

	public interface AddressListener {
		void onAddress(String address);
	}


}
