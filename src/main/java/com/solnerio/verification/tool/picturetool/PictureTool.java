/*
 * Reads image rows from the MediaStore external images table. refreshPictureDB groups the rows by
 * bucket display name into AlbumElement entries, each holding a count and a cover path. It then
 * adds a "newest photos" entry under the empty name, covering up to 200 of the most recently added
 * images. getPicInAlbum takes an album name from those entries and returns the matching file
 * paths, with the empty or null name selecting the same newest-200 set.
 */
package com.solnerio.verification.tool.picturetool;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PictureTool {

	public Set<String> albumSet = new HashSet<>();

	/**
	 * Groups every image row by bucket name in one pass. For example, three rows in "Camera" yield
	 * one element with bucketNum 3, called "相机", and as cover the path of whichever Camera row the
	 * cursor returned first. No sort order is given, so that row is the provider's default order.
	 */
	public List<AlbumElement> refreshPictureDB(Context context) {

		Map<String, AlbumElement> map = new HashMap<>();

		String[] projection_1 = new String[] { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // 内容提供者的字段映射
				projection_1, // 要查询的字段
				null, // 查询的where子句
				null, // where子句的占位符参数
				null); // 排序子句

		// The newest-photos entry is added only when the first query returned at least one row;
		// with no images the result is an empty list.
		if (c != null && c.getCount() > 0) {

			c.moveToFirst();
			do {
				// A null bucket name is a valid HashMap key; the switch below takes it as "null",
				// which matches no case.
				String bucketName = c.getString(0);
				if (map.containsKey(bucketName)) {
					AlbumElement album = map.get(bucketName);
					album.setBucketNum(album.getBucketNum() + 1);
					map.put(bucketName, album);
				} else {
					AlbumElement album = new AlbumElement();
					album.setBucketNum(1);
					album.setDelegatePicPath(c.getString(1));
					album.setAlbumName(bucketName);
					album.setCalled(bucketName);
					// Only these five bucket names get a fixed label; any other name keeps its
					// bucket name as the shown label.
					switch (String.valueOf(bucketName)) {
						case "WeiXin":
							album.setCalled("微信");
							break;
						case "QQ_Images":
							album.setCalled("QQ");
							break;
						case "Screenshots":
							album.setCalled("截屏");
							break;
						case "Camera":
							album.setCalled("相机");
							break;
						case "tieba":
							album.setCalled("贴吧");
							break;
					}

					map.put(bucketName, album);
				}

			} while (c.moveToNext());


			String[] projection_2 = new String[] { MediaStore.Images.Media.DATA };
			Cursor c2 = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // 内容提供者的字段映射
					projection_2, // 要查询的字段
					null, // 查询的where子句
					null, // where子句的占位符参数
					MediaStore.Images.Media.DATE_ADDED+" DESC Limit 200"); // 排序子句

			AlbumElement album = new AlbumElement();
			// This count is capped at 200 by the query, so it is not the total number of images.
			album.setBucketNum(c2.getCount());

			c2.moveToFirst();

			// The row read right after moveToFirst is the newest image, which becomes this entry's
			// cover.
			album.setDelegatePicPath(c2.getString(0));

			album.setAlbumName("");
			album.setCalled("最新照片");

			// The empty string and a null bucket name are different HashMap keys, so this entry
			// sits beside any album built from null bucket names.
			map.put("", album);

			c2.close();
		}
		if (c != null) {
			c.close();
		}

		List<AlbumElement> albums = new ArrayList<>();
		// The list follows HashMap iteration order, so album order, including where the
		// newest-photos entry lands, is not defined.
		for (String key : map.keySet()) {
			albums.add(map.get(key));
		}

		return albums;
	}

	/**
	 * A null or empty albumName returns the newest 200 image paths, matching the entry
	 * refreshPictureDB stores under the empty key; otherwise all images in that bucket, unordered.
	 */
	public List<String> getPicInAlbum(Context context, String albumName) {

		Cursor c;
		List<String> picPaths = new ArrayList<>();

		if((albumName != null) && (albumName.length() != 0)){
			String[] projection_1 = new String[] { MediaStore.Images.Media.DATA };
			// The name is bound through the "?" argument rather than pasted into the clause, so
			// names with quotes need no escaping.
			String where_1 = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
			c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // 内容提供者的字段映射
					projection_1, // 要查询的字段
					where_1, // 查询的where子句
					new String[] { albumName }, // where子句的占位符参数
					null); // 排序子句
		}else {
			String[] projection_2 = new String[] { MediaStore.Images.Media.DATA };
			c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // 内容提供者的字段映射
					projection_2, // 要查询的字段
					null, // 查询的where子句
					null, // where子句的占位符参数
					MediaStore.Images.Media.DATE_ADDED + " DESC Limit 200"); // 排序子句


		}

		// The do-while reads a row before checking moveToNext, so the count check keeps an empty
		// cursor from being read; in that case the list comes back empty.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				String picPath = c.getString(0);
				picPaths.add(picPath);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		return picPaths;
	}

	public void doSomething(Context context){
		String[] projection_1 = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // 内容提供者的字段映射
				projection_1, // 要查询的字段
				null, // 查询的where子句
				null, // where子句的占位符参数
				null); // 排序子句

		cursor.moveToFirst();
		String title;
		String fileLocation;
		while (cursor.moveToNext()) {
			// 取得图片的路径
			fileLocation = cursor.getString(0);
			// 取得图片所在相册名
			title = cursor.getString(1);
		}
		cursor.close();
	}

}
