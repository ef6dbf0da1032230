/*
 * Prints the Animus parameters three times from the shared factory instance; the first read loads
 * them and later reads reuse the cached entry.
 */
package com.ai.safe.cache;

public class AnimusParamCacheTest {
	public static void main(String args[]) {
		Cache cache = CacheFactory.getAnimusParamCache();
		System.out.println(cache.getData());

		cache = CacheFactory.getAnimusParamCache();
		 System.out.println(cache.getData());

		cache = CacheFactory.getAnimusParamCache();
		 System.out.println(cache.getData());
	}

}
