package com.rallelin.core.utils.cache;

/**
 * Cache implements a caching scheme 程序缓存接口
 * 
 */
public interface Cache<K, V> {

	/**
	 * 添加缓存
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	V put(K key, V value);

	/**
	 * 获取缓存
	 * 
	 * @param key
	 * @return
	 */
	V get(Object key);

	/**
	 * 设置缓存大小
	 * 
	 * @param maxCacheSize
	 */
	void setMaxCacheSize(int maxCacheSize);

	/**
	 * 获取缓存大小
	 * 
	 * @return
	 */
	int getMaxCacheSize();

}
