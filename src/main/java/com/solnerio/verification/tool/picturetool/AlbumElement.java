/*
 * Plain holder for one picture album: its bucket display name, image count, a cover image path and
 * the label shown for it. PictureTool fills it, swapping in a fixed label for a few known bucket
 * names.
 */
package com.solnerio.verification.tool.picturetool;

public class AlbumElement {

	int bucketNum;
	String albumName;
	String delegatePicPath;
	String called;

	public String getCalled() {
		return called;
	}

	public void setCalled(String called) {
		this.called = called;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public int getBucketNum() {
		return bucketNum;
	}

	public void setBucketNum(int bucketNum) {
		this.bucketNum = bucketNum;
	}

	public String getDelegatePicPath() {
		return delegatePicPath;
	}

	public void setDelegatePicPath(String delegatePicPath) {
		this.delegatePicPath = delegatePicPath;
	}
}
