/*
 * Sets up Universal Image Loader display options shared by the app's image views and installs them
 * as the loader's default. init must run before any ImageLoader.getInstance() display call, such
 * as the one RollViewPager's pages make.
 */
package com.belrania.widget;

import android.content.Context;

import com.belrania.haomesh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片加载与缓存
 */
public class ImageCacheUtil {

	public static class OPTIONS {
		/**
		 * Shows the poster placeholder while loading, for an empty URI and on failure, and caches
		 * each image in memory and on disk.
		 */
		public static DisplayImageOptions default_options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_defaultposter)
				.showImageForEmptyUri(R.drawable.pic_defaultposter)
				.showImageOnFail(R.drawable.pic_defaultposter)
				.cacheInMemory(true).cacheOnDisk(true).build();

		/**
		 * Same caching with no placeholder, so the view keeps whatever it showed.
		 */
		public static DisplayImageOptions noimage_options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static void init(Context context) {
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(OPTIONS.default_options).build());
	}
}
