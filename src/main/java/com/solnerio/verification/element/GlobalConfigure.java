/*
 * Builds three Universal Image Loader DisplayImageOptions once, when the class loads: one for
 * customer avatars, one for guide avatars and one for general pictures. Each shows its own
 * placeholder drawable when the URI is empty or loading fails, applies EXIF orientation, and
 * caches on disk but not in memory.
 */
package com.solnerio.verification.element;

import com.solnerio.verification.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * The fields are public and not final, so any caller can swap an options object for every later
 * user.
 */
public class GlobalConfigure {
	/**
	 * 用户默认头像
	 */
	public static DisplayImageOptions customerOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar_user).showImageOnFail(R.drawable.default_avatar_user).displayer(new SimpleBitmapDisplayer()).considerExifParams(true).cacheInMemory(false).cacheOnDisk(true).build();

	/**
	 * 导购默认头像
	 */
	public static DisplayImageOptions userOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.setting_user).showImageOnFail(R.drawable.setting_user).displayer(new SimpleBitmapDisplayer()).considerExifParams(true).cacheInMemory(false).cacheOnDisk(true).build();
	/**
	 * 默认图片
	 */
	public static DisplayImageOptions photoOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.background_1).showImageOnFail(R.drawable.background_1).displayer(new SimpleBitmapDisplayer()).considerExifParams(true).cacheInMemory(false).cacheOnDisk(true).build();

}
