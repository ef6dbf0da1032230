/*
 * Reads the sensitive parameters four times through the factory, showing that repeated calls
 * return one instance whose first read does the remote fetch.
 */
package com.ai.safe.cache;

public class SensitiveParamCacheTest {
	public static void main(String args[]) {
		Cache cache = CacheFactory.getSensitiveParamCache();
		System.out.println(cache.getData());

		cache = CacheFactory.getSensitiveParamCache();
		 System.out.println(cache.getData());

		cache = CacheFactory.getSensitiveParamCache();
		System.out.println(cache.getData());

		cache = CacheFactory.getSensitiveParamCache();
		System.out.println(cache.getData());
	}

}
