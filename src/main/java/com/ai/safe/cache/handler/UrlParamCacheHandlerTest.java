/*
 * Calls flush four times in a row, then prints the URL parameter cache, exercising repeated
 * clear-and-reload.
 */
package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;

public class UrlParamCacheHandlerTest {

	public static void main(String[] args) {
		CacheHandlerFactory.getUrlParamCacheHandler().flush();
		CacheHandlerFactory.getUrlParamCacheHandler().flush();
		CacheHandlerFactory.getUrlParamCacheHandler().flush();
		CacheHandlerFactory.getUrlParamCacheHandler().flush();
		System.out.println(CacheFactory.getUrlParamCache().getData());
	}

}
