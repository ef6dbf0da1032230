/*
 * Looks up the URL-parameter cache through CacheFactory four times in a row and prints its
 * getData() result after each lookup.
 */
package com.ai.safe.cache;

public class UrlParamCacheTest {

  public static void main(String[] args) {
		Cache cache = CacheFactory.getUrlParamCache();
		System.out.println(cache.getData());
		cache = CacheFactory.getUrlParamCache();
		System.out.println(cache.getData());
		cache = CacheFactory.getUrlParamCache();
		System.out.println(cache.getData());
		cache = CacheFactory.getUrlParamCache();
		System.out.println(cache.getData());
  }
}
