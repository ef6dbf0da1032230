/*
 * Prints the URL exception dimensions four times from one factory instance; only the first read
 * needs the remote fetch while the entry stays cached.
 */
package com.ai.safe.cache;

public class UrlExceptionDimCacheTest {
	public static void main(String args[]) {
		Cache cache = CacheFactory.getUrlExceptionDimCache();
		System.out.println(cache.getData());

		cache = CacheFactory.getUrlExceptionDimCache();
		 System.out.println(cache.getData());

		cache = CacheFactory.getUrlExceptionDimCache();
		System.out.println(cache.getData());

		cache = CacheFactory.getUrlExceptionDimCache();
		System.out.println(cache.getData());
	}

}
