/*
 * Keeps one app-wide object that owns the typed-text history, the place history and a location
 * helper. Creating the object builds the helper, registers itself for both address and location
 * callbacks, starts locating and then calls release on the helper. The callbacks store the latest
 * address in the static city and the formatted coordinates in the static coordinates, so other
 * code reads them without the instance. The two histories exist only after initCaches runs.
 */
package com.zenrivo.imark;

import android.content.Context;

/**
 * App资源
 *
 */
public class AppResourceManager implements LocationHelper.AddressListener, LocationHelper.LocationCallback{

	/** The typed-text history. */
	private HistoryDbStore textHistory;
	/** The place history. */
	private HistoryDbCache placeHistory;
	
	/** 单例 */
	private static AppResourceManager instance = null;
	
	/**
	 * 获取单例
	 * @param context context
	 * @return App资源文件
	 */
	public static AppResourceManager getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new AppResourceManager();
		}
		return instance;
	}
	private AppResourceManager()
	{
		locationProvider = new LocationHelper();
		locationProvider.addAddressListener(this);
		locationProvider.setLocationCallback(this);
		locationProvider.startLocating();
		locationProvider.release();
	}
	/**
	 * The two histories stay null until this runs, and their getters return null before then.
	 */
	public void initCaches()
	{
		
		// Calling this again replaces both histories with new objects, so whatever the old ones
		// held in memory is dropped.
		textHistory = new HistoryDbStore();
		textHistory.setCacheSize(20);
		
		placeHistory = new HistoryDbCache();
		placeHistory.setCacheSize(20);		
	}

	
	
	/**
	 * The typed-text history.
	 */
	public HistoryDbStore getTextHistory()
	{
		return textHistory;
	}
	/**
	 * The place history.
	 */
	public HistoryDbCache getPlaceHistory()
	{
		return placeHistory;
	}
	
	private LocationHelper locationProvider;
	
	public LocationHelper getLocationProvider()
	{
		if(locationProvider == null)
		{
			locationProvider = new LocationHelper();
			locationProvider.addAddressListener(this);
			locationProvider.setLocationCallback(this);
			locationProvider.startLocating();
			locationProvider.release();
		}
		return locationProvider;
	}
	@Override
	public void onAddress(String address) {
		city = address;
	}

	/**
	 * Both fields stay null until the first callback arrives, and each later callback overwrites
	 * the earlier value.
	 */
	public static String coordinates;
	public static String city;
	@Override
	public void onLocation(float latitude, float longitude) {
		coordinates = ImageUriHelper.formatCoordinates(latitude, longitude);
		
	}
}
