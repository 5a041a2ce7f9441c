/*
 * Runs once at process start: configures the global ImageLoader with a placeholder for loading,
 * empty and failed images plus memory and disk caching, then copies the last saved city into the
 * SaveCityMessage singleton.
 */
package com.elnolor.jianzhi.core.base;

import android.app.Application;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.common.SharedPrefsUtil;
import com.elnolor.jianzhi.model.SaveCityMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseApplication extends Application {
	private boolean login;

	@Override
	public void onCreate() {
		super.onCreate();
		// 图片加载
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.banner_loading)
				.showImageForEmptyUri(R.drawable.banner_loading)
				.showImageOnFail(R.drawable.banner_loading)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// ImageLoader must be initialised before any displayImage call, such as the banner pages,
		// or the library throws.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
		// 恢复上次选择的城市
		SaveCityMessage city = SaveCityMessage.getInstance();
		// Missing keys fall back to empty strings.
		city.setCityId(SharedPrefsUtil.getValue(this, "cityId", ""));
		city.setCityName(SharedPrefsUtil.getValue(this, "cityName", ""));
	}

	/**
	 * Written by RefreshLogin and Logout.
	 */
	public void setLogin(boolean login) {
		this.login = login;
	}
}
