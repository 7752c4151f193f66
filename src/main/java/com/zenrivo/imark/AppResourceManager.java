package com.zenrivo.imark;

import android.content.Context;

/**
 * App资源
 *
 */
public class AppResourceManager implements LocationHelper.AddressListener, LocationHelper.LocationCallback{

	/**从卡刷上读取到的图片数据 */
	private HistoryDbStore bitmapCache;
	/**从卡刷上读取到的图片缩略图数据 */
	private HistoryDbCache thumbnailCache;
	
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
		// Locating starts as soon as the manager is built. Results arrive through onAddress and
		// onLocation, which write the static city and coordinates fields.
		locationProvider = new LocationHelper();
		locationProvider.addAddressListener(this);
		locationProvider.setLocationCallback(this);
		locationProvider.startLocating();
		locationProvider.release();
	}
	/**
	 * The two caches stay null until this runs, and their getters return null before then.
	 */
	public void initCaches()
	{
		
		bitmapCache = new HistoryDbStore();
		bitmapCache.setCacheSize(20);
		
		thumbnailCache = new HistoryDbCache();
		thumbnailCache.setCacheSize(20);		
	}

	
	
	/**
	 * 获取从数据库读取到的图片数据的缓存
	 * @return  图片数据的缓存
	 */
	public HistoryDbStore getBitmapCache()
	{
		return bitmapCache;
	}
	/**
	 * 获取从数据库读取到的缩略图数据的缓存
	 * @return 缩略图数据的缓存
	 */
	public HistoryDbCache getThumbnailCache()
	{
		return thumbnailCache;
	}
	
	private LocationHelper locationProvider;
	
	/**
	 * This rebuilds the helper with the same setup only if the field is null.
	 */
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

	public static String coordinates;
	public static String city;
	@Override
	public void onLocation(float latitude, float longitude) {
		coordinates = ImageUriHelper.formatCoordinates(latitude, longitude);
		
	}
}
